/*
 * Robolectric tests for a stock post's detail screen, built on StockTest's helpers openTab,
 * openCategory, page, openDetail and reply. They check that replies come newest first in pages of
 * 10 with refresh and load-more, and that a server error ends the refresh. They also cover liking,
 * reply counts that survive a refresh, replying to the post and to a reply after login, the share
 * link and count, and the picture viewer. send first checks that a short reply is refused, then
 * posts the real text and passes the result back to the detail with receiveResult. serverLikes
 * reads a post's like count from the API so the tests can wait for the server to catch up.
 */
package com.talraria.talraria.stock;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.PhotoViewActivity;
import com.talraria.talraria.activity.ReleaseStockCommentsActivity;
import com.talraria.talraria.activity.StockDetailsActivity;
import com.talraria.talraria.adapter.StockReplyAdapter;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.model.StockDetailPacket;
import com.talraria.talraria.views.Share_PopWindow;
import com.talraria.talraria.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stock post's detail: replies, like, reply, share and the photo viewer. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailTest extends StockTest {

    /** Opens the only post of a category page (tab index). */
    private StockDetailsActivity openOnly(int category, String title) {
        // Needs the category page to list the given title. openDetail taps it and returns the
        // started detail.
        openTab();
        return openDetail(findText(openCategory(category), title));
    }

    private static StockReplyAdapter replies(StockDetailsActivity detail) {
        // The adapter of the replies list, whose items are checked by position.
        return (StockReplyAdapter) ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text from the activity's whole window.
     */
    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void repliesComeNewestFirstAndPageWithRefreshAndLoadMore() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        // Eleven replies to post 2, so the newest, "第11条", is one more than a first page of 10 can
        // hold.
        for (int i = 1; i <= 11; i++) {
            reply(user, 2, "第" + i + "条");
        }
        StockDetailsActivity detail = openOnly(2, "港股科技板块观察");
        StockReplyAdapter replies = replies(detail);
        // The first page holds exactly 10 replies, newest first, so "第1条" is left for load-more.
        waitFor("the first page of replies", () -> replies.getItemCount() == 10);
        assertEquals("第11条", replies.getItem(0).getContent());
        assertNotNull(findText(detail.findViewById(R.id.recyclerView), "第11条"));

        SmartRefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoLoadmore());
        // Other tests may have replied to this post before: their replies are older still.
        waitFor("the older reply", () -> replies.getItemCount() > 10);
        // Any earlier replies from other tests are older, so "第1条" comes right after the first
        // page, at index 10.
        assertEquals("第1条", replies.getItem(10).getContent());
        waitFor("the load-more to end", () -> { idleFor(100); return !refresh.isLoading(); });

        reply(user, 2, "第12条");
        // The count is taken before the refresh, which must add exactly the one new reply at the
        // top.
        int shown = replies.getItemCount();
        assertTrue(refresh.autoRefresh());
        waitFor("the newer reply", () -> replies.getItemCount() == shown + 1);
        assertEquals("第12条", replies.getItem(0).getContent());
    }

    @Test
    public void anErrorCodeEndsTheRefresh() {
        // stockId 999 names a post the server does not have, so the first load ends in an error
        // toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockDetailsActivity.class).putExtra("stockId", 999);
        StockDetailsActivity detail = Robolectric.buildActivity(StockDetailsActivity.class, intent).setup().get();
        waitFor("the error", () -> ShadowToast.getTextOfLatestToast() != null);
        SmartRefreshLayout refresh = detail.findViewById(R.id.refreshLayout);
        assertTrue(refresh.autoRefresh());
        waitFor("the refresh to end", () -> { idleFor(100); return !refresh.isRefreshing(); });
    }

    @Test
    public void likeAndUnlikeThePost() {
        StockDetailsActivity detail = openOnly(4, "刚需买房还是租房");
        int likes = serverLikes(4);
        // The label is the server count with a leading space.
        assertEquals(" " + likes, text(detail, R.id.toolbar_like));

        detail.findViewById(R.id.toolbar_like).performClick();
        assertEquals(" " + (likes + 1), text(detail, R.id.toolbar_like));
        // The server count is polled because the like reaches it after the click.
        waitFor("the like on the server", () -> serverLikes(4) == likes + 1);

        detail.findViewById(R.id.toolbar_like).performClick();
        assertEquals(" " + likes, text(detail, R.id.toolbar_like));
        waitFor("the unlike on the server", () -> serverLikes(4) == likes);
    }

    @Test
    public void aLikedReplyKeepsItsCountWhenTheListIsRefreshed() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        StockDetailsActivity detail = openOnly(5, "基金定投一年小结");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the replies", () -> findText(list, "定投是好习惯") != null);
        // The text's grandparent is the reply row that holds item_like.
        View row = (View) findText(list, "定投是好习惯").getParent().getParent();
        String count = text(row, R.id.item_like);
        row.findViewById(R.id.item_like).performClick();
        String liked = " " + (Integer.parseInt(count.trim()) + 1);
        assertEquals(liked, text(row, R.id.item_like));

        // A new reply makes the refresh rebuild the list, so the row is found again below.
        reply(user, 5, "我也在定投");
        ((SmartRefreshLayout) detail.findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the new reply", () -> findText(list, "我也在定投") != null);
        View rebound = (View) findText(list, "定投是好习惯").getParent().getParent();
        // The liked count must survive the rebinding.
        assertEquals(liked, text(rebound, R.id.item_like));
    }

    @Test
    public void replyToThePostAndToAReplyAfterLogin() {
        openTab();
        RecyclerView top = page(0).findViewById(R.id.topRecyclerView);
        // Both pinned posts must be laid out before one is tapped.
        waitFor("the pinned posts", () -> top.getChildCount() == 2);
        StockDetailsActivity detail = openDetail(findText(top, "今日大盘简评"));
        detail.findViewById(R.id.toolbar_reply).performClick();
        assertEquals("你还未登录,请先登录！", ShadowToast.getTextOfLatestToast());
        startNext(detail, MyLoginActivity.class);

        InvestorData user = registerAndLogin(newMobile(), "secret1");
        detail.findViewById(R.id.toolbar_reply).performClick();
        ReleaseStockCommentsActivity release = startNext(detail, ReleaseStockCommentsActivity.class);
        // Replying to the post names its author, "老股民", in the header.
        assertEquals("回复：老股民", text(release, R.id.writer_name));
        send(detail, release, "量能在放大");
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("the new reply", () -> "量能在放大".equals(replies(detail).getItem(0).getContent()));

        list.getChildAt(0).findViewById(R.id.item_pinglun).performClick();
        release = startNext(detail, ReleaseStockCommentsActivity.class);
        // Replying to a reply names that reply's author, which here is the new user.
        assertEquals("回复：" + user.getName(), text(release, R.id.writer_name));
        send(detail, release, "补充一句");
        // The answer is shown with the replied-to name in brackets before the text.
        waitFor("the answer", () -> findText(list, "回复[" + user.getName() + "]：补充一句") != null);
    }

    /** Writes and sends a reply, then hands its result to the detail as the system would. */
    private static void send(StockDetailsActivity detail, ReleaseStockCommentsActivity release, String content) {
        EditText input = release.findViewById(R.id.et_content);
        // One character is refused with the "内容太少了~" toast, and the screen stays open for the real
        // text.
        input.setText("短");
        release.findViewById(R.id.toolbar_action).performClick();
        assertEquals("内容太少了~", ShadowToast.getTextOfLatestToast());
        idleFor(100); // a moment before the next tap
        input.setText(content);
        release.findViewById(R.id.toolbar_action).performClick();
        waitFor("the reply to be sent", release::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // A posted reply sets CIRCLECOMMENTS as the result code, and the same code is passed to
        // the detail.
        assertEquals(Constant.RequestCode.CIRCLECOMMENTS, shadowOf(release).getResultCode());
        shadowOf(detail).receiveResult(release.getIntent(), Constant.RequestCode.CIRCLECOMMENTS, null);
    }

    @Test
    public void shareCountsTheForward() {
        StockDetailsActivity detail = openOnly(4, "刚需买房还是租房");
        detail.findViewById(R.id.toolbar_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The share link is read from the popup class's static url field and must carry stockId=4.
        assertEquals("http://app.example/share/shareStock?stockId=4", Share_PopWindow.url);

        popup.getContentView().findViewById(R.id.tv_wechat).performClick();
        waitFor("the share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aContentPictureOpensTheViewerOnThatPicture() {
        StockDetailsActivity detail = openOnly(3, "美股财报季要点");
        RecyclerView content = detail.findViewById(R.id.recyclerContentView);
        // Waiting for a click listener makes sure the image is bound before it is tapped.
        waitFor("the pictures", () -> content.getChildCount() == 4 && content.getChildAt(2).findViewById(R.id.item_image).hasOnClickListeners());

        content.getChildAt(2).findViewById(R.id.item_image).performClick();
        PhotoViewActivity viewer = startNext(detail, PhotoViewActivity.class);
        // The image at child 2 opens the viewer on the second of three pictures.
        assertEquals("2/3", text(viewer, R.id.picture_iv_index));
    }

    private static int serverLikes(int stockId) {
        Map<String, String> params = new HashMap<>();
        params.put("stockId", "" + stockId);
        // Sends the device id that AppContext reports as the mac parameter.
        params.put("mac", AppContext.mInstance.getAndroidId());
        return call((Request<StockDetailPacket>) cb -> ApiManager.getInstance().getStockGetDetailAndAd(params, cb))
                .getData().getStock().getLikeCount();
    }
}
