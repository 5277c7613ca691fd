package com.talraria.talraria.model;

/**
 * 话题内容块
 */
public class TopicContent extends ContentBlock {}
