/*
 * Maps TopicReply fields onto the shared reply row, with title and thumbnail, and sends taps to
 * CircleDetailsActivity under the "topicId" key.
 */
package com.talraria.talraria.adapter;

import android.content.Context;

import com.talraria.talraria.activity.CircleDetailsActivity;
import com.talraria.talraria.model.TopicReply;

import java.util.Date;
import java.util.List;

/**
 * The user's topic replies (MyReplyTopicBbsFragment, MyReplyTopicPicFragment); a tap opens the topic.
 */
public class MyTopicReplyAdapter extends MyReplyAdapterBase<TopicReply> {

    public MyTopicReplyAdapter(Context context, List<TopicReply> datas) {
        super(context, datas, CircleDetailsActivity.class, "topicId");
    }

    @Override
    String getContent(TopicReply item) {
        return item.getContent();
    }

    @Override
    Date getCreateTime(TopicReply item) {
        return item.getCreateTime();
    }

    @Override
    String getTitle(TopicReply item) {
        return item.getTitle();
    }

    @Override
    String getThumbnail(TopicReply item) {
        // A null or empty thumbnail hides the image.
        return item.getThumbnail();
    }

    @Override
    Integer getSourceId(TopicReply item) {
        // A null topic id makes the row ignore taps.
        return item.getTopicId();
    }
}
