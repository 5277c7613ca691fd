/*
 * Maps JokeReply fields onto the shared reply row: the reply content and time, the answered joke's
 * text as the title, and jokeId as the tap target. It has no thumbnail override, so the image is
 * always hidden.
 */
package com.talraria.talraria.adapter;

import android.content.Context;

import com.talraria.talraria.activity.JokeDetailsActivity;
import com.talraria.talraria.model.JokeReply;

import java.util.Date;
import java.util.List;

/**
 * The user's joke replies (MyReplyJokeFragment); a tap opens the joke.
 */
public class MyJokeReplyAdapter extends MyReplyAdapterBase<JokeReply> {

    public MyJokeReplyAdapter(Context context, List<JokeReply> datas) {
        super(context, datas, JokeDetailsActivity.class, "jokeId");
    }

    @Override
    String getContent(JokeReply item) {
        return item.getContent();
    }

    @Override
    Date getCreateTime(JokeReply item) {
        return item.getCreateTime();
    }

    @Override
    String getTitle(JokeReply item) {
        return item.getJokeContent();
    }

    @Override
    Integer getSourceId(JokeReply item) {
        // A null jokeId makes the row ignore taps.
        return item.getJokeId();
    }
}
