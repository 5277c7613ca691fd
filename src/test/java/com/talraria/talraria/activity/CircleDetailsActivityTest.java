/*
 * Robolectric tests that drive CircleDetailsActivity against a live server through the ServerTest
 * helpers. Each test seeds data through the Topics helpers or direct ApiManager calls, opens the
 * detail screen, clicks its views and waits on the main looper until the expected text, toast or
 * count shows. The class runs on a 3000dp-tall screen, so the recycler views lay out more rows at
 * once and findText can reach them without scrolling. replyRow climbs from a found text to its row
 * in the reply list, so that row's own buttons can be clicked.
 */
package com.talraria.talraria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.FutureTarget;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.fragment.Topics;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The topic detail: content, ad, replies, like, reply, like a reply, share. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CircleDetailsActivityTest extends ServerTest {

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the view
     * is absent.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The reply row showing the content. */
    private static View replyRow(CircleDetailsActivity detail, String content) {
        // Precondition: the text must be inside a reply row. Otherwise findText yields null, or
        // the climb passes the list and the cast to View fails.
        View row = findText(detail.recyclerView, content);
        // Stops at the direct child of the reply RecyclerView, which is the whole row holding
        // item_like and item_pinglun.
        while (row.getParent() != detail.recyclerView) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void pinnedRowOpensTheTopicWithItsContentAdAndReplies() {
        // The replies arrive after the topic itself, so the test waits for them before asserting
        // anything.
        CircleDetailsActivity detail = Topics.openDetail("欢迎来到碎碎念");
        waitFor("the replies", () -> findText(detail.recyclerView, "来报到啦") != null);
        View root = detail.getWindow().getDecorView();

        // Only the start of the name line is checked, because more text follows the three spaces.
        assertTrue(text(root, R.id.tv_name).startsWith("小编   "));
        assertNotNull(findText(root, "写在前面"));
        assertNotNull(findText(root, "这里可以聊生活、聊心情，请友善发言。"));
        assertNotNull(findText(detail.recyclerView, "支持一下"));
        // A reply to another reply shows as the target's name in brackets, then the content.
        assertNotNull(findText(detail.recyclerView, "回复[小雨]：欢迎欢迎"));

        assertEquals(View.VISIBLE, detail.cardview_ad.getVisibility());
        assertNotNull(findText(detail.content_ad, "健康早餐"));
        // Clicking the first ad row starts a view intent whose URL is the ad path resolved against
        // the portal server's base address.
        detail.content_ad.getChildAt(0).performClick();
        assertEquals(PortalServer.start() + "ad/content1", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void replyListLoadsOlderRepliesAndRefreshesNewOnes() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        String title = "楼层" + newMobile();
        int topicId = Topics.publish(user, title, 0);
        // Eleven replies make more than one page, so the first load shows the newest and leaves
        // 第1楼 for load-more.
        for (int i = 1; i <= 11; i++) {
            Topics.reply(user, topicId, 0, 0, "第" + i + "楼");
        }
        CircleDetailsActivity detail = Topics.openDetail(title);
        waitFor("the newest replies", () -> findText(detail.recyclerView, "第11楼") != null);
        assertNull(findText(detail.recyclerView, "第1楼"));

        // autoLoadmore returns true only when a load actually started, so the assert catches a
        // layout that refused it.
        assertTrue(detail.refreshLayout.autoLoadmore());
        waitFor("the older reply", () -> findText(detail.recyclerView, "第1楼") != null);
        Topics.reply(user, topicId, 0, 0, "第12楼");
        // Gives the load-more time to settle, because SmartRefreshLayout starts autoRefresh, and
        // returns true, only from its idle state.
        idleFor(1500);
        assertTrue(detail.refreshLayout.autoRefresh());
        waitFor("the new reply", () -> findText(detail.recyclerView, "第12楼") != null);
    }

    @Test
    public void aPictureThatLandsLateStaysOutOfARowNowShowingAnother() throws Exception {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", user.getAccessToken());
        params.put("title", "两张图" + newMobile());
        // The Base64 encodings of both pictures are concatenated into the single images field.
        params.put("images", png(Color.RED) + png(Color.BLUE));
        params.put("type", "0");
        // The server answers addTopic with the new topic's id as the data string.
        int topicId = Integer.parseInt(call((Request<String>) cb -> ApiManager.getInstance().addTopic(params, cb)).getData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailsActivity.class).putExtra("topicId", topicId);
        AtomicReference<CircleDetailsActivity> opened = new AtomicReference<>();
        // The screen is built and its Glide requests paused inside whileServerWaits, before the
        // rows are waited for, so every row picture load starts paused.
        whileServerWaits(() -> {
            opened.set(Robolectric.buildActivity(CircleDetailsActivity.class, intent).setup().get());
            GlideApp.with((Activity) opened.get()); // as the content adapter asks for it
            // The condition is already true, so this only runs the looper once more, letting
            // Glide's request manager attach to the activity.
            waitFor("Glide's part of the screen to start", () -> true);
            GlideApp.with((Activity) opened.get()).pauseRequests(); // the rows' picture loads wait
        });
        RecyclerView content = opened.get().findViewById(R.id.recyclerContentView);
        waitFor("both pictures' rows", () -> content.getChildCount() == 2);
        // Each row's ImageView keeps the URL of its picture as the R.id.img tag.
        String second = (String) content.getChildAt(1).findViewById(R.id.item_image).getTag(R.id.img);
        // Loads through the application's request manager, which the pause on the activity's
        // manager does not hold. The second bitmap is therefore decoded and cached first.
        FutureTarget<Bitmap> shown = GlideApp.with(RuntimeEnvironment.getApplication()).asBitmap().load(second).submit();
        waitFor("the second picture at hand", shown::isDone);

        // The first row, scrolled away and bound to the second picture before its own one arrives.
        RecyclerView.ViewHolder row = content.getChildViewHolder(content.getChildAt(0));
        String first = (String) row.itemView.findViewById(R.id.item_image).getTag(R.id.img);
        // Rebinding row 0 to position 1 makes it ask for the second picture while its own paused
        // request for the first is still pending.
        content.getAdapter().bindViewHolder(row, 1);
        // Releases the pending request for the first picture, so its late result can reach the
        // rebound row.
        GlideApp.with((Activity) opened.get()).resumeRequests();
        // Waits until the first picture is decoded, by which time the stale load has delivered its
        // result.
        FutureTarget<Bitmap> late = GlideApp.with(RuntimeEnvironment.getApplication()).asBitmap().load(first).submit();
        waitFor("the first picture", late::isDone);
        ImageView image = row.itemView.findViewById(R.id.item_image);
        // assertSame compares instances: the row must hold the exact cached bitmap of the second
        // picture, not the late first one.
        assertSame(shown.get(), ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    /** A small picture of one colour, as the publish screen sends it. */
    private static String png(Color color) throws IOException {
        // A 40×30 RGB image, filled with one colour and PNG-encoded in memory, then sent as
        // standard Base64 with padding and no line breaks.
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    @Test
    public void likeIsCountedByTheServerAndTakenBack() {
        String title = "点赞" + newMobile();
        Topics.publish(registerAndLogin(newMobile(), "secret1"), title, 0);
        CircleDetailsActivity detail = Topics.openDetail(title);
        // The count is drawn with a leading space.
        assertEquals(" 0", detail.toolbar_like.getText().toString());

        detail.toolbar_like.performClick();
        // The first click updates the count on screen at once, without waiting for the server.
        assertEquals(" 1", detail.toolbar_like.getText().toString());
        // Reopening the topic reads the count back from the server. The tag R.id.exists then says
        // whether this user has liked it.
        CircleDetailsActivity again = Topics.openDetail(title);
        waitFor("the server's count", () -> " 1".equals(again.toolbar_like.getText().toString()));
        assertEquals(true, again.toolbar_like.getTag(R.id.exists));

        // A second click by the same user withdraws the like, and a fresh screen shows the
        // server's count back at zero.
        again.toolbar_like.performClick();
        assertEquals(" 0", again.toolbar_like.getText().toString());
        CircleDetailsActivity third = Topics.openDetail(title);
        waitFor("the server's count", () -> " 0".equals(third.toolbar_like.getText().toString()));
        assertEquals(false, third.toolbar_like.getTag(R.id.exists));
    }

    @Test
    public void replyNeedsLoginAndTwoCharactersThenShowsUnderTheTopicAndUnderTheReply() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        String title = "回帖" + newMobile();
        Topics.publish(user, title, 0);
        // Clears the saved user, so the screen opens logged out even though the topic's author
        // exists.
        UserSaveUtil.clear(RuntimeEnvironment.getApplication());
        CircleDetailsActivity detail = Topics.openDetail(title);

        detail.toolbar_reply.performClick();
        assertEquals("你还未登录,请先登录！", ShadowToast.getTextOfLatestToast());
        // Consumes the login screen the reply button started. Saving the user afterwards logs in
        // without going through that screen.
        startNext(detail, MyLoginActivity.class);
        UserSaveUtil.saveUser(RuntimeEnvironment.getApplication(), user);

        detail.toolbar_reply.performClick();
        ReleaseCommentsActivity reply = startNext(detail, ReleaseCommentsActivity.class);
        assertEquals("回复：" + user.getName(), reply.writer_name.getText().toString());
        // A single character is rejected before anything is sent, and the three-character text
        // below passes.
        reply.et_content.setText("好");
        reply.toolbar_action.performClick();
        assertEquals("内容太少了~", ShadowToast.getTextOfLatestToast());
        reply.et_content.setText("沙发！");
        idleFor(100); // ButterKnife's click listener takes the next click once the looper ran
        reply.toolbar_action.performClick();
        waitFor("the reply sent", reply::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // Delivers the finished reply screen's result to the detail screen, which then reloads its
        // replies.
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
        waitFor("the reply shown", () -> findText(detail.recyclerView, "沙发！") != null);

        // The reply button inside the new reply's row opens the reply screen again, this time
        // addressed to that reply's writer.
        replyRow(detail, "沙发！").findViewById(R.id.item_pinglun).performClick();
        ReleaseCommentsActivity answer = startNext(detail, ReleaseCommentsActivity.class);
        assertEquals("回复：" + user.getName(), answer.writer_name.getText().toString());
        answer.et_content.setText("自己顶一下");
        answer.toolbar_action.performClick();
        waitFor("the answer sent", answer::isFinishing);
        shadowOf(detail).receiveResult(answer.getIntent(), shadowOf(answer).getResultCode(), null);
        // The answer appears in the list prefixed by the replied-to user's name.
        waitFor("the answer shown", () -> findText(detail.recyclerView, "回复[" + user.getName() + "]：自己顶一下") != null);
    }

    @Test
    public void aLikedReplyKeepsItsCountWhenTheListRedraws() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        String title = "赞回复" + newMobile();
        int topicId = Topics.publish(user, title, 0);
        Topics.reply(user, topicId, 0, 0, "求赞");
        CircleDetailsActivity detail = Topics.openDetail(title);
        waitFor("the reply", () -> findText(detail.recyclerView, "求赞") != null);
        // The row is looked up anew after the refresh, because the list may rebind its rows to
        // other replies.
        TextView like = replyRow(detail, "求赞").findViewById(R.id.item_like);
        assertEquals(" 0", like.getText().toString());

        like.performClick();
        assertEquals(" 1", like.getText().toString());
        Topics.reply(user, topicId, 0, 0, "新回复");
        // Same settle time as in the load-more test, so autoRefresh is accepted.
        idleFor(1500);
        detail.refreshLayout.autoRefresh();
        waitFor("the new reply", () -> findText(detail.recyclerView, "新回复") != null);
        // The like count must come from the reloaded data, not only from the clicked view, to
        // survive the rebind.
        assertEquals(" 1", ((TextView) replyRow(detail, "求赞").findViewById(R.id.item_like)).getText().toString());
    }

    @Test
    public void shareCountsAForward() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        String title = "分享" + newMobile();
        int topicId = Topics.publish(user, title, 0);
        CircleDetailsActivity detail = Topics.openDetail(title);

        detail.toolbar_share.performClick();
        // The share button opens a popup window, and Robolectric's application shadow keeps a
        // handle to the latest one.
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_wechat).performClick();
        waitFor("the forward counted", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // the next forward is the second
        assertEquals("2", call((Request<String>) cb -> ApiManager.getInstance().incTopicForward(topicId, cb)).getData());
    }
}
