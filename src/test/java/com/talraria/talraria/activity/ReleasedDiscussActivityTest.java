/*
 * Drives the whole publish path of a discussion topic on the main screen, from a logged-out user
 * to the topic showing in the feed. The toolbar's add button is tapped twice: first it refuses and
 * sends the user to log in, then it opens ReleasedDiscussActivity. The editor's save action is
 * tapped once per missing piece, to check each validation toast. A picked album image is then
 * handed back as the picker's result. Once the editor closes with a success toast, the test
 * refreshes the BBS topic feed until the uniquely titled topic appears.
 */
package com.talraria.talraria.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.fragment.CircleChildFragmentTopicBbs;
import com.talraria.talraria.fragment.Topics;
import com.talraria.talraria.model.Tag;
import com.talraria.talraria.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a talk topic from the tab's toolbar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ReleasedDiscussActivityTest extends ServerTest {

    @Test
    public void publishNeedsLoginAndATitleThenTheTopicLandsInTheFeed() throws Exception {
        // setup() runs the whole create-to-resume lifecycle; nobody is logged in yet, so the first
        // tap on add is refused.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View add = main.findViewById(R.id.toolbar_add);
        add.performClick();
        assertEquals("你还未登录,请先登录！", ShadowToast.getTextOfLatestToast());
        // The refused tap must have started MyLoginActivity; the user then registers and logs in
        // directly instead of through that screen.
        startNext(main, MyLoginActivity.class);
        registerAndLogin(newMobile(), "secret1");

        // The same add view is tapped again, now with a session, so this time it opens the publish
        // editor.
        add.performClick();
        ReleasedDiscussActivity publish = startNext(main, ReleasedDiscussActivity.class);
        // The default of -1 makes a missing "type" extra fail the check rather than pass as 0.
        assertEquals(0, publish.getIntent().getIntExtra("type", -1));
        publish.toolbar_action.performClick();
        assertEquals("必须填写标题", ShadowToast.getTextOfLatestToast());
        // newMobile gives a fresh suffix, so the title is unique and later matches only this topic
        // in the feed.
        String title = "我的新帖" + newMobile();
        publish.et_title.setText(title);
        publish.toolbar_action.performClick();
        // A title alone is not enough: the editor also wants body text or one image.
        assertEquals("必须填写帖子内容或者选择一张图片", ShadowToast.getTextOfLatestToast());
        // a picture from the album instead of a text
        File jpeg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        // A real 40x30 JPEG is written to the cache dir, so the picker result below points at an
        // existing file.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        // Granting read access up front lets the album path go on without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        publish.my_recycle.findViewById(R.id.footer_image).performClick();
        // The footer opens a popup window, and its album entry starts the picker for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_openAlbum).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(Constant.RequestCode.SelectPhoto, pick.requestCode);
        // Answers the picker as a gallery would, with RESULT_OK and the file's URI as data.
        shadowOf(publish).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg)));
        publish.toolbar_action.performClick();
        // Publishing runs asynchronously, so the test polls until the editor finishes.
        waitFor("the topic sent", publish::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());

        CircleChildFragmentTopicBbs home = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbs.class, Tag.TAG_BBS);
        RecyclerView feed = home.getView().findViewById(R.id.recyclerView);
        // More than one item means the first page of the feed has arrived.
        waitFor("the first load", () -> feed.getAdapter().getItemCount() > 1);
        // Lets the first load settle before a pull-to-refresh is forced.
        idleFor(1500);
        ((SmartRefreshLayout) home.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // The refresh has to bring the new topic in, matched by its unique title.
        waitFor("the new topic in the feed", () -> findText(home.getView(), title) != null);
    }
}
