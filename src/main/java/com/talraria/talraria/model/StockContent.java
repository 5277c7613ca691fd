package com.talraria.talraria.model;

/**
 * 股票帖子内容块
 */
public class StockContent extends ContentBlock {}
