package com.talraria.talraria.model;

/**
 * 股票列表广告
 */
public class StockAd extends LayoutAd {}
