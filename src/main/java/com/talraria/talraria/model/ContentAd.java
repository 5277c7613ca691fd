package com.talraria.talraria.model;

/**
 * 话题详情广告
 */
public class ContentAd extends LayoutAd {}
