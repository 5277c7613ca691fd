/*
 * Income report page: getReportType returns 1, the income type.
 */
package com.talraria.talraria.fragment;

/**
 * 账本收入报表
 */
public class CircleChildFragmentBookReportIncome extends CircleChildFragmentBookReport {

    @Override
    int getReportType() {
        return 1;
    }
}
