/*
 * Callback that receives a clicked Cashbook item together with its list position.
 */
package com.talraria.talraria.listener;

import com.talraria.talraria.model.Cashbook;

public interface OnCashbookClickListener {
    void onClick(int position, Cashbook item);
}
