package com.talraria.talraria.model;

/**
 * 话题列表广告
 */
public class TopicAd extends LayoutAd {}
