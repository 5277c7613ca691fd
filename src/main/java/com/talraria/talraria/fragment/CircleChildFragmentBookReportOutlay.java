/*
 * Outlay report page: getReportType returns 0, the expense type.
 */
package com.talraria.talraria.fragment;

/**
 * 账本支出报表
 */
public class CircleChildFragmentBookReportOutlay extends CircleChildFragmentBookReport {

    @Override
    int getReportType() {
        return 0;
    }
}
