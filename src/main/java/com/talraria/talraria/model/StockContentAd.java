package com.talraria.talraria.model;

/**
 * 股票详情广告
 */
public class StockContentAd extends LayoutAd {}
