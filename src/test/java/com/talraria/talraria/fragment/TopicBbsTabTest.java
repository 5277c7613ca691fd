/*
 * Robolectric tests drive MainActivity's talk tab against a running server and check what it shows
 * and where taps lead. Each test either publishes topics through the API first or reads the
 * server's existing data, then starts the main screen. It finds the page fragment with
 * Topics.page, using the tab key "topicBbs" and a Tag, and checks the tab bar, feed rows, ad
 * slides and the intents that taps start. The h3000dp qualifier makes the screen tall enough that
 * a row such as position 1 is laid out and findViewByPosition can return it. The load-more test
 * needs its first activity to fill the "topic_bbs_0" disk cache before a second activity starts,
 * because the second start reads that cache.
 */
package com.talraria.talraria.fragment;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.adapter.TopicListAdapter;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.model.TopicListPacket;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import portal.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The talk tab (碎碎念): its categories, the home page's ads, pinned topics and feed, a category page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TopicBbsTabTest extends ServerTest {

    @Test
    public void homeShowsCategoriesSlideAdsPinnedAndTheServersFeed() {
        // Adding newMobile() gives this test its own title, so findText matches this topic and not
        // one published by another test.
        String newest = "新帖" + newMobile();
        // Type 0 is the talk type in Topics.publish. The returned topic id is not needed here.
        Topics.publish(registerAndLogin(newMobile(), "secret1"), newest, 0);
        // Clears the saved user so the screen starts logged out, which the avatar check at the end
        // relies on.
        UserSaveUtil.clear(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        waitFor("the feed", () -> findText(root, newest) != null);
        // Topics.page returns the child of the "topicBbs" fragment whose class matches and whose
        // "tag" argument has TAG_BBS's id, or null when none matches.
        CircleChildFragmentTopicBbs home = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbs.class, Tag.TAG_BBS);
        waitFor("the pinned topic", () -> findText(home.getView(), "欢迎来到碎碎念") != null);

        TabLayout tabs = root.findViewById(R.id.tablayout);
        // The bar is expected to hold 22 categories, with "推荐" first.
        assertEquals(22, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        // The newest topic is expected in the row at layout position 1, right after position 0.
        assertNotNull(findText(home.recyclerView.getLayoutManager().findViewByPosition(1), newest));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.banner_cardview).getVisibility());

        // the first slide opens its ad's address
        ViewGroup slides = (ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.banner_adv)).getChildAt(0);
        // The slide container is the banner's first child, and its first child is the first slide.
        slides.getChildAt(0).performClick();
        // getNextStartedActivity takes the next recorded intent. The ad's address is
        // PortalServer.start() followed by "ad/slide1".
        assertEquals(PortalServer.start() + "ad/slide1", shadowOf(main).getNextStartedActivity().getDataString());

        // the avatar opens "My", through login when logged out
        root.findViewById(R.id.toolbar_my).performClick();
        // Because intents are taken in order, this reads the intent after the slide's one, which
        // opens the login screen while logged out.
        assertEquals(MyLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The first activity loads a page and then an older one, and waits until the disk cache holds
     * the same number of items. A second activity must then show that many items straight from the
     * cache and keep the older page after its own refresh.
     */
    @Test
    public void loadMoreAddsOlderTopicsThatTheNextStartShowsFromTheCache() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CircleChildFragmentTopicBbs home = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbs.class, Tag.TAG_BBS);
        waitFor("the feed", () -> home.recyclerView.getAdapter().getItemCount() > 1);
        // Lets the first load settle so firstPage counts a finished list before load-more starts.
        idleFor(1500);
        int firstPage = home.recyclerView.getAdapter().getItemCount();

        // autoLoadmore returns true only when the layout actually starts a load.
        assertTrue(home.refreshLayout.autoLoadmore());
        waitFor("older topics", () -> home.recyclerView.getAdapter().getItemCount() > firstPage);
        idleFor(1500);
        assertFalse(home.refreshLayout.isLoading());
        List<TopicListPacket> shown = ((TopicListAdapter) home.recyclerView.getAdapter()).getDataList();
        String oldest = ((TopicListAdapter) home.recyclerView.getAdapter()).getLastNormalItem().getTopic().getTitle();
        waitFor("the cache", () -> {
            // The wait ends only when the cached list under "topic_bbs_0" has as many items as the
            // adapter shows.
            List<TopicListPacket> cached = AppContext.getInstance().getDiskCacheUtil().getTopicList("topic_bbs_0");
            return cached != null && cached.size() == shown.size();
        });

        // a refresh from the newest topic brings nothing older: the older page comes from the cache
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        CircleChildFragmentTopicBbs nextHome = Topics.page(next, "topicBbs", CircleChildFragmentTopicBbs.class, Tag.TAG_BBS);
        // The count is checked right after setup, before the refresh finishes, so it can only come
        // from the cache.
        assertEquals(shown.size(), ((TopicListAdapter) nextHome.recyclerView.getAdapter()).getRealCount());
        waitFor("the refresh", () -> !nextHome.isLoading);
        // After the refresh the last row is still the oldest topic from the load-more page.
        assertEquals(oldest, ((TopicListAdapter) nextHome.recyclerView.getAdapter()).getLastNormalItem().getTopic().getTitle());
    }

    @Test
    public void categoryPageShowsOnlyThatTagsTopics() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        // Index 3 is the "生活" category, which TAG_102 selects below.
        assertEquals("生活", tabs.getTabAt(3).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(3).performClick();
        // Gives the pager time to create the category page before Topics.page looks for it.
        idleFor(1000);
        CircleChildFragmentTopicBbsTag life = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbsTag.class, Tag.TAG_102);
        waitFor("the tag's feed", () -> findText(life.getView(), "阳台种的小番茄红了") != null);
        // The pinned welcome topic also shows on a category page, while a topic of another tag
        // must be absent.
        assertNotNull(findText(life.getView(), "欢迎来到碎碎念"));
        assertNull(findText(life.getView(), "异地恋坚持了三年"));
    }
}
