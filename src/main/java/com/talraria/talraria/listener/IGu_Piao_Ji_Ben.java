/*
 * Interface for items exposing a settable position plus name, industry and stock id strings.
 */
package com.talraria.talraria.listener;

public interface IGu_Piao_Ji_Ben {
    int getPositions_Interface();
    void setPositions_Interface(int position);
    String getName_Interface();
    String getIndustry_Interface();
    String getStockId_Interface();
}
