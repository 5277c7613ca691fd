/*
 * Robolectric tests of the "My" screens for a user freshly registered and logged in before each
 * test. Each test enters through the main screen's avatar (openMy), moves to child screens with
 * next and tap, and feeds a finished child's result back to its parent with returnResult, as the
 * system would. tap runs the main looper first and insists the view is enabled, so clicks land in
 * the order a user would make them. Server-side effects are checked by logging in again or calling
 * ApiManager directly. givePost reaches into the server's store by reflection to give seeded posts
 * to the user.
 */
package com.talraria.talraria.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.api.ApiManager;
import com.talraria.talraria.model.InvestorData;
import com.talraria.talraria.utils.CryptUtils;
import com.talraria.talraria.utils.Tools;
import com.talraria.talraria.utils.UserSaveUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "My" area of a user registered and logged in: my page, profile, settings, feedback, my replies and posts. */
@RunWith(RobolectricTestRunner.class)
public class MyAreaTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so every test registers under a new mobile
     * number.
     */
    private final String mobile = newMobile();
    private InvestorData user;

    @Before
    public void logIn() {
        user = registerAndLogin(mobile, "secret1");
    }

    @Test
    public void myPageShowsTheUserAndClosesAfterLogout() {
        MyActivity my = openMy();
        waitFor("the name", () -> user.getName().equals(text(my, R.id.tv_name)));
        ImageView head = my.findViewById(R.id.iv_head);
        // Glide keeps its Request as the ImageView's tag, so a completed tag means the avatar has
        // loaded.
        waitFor("the avatar", () -> head.getTag() instanceof com.bumptech.glide.request.Request
                && ((com.bumptech.glide.request.Request) head.getTag()).isComplete()); // Glide's request, loaded

        MySettingsActivity settings = next(my, R.id.tv_settings, MySettingsActivity.class);
        tap(settings.findViewById(R.id.tv_loginout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // The dialog's click posts work to the main looper, so the logout only takes effect after
        // an idle.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Tools.isLogin(app));
        // MyActivity closes only once it receives the settings screen's result after the logout.
        returnResult(my, settings);
        assertTrue(my.isFinishing());
    }

    @Test
    public void profileSaveShowsTheNewNameOnMyPage() {
        MyActivity my = openMy();
        MoreInfomationActivity info = next(my, R.id.tv_info, MoreInfomationActivity.class);
        tap(info.findViewById(R.id.ll_modifyName));
        // One character is below the two-to-twelve rule, so a toast appears and nothing is saved.
        info.et_nicheng.setText("改");
        tap(info.findViewById(R.id.btn_true));
        assertEquals("昵称在2到12位之间", ShadowToast.getTextOfLatestToast());
        // With an 11-character number, substring(7) keeps 4 characters, giving a 6-character name
        // inside the allowed range.
        String name = "改名" + mobile.substring(7);
        info.et_nicheng.setText(name);
        tap(info.findViewById(R.id.btn_true));
        idleFor(600); // the panel slides away
        tap(info.findViewById(R.id.ll_modifySex));
        tap(info.popWindow.getContentView().findViewById(R.id.tv_girl));
        // Leaving with unsaved changes asks for confirmation, and the positive button sends the
        // update.
        tap(info.findViewById(R.id.toolbar_back));
        android.app.AlertDialog leave = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        tap(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        waitToast("更新数据成功");

        returnResult(my, info);
        assertEquals(name, text(my, R.id.tv_name));
        // Logging in again reads the profile as the server stored it, including gender 0 for the
        // choice tapped above.
        InvestorData saved = login(mobile);
        assertEquals(name, saved.getName());
        assertEquals(0, saved.getGender());
    }

    @Test
    public void settingsCheckForUpdateAndSetTheLoginNameOnce() {
        MySettingsActivity settings = next(openMy(), R.id.tv_settings, MySettingsActivity.class);
        // The main screen already left its update prompt, so the new prompt is detected as a
        // different dialog object.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(settings.tv_version);
        waitFor("the update prompt", () -> ShadowDialog.getLatestDialog() != before);
        // In this prompt the negative button starts the download, whose intent data is the APK's
        // URL.
        tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().endsWith("/download/talraria-1.7.apk"));
        // Raising the installed versionCode to 17 makes the same check report that the app is up
        // to date.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 17;
        tap(settings.tv_version);
        waitToast("已经是最新版本");

        SetLoginNameActivity setName = next(settings, R.id.tv_setLoginName, SetLoginNameActivity.class);
        assertEquals(mobile, setName.et_LoginName.getText().toString());
        setName.et_LoginName.setText("u" + mobile);
        tap(setName.findViewById(R.id.toolbar_action));
        waitToast("修改成功");
        assertTrue(setName.isFinishing());
        // The new login name must log in to the same account.
        assertEquals(user.getInvestorId(), login("u" + mobile).getInvestorId());

        SetLoginNameActivity again = next(settings, R.id.tv_setLoginName, SetLoginNameActivity.class);
        // The login name can change only once: the field comes back disabled and a dialog says so.
        assertFalse(again.et_LoginName.isEnabled());
        Dialog once = ShadowDialog.getLatestDialog();
        assertEquals("登录名只能修改一次", ((TextView) once.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void feedbackNeedsTenCharacters() {
        FeedbackActivity feedback = next(openMy(), R.id.tv_feedback, FeedbackActivity.class);
        feedback.editText.setText("太短了");
        tap(feedback.toolbar_action);
        assertEquals("请输入至少10个字", ShadowToast.getTextOfLatestToast());
        feedback.editText.setText("希望增加夜间模式，晚上看着舒服些");
        tap(feedback.toolbar_action);
        waitFor("the feedback sent", feedback::isFinishing);
    }

    @Test
    public void eachMyRepliesTabListsTheUsersReply() {
        String[] replies = {"碎碎念回复" + mobile, "美图回复" + mobile, "段子回复" + mobile, "股票回复" + mobile};
        // The four replies go to a topic, another topic, a joke and a stock post. Their order
        // matches the order of the tabs.
        reply("topicId", 2, replies[0], ApiManager.getInstance()::addTopicReply);
        reply("topicId", 14, replies[1], ApiManager.getInstance()::addTopicReply);
        reply("jokeId", 2, replies[2], ApiManager.getInstance()::addJokeReply);
        reply("stockId", 2, replies[3], ApiManager.getInstance()::addStockReply);
        MyActivity my = openMy();
        TabLayout tabs = my.findViewById(R.id.tablayout);
        ViewPager pager = my.findViewById(R.id.viewPager);

        // Each tab must show its own reply and none of the other three.
        for (int i = 0; i < replies.length; i++) {
            tabs.getTabAt(i).select();
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
            String mine = replies[i];
            waitFor(mine, () -> findText(page, mine) != null);
            for (String other : replies) {
                if (!other.equals(mine)) {
                    assertNull(other, findText(page, other));
                }
            }
        }
    }

    @Test
    public void aLoadMoreWhileMyRepliesLoadStillEnds() throws Exception {
        MainActivity main = mainScreen();
        // Within whileServerWaits, every tab's first load is still pending when load-more is asked
        // for.
        whileServerWaits(() -> {
            tap(main.findViewById(R.id.toolbar_my));
            MyActivity my = startNext(main, MyActivity.class);
            ViewPager pager = my.findViewById(R.id.viewPager);
            for (int i = 0; i < 4; i++) {
                ((TabLayout) my.findViewById(R.id.tablayout)).getTabAt(i).select();
                int tab = i;
                waitFor("tab " + i, () -> ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView() != null);
                SmartRefreshLayout refresh = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.refreshLayout);
                assertTrue(refresh.autoLoadmore());
                idleFor(1000);
                // After a second of looper time the load-more must have ended, even though it
                // overlapped the first load.
                assertFalse("tab " + i, refresh.isLoading());
            }
        });
    }

    @Test
    public void leavingMyPageBeforeItsRepliesArriveIsQuiet() throws Exception {
        // The expired token makes the server's answers ones that could log the user out if the
        // screen handled them.
        UserSaveUtil.saveString(app, "accessToken", "expired");
        MainActivity main = mainScreen();
        whileServerWaits(() -> {
            tap(main.findViewById(R.id.toolbar_my));
            // The My screen is built from the intent the main screen started. It is then finished
            // and destroyed before any answer arrives.
            ActivityController<MyActivity> my = Robolectric.buildActivity(MyActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup();
            my.get().finish();
            my.pause().stop().destroy();
        });
        // waitFor keeps the looper running for two seconds, so any late answers are processed
        // before the check.
        long end = System.currentTimeMillis() + 2000;
        waitFor("the late answers", () -> System.currentTimeMillis() > end);
        assertTrue("the closed screen's answers were left alone", Tools.isLogin(app));
    }

    @Test
    public void myTopicsAndMyStockPostsOpenTheirDetail() throws Exception {
        String title = "我的帖子" + mobile;
        Map<String, String> topic = new HashMap<>();
        topic.put("accessToken", user.getAccessToken());
        topic.put("title", title);
        topic.put("content", "正文");
        // The topic published here has no pictures, unlike the seeded posts given below.
        topic.put("images", "");
        topic.put("type", "0");
        call((Request<String>) cb -> ApiManager.getInstance().addTopic(topic, cb));
        givePost("TOPIC", 4, user.getInvestorId());
        givePost("STOCK", 5, user.getInvestorId());
        givePost("STOCK", 6, user.getInvestorId());
        MyActivity my = openMy();

        MyActivity topics = next(my, R.id.tv_myTopic, MyActivity.class);
        waitFor(title, () -> findText(topics.getWindow().getDecorView(), title) != null);
        // The seeded topic has a thumbnail and the new one does not, so one row can be rebound
        // from one to the other.
        assertRowWithAPictureShowsNoneForAPostWithout(topics, "云南七日游记", title);
        tap(findText(topics.getWindow().getDecorView(), title));
        assertEquals(CircleDetailsActivity.class.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());

        MyActivity stocks = next(my, R.id.tv_myStock, MyActivity.class);
        waitFor("my stock posts", () -> findText(stocks.getWindow().getDecorView(), "成交量说明了什么") != null
                && findText(stocks.getWindow().getDecorView(), "基金定投一年小结") != null);
        assertRowWithAPictureShowsNoneForAPostWithout(stocks, "基金定投一年小结", "成交量说明了什么");
        tap(findText(stocks.getWindow().getDecorView(), "成交量说明了什么"));
        Intent detail = shadowOf(stocks).getNextStartedActivity();
        assertEquals(StockDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped stock post is the seeded post 6, passed to the detail as its stockId extra.
        assertEquals(6, detail.getIntExtra("stockId", 0));
    }

    /** The row of a post with a picture, bound again to a post without one as a scrolled list does. */
    private static void assertRowWithAPictureShowsNoneForAPostWithout(Activity list, String withPicture, String without) {
        RecyclerView view = list.findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder holder = view.getChildViewHolder(row(findText(view, withPicture)));
        ImageView picture = holder.itemView.findViewById(R.id.iv_thumbnail);
        assertNotNull(picture.getDrawable());
        // Rebinding the holder to the position of the post without a picture must clear the old
        // thumbnail, not leave it showing.
        view.getAdapter().bindViewHolder(holder, view.getChildAdapterPosition(row(findText(view, without))));
        assertNull(picture.getDrawable());
    }

    /** My page as the user opens it: the toolbar avatar of the main screen's first tab. */
    private static MyActivity openMy() {
        MainActivity main = mainScreen();
        tap(main.findViewById(R.id.toolbar_my));
        return startNext(main, MyActivity.class);
    }

    private static MainActivity mainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity always shows an update prompt on start, and tests wait for it so later
        // dialog checks start from a known latest dialog.
        waitFor("the main screen's update prompt", () -> ShadowDialog.getLatestDialog() != null);
        return main;
    }

    private static <T extends Activity> T next(Activity from, int row, Class<T> cls) {
        tap(from.findViewById(row));
        return startNext(from, cls);
    }

    /** The finished child's result reaches the activity that started it, as the system delivers it. */
    private static void returnResult(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // Hands back the child's request intent, result code and result data, then idles so the
        // parent's handling runs.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void waitToast(String text) {
        waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static InvestorData login(String loginName) {
        // Uses the same password as registration, encoded with CryptUtils as the login screen
        // sends it.
        return call((Request<InvestorData>) cb -> ApiManager.getInstance().login(loginName, CryptUtils.encode("secret1"), cb)).getData();
    }

    /**
     * Matches the signature shared by addTopicReply, addJokeReply and addStockReply, so reply can
     * take any of them as a method reference.
     */
    private interface Send {
        void send(Map<String, String> param, com.talraria.talraria.api.http.MyCallback<com.talraria.talraria.api.http.ApiResult<String>> cb);
    }

    /** The user's reply to a post, as the reply screens send it. */
    private void reply(String idKey, int id, String content, Send send) {
        Map<String, String> param = new HashMap<>();
        param.put("type", "0");
        // idKey names the kind of post, for example topicId, jokeId or stockId.
        param.put(idKey, "" + id);
        param.put("replyId", "0");
        param.put("content", content);
        param.put("accessToken", user.getAccessToken());
        call((Request<String>) cb -> send.send(param, cb));
    }

    /** No command publishes a stock post or one with pictures: the stand-in hands a seeded one to the user. */
    @SuppressWarnings("unchecked")
    private static void givePost(String kindName, int postId, int investorId) throws Exception {
        // The server's store is shared with its request threads, so it is read and changed only
        // while holding its monitor.
        Object store = serverStore();
        Field posts = store.getClass().getDeclaredField("posts");
        posts.setAccessible(true);
        synchronized (store) {
            for (Map.Entry<?, ?> kind : ((Map<?, ?>) posts.get(store)).entrySet()) {
                // Kinds are matched by name because their type is not visible here. A missing
                // postId makes get return null and put throw.
                if (kind.getKey().toString().equals(kindName)) {
                    ((Map<String, Object>) ((Map<?, ?>) kind.getValue()).get(postId)).put("investorId", investorId);
                }
            }
        }
    }
}
