/*
 * Robolectric tests drive MainActivity's pictures tab, reached through the rb_2 button, and check
 * its categories, ads, pinned topics, feed, paging cache and publishing. picturesTab builds a new
 * MainActivity, stores it in main and returns the tab's view. home then looks up that activity's
 * TAG_PIC page, so picturesTab must run before home in each test. Topics are published as type 1,
 * the pictures type, and the paging cache is read under "topic_pic_0". A second picturesTab call
 * replaces main, which lets a test start the screen again and compare the cached list with the
 * first one.
 */
package com.talraria.talraria.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.activity.ReleasedDiscussActivity;
import com.talraria.talraria.adapter.TopicListAdapter;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pictures tab (美图): its categories, the home page's picture ad, link ads, pinned topics and feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopicPicTabTest extends ServerTest {

    /**
     * Set by picturesTab and read by home and the intent checks. Each picturesTab call replaces it
     * with a new activity.
     */
    private MainActivity main;

    /** The main screen on the pictures tab; answers the tab's view. */
    private View picturesTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switches to the pictures tab the way a user would. The short idle lets the fragment
        // transaction run before the tag lookup.
        main.rb_2.performClick();
        idleFor(100);
        return main.getSupportFragmentManager().findFragmentByTag("topicPic").getView();
    }

    private CircleChildFragmentTopicPic home() {
        // Returns null if picturesTab has not run yet or the TAG_PIC page is not attached.
        return Topics.page(main, "topicPic", CircleChildFragmentTopicPic.class, Tag.TAG_PIC);
    }

    @Test
    public void homeShowsCategoriesPictureAdLinkAdsPinnedAndTheServersFeed() {
        String newest = "美图" + newMobile();
        // Type 1 makes this a pictures topic, so it appears on this tab's feed.
        Topics.publish(registerAndLogin(newMobile(), "secret1"), newest, 1);
        UserSaveUtil.clear(RuntimeEnvironment.getApplication());
        View tab = picturesTab();
        CircleChildFragmentTopicPic home = home();
        waitFor("the feed", () -> findText(home.getView(), newest) != null);
        // The three texts are the picture ad, a link ad and a pinned topic, all loaded separately
        // from the feed.
        waitFor("the ads and pinned", () -> findText(home.getView(), "夏日美图征集") != null
                && findText(home.getView(), "周末去哪儿玩") != null && findText(home.getView(), "本周精选壁纸") != null);

        assertEquals("美图", ((TextView) tab.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = tab.findViewById(R.id.tablayout);
        // Seven categories are expected, and index 5 is "壁纸", the one the category test opens.
        assertEquals(7, tabs.getTabCount());
        assertEquals("壁纸", tabs.getTabAt(5).getText().toString());
        assertNotNull(findText(home.recyclerView.getLayoutManager().findViewByPosition(1), newest));

        findText(home.getView(), "夏日美图征集").performClick();
        // The picture ad and the link ad open different addresses under PortalServer.start(),
        // taken in the order they were tapped.
        assertEquals(PortalServer.start() + "ad/pic", shadowOf(main).getNextStartedActivity().getDataString());
        findText(home.getView(), "周末去哪儿玩").performClick();
        assertEquals(PortalServer.start() + "ad/link2", shadowOf(main).getNextStartedActivity().getDataString());
        tab.findViewById(R.id.toolbar_my).performClick();
        assertEquals(MyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryPageShowsOnlyThatTagsPictures() {
        View tab = picturesTab();
        ((ViewGroup) ((TabLayout) tab.findViewById(R.id.tablayout)).getChildAt(0)).getChildAt(5).performClick();
        idleFor(1000);
        CircleChildFragmentTopicPicTag wallpapers = Topics.page(main, "topicPic", CircleChildFragmentTopicPicTag.class, Tag.TAG_204);
        waitFor("the tag's feed", () -> findText(wallpapers.getView(), "雪山日出") != null);
        // Pinned topics show on category pages, while a picture from another category must be
        // absent.
        assertNotNull(findText(wallpapers.getView(), "本周精选壁纸"));
        assertNull(findText(wallpapers.getView(), "演唱会现场"));
    }

    @Test
    public void loadMoreAddsOlderPicturesThatTheNextStartShowsFromTheCache() {
        InvestorData user = registerAndLogin(newMobile(), "secret1");
        // Ten more pictures topics make sure the feed has older rows for load-more to add.
        for (int i = 0; i < 10; i++) {
            Topics.publish(user, "美图" + i, 1);
        }
        picturesTab();
        CircleChildFragmentTopicPic home = home();
        // Waiting for !isLoading as well makes firstPage count a finished first load.
        waitFor("the feed", () -> home.recyclerView.getAdapter().getItemCount() > 1 && !home.isLoading);
        int firstPage = home.recyclerView.getAdapter().getItemCount();

        assertTrue(home.refreshLayout.autoLoadmore());
        waitFor("older pictures", () -> home.recyclerView.getAdapter().getItemCount() > firstPage);
        idleFor(1500);
        assertFalse(home.refreshLayout.isLoading());
        int shown = ((TopicListAdapter) home.recyclerView.getAdapter()).getRealCount();
        String oldest = ((TopicListAdapter) home.recyclerView.getAdapter()).getLastNormalItem().getTopic().getTitle();
        waitFor("the cache", () -> {
            List<TopicListPacket> cached = AppContext.getInstance().getDiskCacheUtil().getTopicList("topic_pic_0");
            return cached != null && cached.size() == shown;
        });

        // A fresh activity replaces main, so home below searches the new screen.
        picturesTab();
        CircleChildFragmentTopicPic next = home();
        // This is checked before the refresh ends, so the count comes from the cache.
        assertEquals(shown, ((TopicListAdapter) next.recyclerView.getAdapter()).getRealCount());
        waitFor("the refresh", () -> !next.isLoading);
        assertEquals(oldest, ((TopicListAdapter) next.recyclerView.getAdapter()).getLastNormalItem().getTopic().getTitle());
    }

    @Test
    public void publishFromThisTabLandsInThisFeed() {
        // Logging in first lets the add button open the publish screen.
        registerAndLogin(newMobile(), "secret1");
        View tab = picturesTab();
        CircleChildFragmentTopicPic home = home();
        waitFor("the feed", () -> home.recyclerView.getAdapter().getItemCount() > 1 && !home.isLoading);

        tab.findViewById(R.id.toolbar_add).performClick();
        ReleasedDiscussActivity publish = startNext(main, ReleasedDiscussActivity.class);
        // The publish screen gets type 1, the same type Topics.publish uses for pictures.
        assertEquals(1, publish.getIntent().getIntExtra("type", -1));
        String title = "随手拍" + newMobile();
        ((TextView) publish.findViewById(R.id.et_title)).setText(title);
        ((TextView) publish.findViewById(R.id.et_content)).setText("楼下的晚霞");
        publish.findViewById(R.id.toolbar_action).performClick();
        // The publish screen finishes once the server accepts the topic.
        waitFor("the topic sent", publish::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        idleFor(1500);
        // The feed does not change by itself, so a refresh is needed to fetch the new topic.
        assertTrue(home.refreshLayout.autoRefresh());
        waitFor("the new topic in the feed", () -> findText(home.getView(), title) != null);
    }
}
