/*
 * Robolectric tests of PhotoViewActivity reached as a user would: from the main screen's travel
 * tab, through a seeded diary topic, tapping its second picture. openTravelDiaryPicture walks that
 * path and returns the viewer. One test checks the page index text, and the other saves the shown
 * picture and inspects what the content resolver received.
 */
package com.talraria.talraria.activity;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talraria.talraria.R;
import com.talraria.talraria.ServerTest;
import com.talraria.talraria.fragment.CircleChildFragmentTopicBbsTag;
import com.talraria.talraria.fragment.Topics;
import com.talraria.talraria.model.Tag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo viewer opened from a picture in a topic's content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PhotoViewActivityTest extends ServerTest {

    @Test
    public void opensOnTheTappedPictureAndPagesOn() {
        PhotoViewActivity viewer = openTravelDiaryPicture();
        // The tapped picture is the second of three, so the pager starts at index 1 and the label
        // reads 2/3.
        assertEquals(1, viewer.mViewPager.getCurrentItem());
        assertEquals("2/3", viewer.picture_iv_index.getText().toString());
        viewer.mViewPager.setCurrentItem(2);
        assertEquals("3/3", viewer.picture_iv_index.getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheShownPictureToTheGallery() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoViewActivity viewer = openTravelDiaryPicture();
        // The pager's pages are tagged with their position, so tag 1 is the page shown on opening.
        ImageView shown = viewer.mViewPager.findViewWithTag(1).findViewById(R.id.picture_iv_item);
        waitFor("the picture", () -> shown.getDrawable() != null);
        ShadowContentResolver gallery = shadowOf(viewer.getContentResolver());
        // the resolver numbers its first insert 1
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Captures the bytes the viewer writes for the first inserted image.
        gallery.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), written);

        viewer.picture_iv_save.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片保存成功"));
        ShadowContentResolver.InsertStatement entry = gallery.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.getUri());
        assertEquals("image/jpeg", entry.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        Bitmap saved = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size());
        // The saved image has the ImageView's laid-out size, not the size of the file it was
        // loaded from.
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
    }

    private PhotoViewActivity openTravelDiaryPicture() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals("旅游", tabs.getTabAt(14).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(14).performClick();
        // Gives the pager time to switch to the travel page and start its load.
        idleFor(1000);
        CircleChildFragmentTopicBbsTag travel = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbsTag.class, Tag.TAG_114);
        waitFor("the row", () -> findText(travel.getView(), "云南七日游记") != null);
        findText(travel.getView(), "云南七日游记").performClick();
        CircleDetailsActivity detail = startNext(main, CircleDetailsActivity.class);

        // blocks: a text, then pictures 洱海, 古城, 雪山
        waitFor("the content", () -> findText(detail.recyclerContentView, "古城") != null);
        // The caption and its picture share a parent view, so the picture is found from the
        // caption's text.
        View picture = ((View) findText(detail.recyclerContentView, "古城").getParent()).findViewById(R.id.item_image);
        // The click listener is set only once the picture has loaded, so tapping earlier would do
        // nothing.
        waitFor("the picture loaded", picture::hasOnClickListeners);
        picture.performClick();
        return startNext(detail, PhotoViewActivity.class);
    }
}
