package com.talraria.talraria.activity;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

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

import static org.junit.Assert.assertEquals;

/** The photo viewer opened from a picture in a topic's content. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class PhotoViewActivityTest extends ServerTest {

    @Test
    public void opensOnTheTappedPictureAndPagesOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        assertEquals("旅游", tabs.getTabAt(14).getText().toString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(14).performClick();
        idleFor(1000);
        CircleChildFragmentTopicBbsTag travel = Topics.page(main, "topicBbs", CircleChildFragmentTopicBbsTag.class, Tag.TAG_114);
        waitFor("the row", () -> findText(travel.getView(), "云南七日游记") != null);
        findText(travel.getView(), "云南七日游记").performClick();
        CircleDetailsActivity detail = startNext(main, CircleDetailsActivity.class);

        // blocks: a text, then pictures 洱海, 古城, 雪山
        waitFor("the content", () -> findText(detail.recyclerContentView, "古城") != null);
        View picture = ((View) findText(detail.recyclerContentView, "古城").getParent()).findViewById(R.id.item_image);
        waitFor("the picture loaded", picture::hasOnClickListeners);
        picture.performClick();
        PhotoViewActivity viewer = startNext(detail, PhotoViewActivity.class);
        assertEquals(1, viewer.mViewPager.getCurrentItem());
        assertEquals("2/3", viewer.picture_iv_index.getText().toString());
        viewer.mViewPager.setCurrentItem(2);
        assertEquals("3/3", viewer.picture_iv_index.getText().toString());
    }
}
