/*
 * Robolectric tests open the pinned joke 1 from the jokes tab, using JokeTabTest's helpers, and
 * exercise its detail screen. They check liking against both the local database and the server,
 * login before replying, the minimum reply length, and replying to a reply while its like count
 * stays. They also check the share count and how a server error stops the refresh spinner. Replies
 * are written in ReleaseJokeCommentsActivity, and release hands its result back to the detail with
 * receiveResult so the detail can react to it. serverLikes reads joke 1's like count straight from
 * the API so the tests can wait for the server to catch up.
 */
package com.talraria.talraria.joke;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.JokeDetailsActivity;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleaseJokeCommentsActivity;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.model.JokeDetailPacket;
import com.talraria.talraria.utils.MyDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A joke's detail screen, opened from the pinned jokes: like, reply (login first), reply to a
 * reply and like it, share; and a server error code ending the spinner.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class JokeDetailsTest extends ServerTest {

    /** Opens the pinned joke 1 (replies "哈哈哈哈" and "回复[背包客]：笑出声了") from the jokes tab. */
    static JokeDetailsActivity openPinnedJoke() {
        // Uses the jokes tab's first category page, whose topRecyclerView lists the pinned jokes.
        MainActivity main = JokeTabTest.openTab();
        RecyclerView top = JokeTabTest.page(main, 0).findViewById(R.id.topRecyclerView);
        waitFor("the pinned joke", () -> findText(top, JokeTabTest.JOKE_1) != null);
        row(findText(top, JokeTabTest.JOKE_1)).performClick();
        // startNext needs the tap to have started JokeDetailsActivity.
        JokeDetailsActivity detail = startNext(main, JokeDetailsActivity.class);
        // The detail is ready once the reply "哈哈哈哈" is shown.
        waitFor("the replies", () -> findText(detail.getWindow().getDecorView(), "哈哈哈哈") != null);
        return detail;
    }

    /**
     * Reads joke 1's like count from the server, sending "test" as the mac parameter.
     */
    static int serverLikes() {
        Map<String, String> params = new HashMap<>();
        params.put("jokeId", "1");
        params.put("mac", "test");
        return call((Request<JokeDetailPacket>) cb -> ApiManager.getInstance().getJokeGetDetailAndAd(params, cb))
                .getData().getJoke().getLikeCount();
    }

    /** The reply row holding the given text. */
    static View row(JokeDetailsActivity detail, String text) {
        // Finds the text anywhere in the detail window and returns its reply row through row.
        return row(findText(detail.getWindow().getDecorView(), text));
    }

    /** Writes the text in the reply screen, taps 发布, and hands its result back as the system would. */
    static void release(JokeDetailsActivity detail, String text) {
        // The reply screen must already have been started by the detail.
        ReleaseJokeCommentsActivity release = startNext(detail, ReleaseJokeCommentsActivity.class);
        release.et_content.setText(text);
        release.findViewById(R.id.toolbar_action).performClick();
        waitFor("the reply posted", release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The result is delivered by hand so the detail's result handling runs, which then shows
        // the new reply.
        Shadows.shadowOf(detail).receiveResult(release.getIntent(), Shadows.shadowOf(release).getResultCode(), null);
    }

    @Test
    public void likeAndUnlikeTheJoke() {
        JokeDetailsActivity detail = openPinnedJoke();
        int likes = serverLikes();
        TextView like = detail.findViewById(R.id.toolbar_like);
        waitFor("the like count", () -> like.getText().length() > 0);
        // The label carries a leading space, as the assertions below show, so it is trimmed before
        // parsing.
        int shown = Integer.parseInt(like.getText().toString().trim());

        like.performClick();
        assertEquals(" " + (shown + 1), like.getText().toString());
        // A like is also stored in the local database under joke 1. Unliking removes it again.
        assertTrue(MyDatabaseHelper.createDatabase(detail).existsJokeLike(1));
        // The server count changes after the click, so the test keeps polling until it is one
        // higher.
        waitFor("the like counted", () -> serverLikes() == likes + 1);

        like.performClick();
        assertEquals(" " + shown, like.getText().toString());
        assertFalse(MyDatabaseHelper.createDatabase(detail).existsJokeLike(1));
        waitFor("the like taken back", () -> serverLikes() == likes);
    }

    @Test
    public void replyNeedsLoginAndSomeText() {
        JokeDetailsActivity detail = openPinnedJoke();
        detail.findViewById(R.id.toolbar_reply).performClick();
        // While logged out, the reply button shows a login prompt and starts MyLoginActivity.
        assertEquals("你还未登录,请先登录！", ShadowToast.getTextOfLatestToast());
        Intent login = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(MyLoginActivity.class.getName(), login.getComponent().getClassName());

        registerAndLogin(newMobile(), "secret1");
        detail.findViewById(R.id.toolbar_reply).performClick();
        ReleaseJokeCommentsActivity release = startNext(detail, ReleaseJokeCommentsActivity.class);
        // A single character is refused with a toast, and the reply screen stays open.
        release.et_content.setText("哈");
        release.findViewById(R.id.toolbar_action).performClick();
        assertEquals("内容太少了~", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());

        detail.findViewById(R.id.toolbar_reply).performClick();
        release(detail, "这个我给满分");
        waitFor("the new reply", () -> findText(detail.getWindow().getDecorView(), "这个我给满分") != null);
    }

    @Test
    public void replyToAReplyKeepsTheLikeGivenToIt() {
        JokeDetailsActivity detail = openPinnedJoke();
        registerAndLogin(newMobile(), "secret1");
        TextView like = row(detail, "哈哈哈哈").findViewById(R.id.item_like);
        int shown = Integer.parseInt(like.getText().toString().trim());
        like.performClick();
        // The liked reply's count goes up by one straight away.
        assertEquals(" " + (shown + 1), like.getText().toString());

        // item_pinglun starts a reply to this reply instead of to the joke.
        row(detail, "哈哈哈哈").findViewById(R.id.item_pinglun).performClick();
        release(detail, "同感同感");
        // A reply to a reply is shown with the answered author in brackets before the text.
        waitFor("the answer", () -> findText(detail.getWindow().getDecorView(), "回复[背包客]：同感同感") != null);
        // The new reply redraws the list: the liked reply keeps its count.
        TextView liked = row(detail, "哈哈哈哈").findViewById(R.id.item_like);
        // The row is looked up again because the list was redrawn. It must still show the count
        // raised by the earlier like.
        assertEquals(" " + (shown + 1), liked.getText().toString());
    }

    @Test
    public void shareCountsTheForward() {
        JokeDetailsActivity detail = openPinnedJoke();
        waitFor("the joke", () -> ((TextView) detail.findViewById(R.id.tv_content)).getText().length() > 0);
        detail.findViewById(R.id.toolbar_share).performClick();
        // The share choices sit in the latest popup window, which the application shadow records.
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_wechat).performClick();
        waitFor("the share counted", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverErrorEndsTheSpinner() {
        // A joke gone from the server since its row was shown.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JokeDetailsActivity.class).putExtra("jokeId", 9999);
        JokeDetailsActivity detail = Robolectric.buildActivity(JokeDetailsActivity.class, intent).setup().get();
        SmartRefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
        // The first load fails with a toast, which marks its end.
        waitFor("the first answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(refresh.autoRefresh());
        waitFor("the refresh to end", () -> {
            // Idling inside the condition moves the main looper on between checks.
            idleFor(100);
            return !refresh.isRefreshing();
        });
        // The error toast starts with "段子已不存在".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("段子已不存在"));
    }
}
