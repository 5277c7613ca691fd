/*
 * Robolectric tests that drive the stock tab the way a user would, through the helpers of
 * StockTest. Every test calls openTab first, which builds a new MainActivity into the shared main
 * field, taps rb_4, and waits until the home page's feed list has more than one row. page(i) then
 * finds the pager's child fragment by its "android:switcher" tag. The checks read the tab titles,
 * the banner, the pinned list, the feed's adapter data, the disk cache, a category page, the
 * refresh layout's state and the detail screen that a pinned row opens.
 */
package com.talraria.talraria.stock;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.StockDetailsActivity;
import com.talraria.talraria.adapter.StockListAdapter;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.model.StockListPacket;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.utils.Constant;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The stocks tab: its categories, slide ads, pinned posts, the feed and a category page. */
@RunWith(RobolectricTestRunner.class)
public class StockTabTest extends StockTest {

    @Test
    public void tabShowsTheStockCategoriesAndItsAvatarOpensLogin() {
        // openTab returns the fragment tagged "stock"; its view holds both the toolbar and the
        // category TabLayout.
        View root = openTab().getView();
        TabLayout tabs = root.findViewById(R.id.tablayout);
        assertEquals("股票", ((TextView) root.findViewById(R.id.toolbar_title)).getText().toString());
        // Order matters: the tab at index i must carry the name of tags.get(i), so six tabs in
        // this exact order.
        List<Tag> tags = Arrays.asList(Tag.TAG_STOCK, Tag.TAG_400, Tag.TAG_401, Tag.TAG_402, Tag.TAG_403, Tag.TAG_404);
        assertEquals(tags.size(), tabs.getTabCount());
        for (int i = 0; i < tags.size(); i++) {
            assertEquals(tags.get(i).getTagName(), tabs.getTabAt(i).getText().toString());
        }

        root.findViewById(R.id.toolbar_my).performClick();
        // The avatar click is read back from main's shadow, which records the
        // startActivityForResult call along with its request code.
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyLoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(Constant.RequestCode.MainIsLogin, login.requestCode);
    }

    @Test
    public void slideAdsShowTheirPicturesAndATapOpensTheAdAddress() {
        openTab();
        View home = page(0);
        // The banner card only turns visible once the slide ads have arrived, so this wait stands
        // for "ads loaded".
        waitFor("the slide ads", () -> home.findViewById(R.id.banner_cardview).getVisibility() == View.VISIBLE);
        // The Banner's first child is taken as its ViewPager, and its adapter must report exactly
        // 2 pages.
        ViewPager pages = (ViewPager) ((Banner) home.findViewById(R.id.banner_adv)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        ImageView second = (ImageView) pages.getChildAt(1);
        // The tag set on the ImageView holds a Glide Request, and the click waits until that
        // request reports complete.
        waitFor("the second picture", () -> ((com.bumptech.glide.request.Request) second.getTag()).isComplete());

        second.performClick();
        // A tap on an ad starts an ACTION_VIEW intent, and its data string must end with the
        // second ad's path.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().endsWith("/ad/stock-slide2"));
    }

    @Test
    public void homeShowsPinnedPostsAndTheFeedWithAds() {
        openTab();
        RecyclerView top = page(0).findViewById(R.id.topRecyclerView);
        // Pinned posts live in a separate list, topRecyclerView, which must hold exactly 2 rows.
        waitFor("the pinned posts", () -> top.getChildCount() == 2);
        TextView pinned = findText(top, "今日大盘简评");
        // The marker tv_circleItem_top is looked up in the title's parent row and must be visible
        // for a pinned post.
        assertEquals(View.VISIBLE, ((View) pinned.getParent()).findViewById(R.id.tv_circleItem_top).getVisibility());
        assertNotNull(findText(top, "投资有风险"));

        // The feed interleaves posts and ads. The pinned title "今日大盘简评" also appears at position 7
        // of the feed.
        assertEquals(Arrays.asList("成交量说明了什么", "基金定投一年小结", "刚需买房还是租房", "开户送行情卡",
                "美股财报季要点", "港股科技板块观察", "今日大盘简评", "理财课程免费听"), titles(page(0)));
        // the feed is kept on disk for the next start
        waitFor("the saved feed", () -> {
            // The feed of page 0 is read back from the disk cache under the key "stock_bbs_0"; 8
            // entries means the whole feed was written.
            List<StockListPacket> saved = AppContext.getInstance().getDiskCacheUtil().getStockList("stock_bbs_0");
            return saved != null && saved.size() == 8;
        });
    }

    @Test
    public void aCategoryPageShowsOnlyItsPosts() {
        openTab();
        View category = openCategory(1);
        // Category 1 holds only 2 of the home feed's 8 entries, in the same relative order.
        assertEquals(Arrays.asList("成交量说明了什么", "今日大盘简评"), titles(category));
        assertNotNull(findText(category, "今日大盘简评"));
    }

    @Test
    public void pullReloadsThePinnedPostsAndLoadMoreAddsNoDuplicates() {
        openTab();
        View home = page(0);
        RecyclerView top = home.findViewById(R.id.topRecyclerView);
        waitFor("the pinned posts", () -> top.getChildCount() == 2);
        // The text of the first pinned row's comment view is kept here; its first space-separated
        // token is the reply count.
        String before = pinnedReplies(top);
        // A newly registered user replies to stock 1 on the server. The test expects the first
        // pinned row to show that post's count.
        reply(registerAndLogin(newMobile(), "secret1"), 1, "放量了");

        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // autoRefresh returns false when the layout is busy or has no listener, so true shows the
        // page is idle and has registered its refresh handler.
        assertTrue(refresh.autoRefresh());
        waitFor("the new reply count", () -> !pinnedReplies(top).equals(before));
        // Worked example: if the text was "5 …" before the reply, it must now start with 6.
        assertEquals(Integer.parseInt(before.split(" ")[0]) + 1, Integer.parseInt(pinnedReplies(top).split(" ")[0]));
        // The refreshing state only ends when the delayed finish runs, so each check first idles
        // 100 ms.
        waitFor("the refresh to end", () -> { idleFor(100); return !refresh.isRefreshing(); });

        // autoLoadmore also returns false once no-more-data is set, so true means paging was still
        // open after the refresh.
        assertTrue(refresh.autoLoadmore());
        waitFor("the load-more to end", () -> { idleFor(100); return !refresh.isLoading(); });
        // After load-more the feed still holds 8 titles, so rows already shown were not appended
        // again.
        assertEquals(8, titles(home).size());
    }

    @Test
    public void aPinnedPostOpensItsStockDetail() {
        openTab();
        RecyclerView top = page(0).findViewById(R.id.topRecyclerView);
        waitFor("the pinned posts", () -> top.getChildCount() == 2);
        // openDetail clicks the title and starts the StockDetailsActivity that main asked for. It
        // then waits until that activity's tv_title has text.
        StockDetailsActivity detail = openDetail(findText(top, "今日大盘简评"));

        assertEquals("今日大盘简评", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        // The name view only has to begin with the author's name; more text may follow it.
        assertTrue(((TextView) detail.findViewById(R.id.tv_name)).getText().toString().startsWith("老股民"));
        assertNotNull(findText(detail.findViewById(R.id.recyclerContentView), "指数小幅收涨，成交量略有放大。"));
        assertNotNull(findText(detail.findViewById(R.id.content_ad), "价值投资读本"));
    }

    private static String pinnedReplies(RecyclerView top) {
        return ((TextView) top.getChildAt(0).findViewById(R.id.tv_circleItem_comment)).getText().toString();
    }

    /** The titles of the posts and ads a page's feed holds, in order. */
    private static List<String> titles(View page) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        for (StockListPacket p : ((StockListAdapter) list.getAdapter()).getDataList()) {
            // Each packet carries either a post or an ad. The post's title is used when it is
            // present, otherwise the ad's title.
            titles.add(p.getStock() != null ? p.getStock().getTitle() : p.getAd().getTitle());
        }
        return titles;
    }
}
