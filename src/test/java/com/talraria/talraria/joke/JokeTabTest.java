/*
 * Robolectric tests open MainActivity's jokes tab, reached through rb_3, and check its categories,
 * pinned jokes, feed, a category page, refresh and load-more, the ad link and opening a joke.
 * openTab starts the screen and waits for the "joke" fragment. tab returns that fragment's view.
 * page selects a category in the bar and waits until the pager's page fragment has a view. The
 * JOKE_ constants are texts the tests expect from the server and are shared with JokeDetailsTest.
 * The h2400dp qualifier gives a tall screen so the whole feed page is laid out.
 */
package com.talraria.talraria.joke;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.activity.JokeDetailsActivity;
import com.talraria.talraria.activity.MainActivity;
import com.talraria.talraria.activity.MyLoginActivity;
import com.talraria.talraria.adapter.TagListFragmentAdapter;
import com.talraria.talraria.base.AppContext;
import com.talraria.talraria.fragment.TagListJokeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The jokes tab (rb_3): its categories, the home page with pinned jokes and the feed, a category
 * page, pulling and loading more, and opening a joke or an ad, against the backend stand-in's
 * seed. A tall screen shows the whole feed page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class JokeTabTest extends ServerTest {

    /**
     * JOKE_4 and JOKE_12 are expected on the first feed page and JOKE_2 only after load-more.
     * JOKE_1 is expected among the pinned jokes and in category 6.
     */
    static final String JOKE_4 = "为什么海水是咸的？因为鱼在哭。";
    static final String JOKE_12 = "你是我的小呀小苹果，怎么爱你都不嫌多。";
    static final String JOKE_1 = "老师：用“一边……一边……”造句。学生：我一边脸大，一边脸小。";
    static final String JOKE_2 = "考试前：这次一定好好复习。考试后：下次一定好好复习。";

    /** Starts the main screen and checks rb_3, as the user does. */
    static MainActivity openTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_3)).performClick();
        // The click adds the fragment under the tag "joke", and the wait lasts until the
        // transaction has run.
        waitFor("the jokes tab", () -> main.getSupportFragmentManager().findFragmentByTag("joke") != null);
        return main;
    }

    static View tab(MainActivity main) {
        // The joke fragment must be present, so openTab has to come first.
        return main.getSupportFragmentManager().findFragmentByTag("joke").getView();
    }

    /** The page of the given category, selected in the tab bar. */
    static View page(MainActivity main, int index) {
        View tab = tab(main);
        ((TabLayout) tab.findViewById(R.id.tablayout)).getTabAt(index).select();
        ViewPager pager = tab.findViewById(R.id.viewPager);
        // The wait relies on getItem(index) returning the page fragment that the pager shows.
        waitFor("page " + index, () -> ((TagListFragmentAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((TagListFragmentAdapter) pager.getAdapter()).getItem(index).getView();
    }

    @Test
    public void tabShowsTheJokeCategoriesAndTheAvatarOpensLogin() {
        MainActivity main = openTab();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("joke") instanceof TagListJokeFragment);
        View tab = tab(main);
        assertEquals("段子", ((TextView) tab.findViewById(R.id.toolbar_title)).getText().toString());
        TabLayout tabs = tab.findViewById(R.id.tablayout);
        // Fifteen categories are expected, with "推荐" at 0, "成人" at 1 and "语录" at 14.
        assertEquals(15, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText().toString());
        assertEquals("成人", tabs.getTabAt(1).getText().toString());
        assertEquals("语录", tabs.getTabAt(14).getText().toString());

        tab.findViewById(R.id.toolbar_my).performClick();
        startNext(main, MyLoginActivity.class);
    }

    @Test
    public void homePageShowsPinnedJokesAndTheFeedWhoseAdOpensItsAddress() {
        MainActivity main = openTab();
        View home = page(main, 0);
        waitFor("the feed", () -> findText(home, JOKE_12) != null);
        RecyclerView top = home.findViewById(R.id.topRecyclerView);
        waitFor("the pinned jokes", () -> findText(top, JOKE_1) != null);
        assertEquals(View.VISIBLE, top.getVisibility());
        assertNotNull(findText(top, "置顶"));
        assertNotNull(findText(top, "本周最佳段子评选"));
        assertNotNull(findText(home, JOKE_4));
        // row finds the row around the ad text, and tapping it starts an intent whose address ends
        // in "/ad/joke1".
        row(findText(home, "笑一笑十年少")).performClick();
        assertTrue(Shadows.shadowOf(main).getNextStartedActivity().getDataString().endsWith("/ad/joke1"));
        // The loaded feed is saved to the disk cache under "joke_0".
        waitFor("the feed in the disk cache", () -> AppContext.getInstance().getDiskCacheUtil().getJokeList("joke_0") != null);
    }

    @Test
    public void categoryPageShowsOnlyItsJokes() {
        MainActivity main = openTab();
        // Index 6 is the 笑话 category, which shows JOKE_1 but not the home feed's JOKE_12.
        View category = page(main, 6);
        waitFor("the 笑话 jokes", () -> findText(category, "医生：少熬夜。我：好的，我今晚早点熬。") != null);
        assertNotNull(findText(category, JOKE_1));
        assertNull(findText(category, JOKE_12));
    }

    @Test
    public void pullRefreshesAndLoadMoreAppendsOlderJokes() {
        MainActivity main = openTab();
        View home = page(main, 0);
        waitFor("the feed", () -> findText(home, JOKE_12) != null);
        SmartRefreshLayout refresh = home.findViewById(R.id.refreshLayout);
        // JOKE_2 is not on the first page, so it can only appear after load-more.
        assertNull(findText(home, JOKE_2));

        assertTrue(refresh.autoLoadmore());
        waitFor("the older jokes", () -> findText(home, JOKE_2) != null);
        idleFor(1000);
        assertFalse(refresh.isLoading());

        // Nothing is newer than the first joke: the spinner still ends.
        assertTrue(refresh.autoRefresh());
        waitFor("the refresh to end", () -> {
            idleFor(100);
            return !refresh.isRefreshing();
        });
        assertNotNull(findText(home, JOKE_12));
    }

    @Test
    public void aLoadMoreWhileTheFirstPageLoadsStillEnds() throws Exception {
        // whileServerWaits runs the body with the server holding back its answers, so load-more
        // starts while the first page is still on its way. The loading state must still clear
        // within a second.
        whileServerWaits(() -> {
            SmartRefreshLayout refresh = page(openTab(), 0).findViewById(R.id.refreshLayout);
            assertTrue(refresh.autoLoadmore());
            idleFor(1000);
            assertFalse(refresh.isLoading());
        });
    }

    @Test
    public void feedRowOpensTheJoke() {
        MainActivity main = openTab();
        View home = page(main, 0);
        waitFor("the feed", () -> findText(home, JOKE_4) != null);
        row(findText(home, JOKE_4)).performClick();
        JokeDetailsActivity detail = startNext(main, JokeDetailsActivity.class);
        View root = detail.getWindow().getDecorView();
        waitFor("the joke", () -> JOKE_4.equals(((TextView) detail.findViewById(R.id.tv_content)).getText().toString()));
        waitFor("its reply", () -> findText(root, "好冷") != null);
        // The detail screen shows a content ad along with the joke and its reply.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.content_ad).getVisibility());
        assertNotNull(findText(root, "每天一个段子，烦恼少一半"));
    }
}
