package com.talraria.talraria.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.CircleDetailsActivity;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.model.Tag;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** Setup and navigation shared by the topic tests (talk and pictures tabs, detail, publishing). */
public final class Topics {

    private Topics() {
    }

    /** Publishes a text topic of the type (0 talk, 1 pictures) as the user; answers its id. */
    public static int publish(InvestorData user, String title, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", user.getAccessToken());
        params.put("title", title);
        params.put("content", "内容：" + title);
        params.put("type", "" + type);
        return Integer.parseInt(ServerTest.call((ServerTest.Request<String>) cb -> ApiManager.getInstance().addTopic(params, cb)).getData());
    }

    /** Replies to a topic (type 0) or to a reply (type 1) as the user. */
    public static void reply(InvestorData user, int topicId, int type, int replyId, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", user.getAccessToken());
        params.put("topicId", "" + topicId);
        params.put("type", "" + type);
        params.put("replyId", "" + replyId);
        params.put("content", content);
        ServerTest.call((ServerTest.Request<String>) cb -> ApiManager.getInstance().addTopicReply(params, cb));
    }

    /** The page (a child of the tab fragment) of the given class and tag. */
    public static <T extends Fragment> T page(MainActivity main, String tabKey, Class<T> cls, Tag tag) {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabKey);
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && tag.getTagId().equals(((Tag) f.getArguments().getParcelable("tag")).getTagId())) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** Starts the main screen, taps the talk tab's row with the title and waits for the topic's detail. */
    public static CircleDetailsActivity openDetail(String title) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        ServerTest.waitFor("the row " + title, () -> ServerTest.findText(root, title) != null);
        ServerTest.findText(root, title).performClick();
        CircleDetailsActivity detail = ServerTest.startNext(main, CircleDetailsActivity.class);
        ServerTest.waitFor("the topic", () -> title.equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        return detail;
    }
}
