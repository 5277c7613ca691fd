/*
 * Tests the splash screen and the main screen against the running server. HeldSplashTimer shadows
 * StartActivity's inner timetask class so that its run blocks on a static latch. Each splash test
 * sets that latch before building StartActivity: a count of 1 holds the splash open until the test
 * counts down, and a count of 0 lets the task go through at once. The MainActivity tests build the
 * activity directly. They check the update dialog's download intent, that each bottom radio button
 * shows only its own tab fragment, and that the first back press only warns.
 */
package com.talraria.talraria.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.TextView;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.fragment.TagListBookFragment;
import com.talraria.talraria.fragment.TagListJokeFragment;
import com.talraria.talraria.fragment.TagListStockFragment;
import com.talraria.talraria.fragment.TagListTopicBbsFragment;
import com.talraria.talraria.fragment.TagListTopicPicFragment;
import com.talraria.talraria.model.TagKeyEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.HeldSplashTimer.class)
public class StartTest extends ServerTest {

    /** Holds the splash's 3 s timer task until the test lets it go, however slow the machine. */
    @Implements(className = "com.talraria.talraria.activity.StartActivity$timetask", isInAndroidSdk = false)
    public static class HeldSplashTimer {
        /**
         * Static because Robolectric makes the shadow instances itself. Each test must set it
         * before a timetask runs, or await fails with a NullPointerException on null.
         */
        static CountDownLatch release;
        /**
         * Robolectric injects the real TimerTask being shadowed, so the real run can be called
         * later.
         */
        @RealObject
        TimerTask task;

        @Implementation
        public void run() throws InterruptedException {
            // Blocks only the thread that runs the task, so the main looper and the ad load keep
            // working while the splash is held.
            release.await();
            // directlyOn calls the real run of the named class, skipping this shadow, so the call
            // doesn't come back here.
            Shadow.directlyOn(task, "com.talraria.talraria.activity.StartActivity$timetask", "run");
        }
    }

    @Test
    public void splashOpensTheMainScreenWithTheFirstTabsFeed() {
        // A count of 1 keeps the splash from ending until the test counts down below.
        HeldSplashTimer.release = new CountDownLatch(1);
        // The package's launcher intent starts the splash as a tap on the app icon would.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // The ad counts as shown once iv_start carries a tag under the R.id.img key.
        waitFor("the start-up ad", () -> start.findViewById(R.id.iv_start).getTag(R.id.img) != null);
        // The timer is still held, so the splash must not have ended on its own.
        assertFalse(start.isFinishing());

        // Releases the held run, which lets the real timer task end the splash.
        HeldSplashTimer.release.countDown();
        waitFor("the splash to end", start::isFinishing);
        MainActivity main = startNext(start, MainActivity.class);
        // The first tab's fragment is looked up by the TOPIC_BBS tag key it was added with.
        RecyclerView feed = main.getSupportFragmentManager().findFragmentByTag(TagKeyEnum.TOPIC_BBS.tagKey)
                .getView().findViewById(R.id.recyclerView);
        waitFor("the first tab's feed", () -> feed.getAdapter().getItemCount() > 1);
    }

    @Test
    public void backingOutOfTheSplashOpensNothing() throws InterruptedException {
        // A count of 0 lets the timer task run straight through if it fires, so only cancellation
        // can keep it quiet.
        HeldSplashTimer.release = new CountDownLatch(0);
        ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Sleeping 3.5 s outlasts the splash's 3 s timer, so a task still scheduled would have
        // started something by now.
        Thread.sleep(3500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void mainScreenOffersTheNewVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The update check answers asynchronously, so the test waits until the latest dialog is an
        // AlertDialog that is showing.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到有新版本是否下载？", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        // In this dialog the negative button is the one expected to start the download.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor("the click", () -> true);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The download opens as an ACTION_VIEW whose data URI ends in the apk file name.
        assertTrue(browser.getDataString().endsWith("talraria-1.7.apk"));
    }

    @Test
    public void eachRadioButtonShowsItsTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The three arrays are parallel: index i pairs a button, its fragment tag key and its
        // fragment class. The order starts at rb_2, so the first click changes tab, and ends on
        // rb_1 to come back to the first tab.
        int[] buttons = {R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5, R.id.rb_1};
        TagKeyEnum[] keys = {TagKeyEnum.TOPIC_PIC, TagKeyEnum.JOKE, TagKeyEnum.STOCK, TagKeyEnum.BOOK, TagKeyEnum.TOPIC_BBS};
        Class<?>[] tabs = {TagListTopicPicFragment.class, TagListJokeFragment.class, TagListStockFragment.class,
                TagListBookFragment.class, TagListTopicBbsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            waitFor("the tab", () -> true);
            for (int j = 0; j < keys.length; j++) {
                Fragment tab = main.getSupportFragmentManager().findFragmentByTag(keys[j].tagKey);
                // Only the clicked tab must exist as its class and be visible.
                if (j == i) {
                    assertTrue(tabs[j].isInstance(tab));
                    assertTrue(tab.isVisible());
                } else {
                    // A tab that has not been opened yet may not exist at all; any other tab must
                    // be hidden.
                    assertTrue(tab == null || tab.isHidden());
                }
            }
        }
    }

    @Test
    public void firstBackOnlyWarns() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // onKeyDown returns true, meaning the first back press is consumed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
