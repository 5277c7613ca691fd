/*
 * Shows a swipeable full-screen gallery of images delivered as a sticky PhotoEvent, with a page
 * index and a save button. The activity registers with EventBus in onStart, then stores the
 * delivered event and builds the pager from it. Each page inflates an item layout, tags it with
 * its position and loads a bitmap or a GIF through Glide, depending on the item's type. Saving
 * reads the drawing cache of the current page's image and writes it as a JPEG to an app cache
 * directory. It then inserts the image into the media store and asks the media scanner to index
 * the file.
 */
package com.talraria.talraria.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.PhotoView;
import com.talraria.talraria.R;
import com.talraria.talraria.base.BaseActivity;
import com.talraria.talraria.base.GlideApp;
import com.talraria.talraria.model.ImageTypeEnum;
import com.talraria.talraria.model.PhotoEvent;
import com.talraria.talraria.model.PhotoItem;
import com.talraria.talraria.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoViewActivity extends BaseActivity {

    @BindView(R.id.photo_vp)
    public ViewPager mViewPager;

    @BindView(R.id.picture_iv_back)
    public ImageView picture_iv_back;

    @BindView(R.id.picture_iv_index)
    public TextView picture_iv_index;

    @BindView(R.id.picture_iv_save)
    public ImageView picture_iv_save;


    /**
     * Null until the sticky event arrives. The adapter and the page listener both read it, so the
     * pager must not get an adapter before it is set.
     */
    private PhotoEvent photoEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoview_pager);
        ButterKnife.bind(this);

        picture_iv_back.setOnClickListener((View v) -> {
            PhotoViewActivity.this.finish();
        });

        picture_iv_save.setOnClickListener((View v) -> {
            // Before the event arrives the pager has no pages, so the save button does nothing.
            if (mViewPager != null && mViewPager.getChildCount() != 0) {
                // pages are tagged with their position in instantiateItem
                View current = mViewPager.findViewWithTag(mViewPager.getCurrentItem());
                // The image view is looked up inside the tagged page, so the save uses the page on
                // screen rather than a neighbouring page the pager keeps alive.
                ImageView imageView = current == null ? null : current.findViewById(R.id.picture_iv_item);
                if (imageView != null) {
                    try {
                        saveImageToGallery(this, imageView);
                    } catch (Exception e) {
                        Toast.makeText(this, "图片保存失败：" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * The page listener is added before setCurrentItem so that a starting position other than 0
     * updates the index. For example, position 2 of 5 fires onPageSelected(2) and the index
     * changes from 1/5 to 3/5. When the position is 0 there is no page change, and the initial 1/
     * text stays correct.
     */
    private void showPhoto() {
        picture_iv_index.setText("1/" + photoEvent.getPhotoItemList().size());
        mViewPager.setAdapter(new ViewPagerAdapter());
        mViewPager.addOnPageChangeListener(new ViewPagerChangeListener());
        mViewPager.setCurrentItem(photoEvent.getPosition());
    }

    /**
     * 保存图片至系统相册
     *
     * @param context   上下文
     * @param imageView 存的图片View
     */
    public static void saveImageToGallery(Context context, ImageView imageView) throws Exception {
        // Without external storage the method shows a toast and returns normally, so the caller's
        // catch never runs.
        if (!Tools.existsSdcard()) {
            Toast.makeText(context, "Sdcard未加载", Toast.LENGTH_LONG).show();
            return;
        }
        // The bitmap is read from the view's drawing cache, so the saved image is what the view
        // currently renders. If the cache is null, the else branch reports failure.
        imageView.setDrawingCacheEnabled(true);
        Bitmap bmp = imageView.getDrawingCache();
        if (bmp != null) {
            // 首先保存图片
            File appDir = Tools.getCacheDir(context, "talraria");
            if (!appDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                appDir.mkdir();
            }
            // The file name is the current time in milliseconds plus .jpg.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            if (!file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // The finally block closes the stream even when compress or flush throws. The
            // exception then reaches the click handler, which shows it in a toast.
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }

            // 其次把文件插入到系统图库
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            Toast.makeText(context, "图片保存成功" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, "图片保存失败", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart delivers any pending sticky PhotoEvent right away, which triggers
        // onPhotoEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Registration lasts from onStart to onPause, so events posted while the screen is paused
        // are not received.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sticky delivery lets the sender post the event before this activity is registered.
     */
    @Subscribe(sticky = true)
    public void onPhotoEvent(PhotoEvent photoEvent) {
        this.photoEvent = photoEvent;
        showPhoto();
        // The event is needed only once. Removing it and unregistering stop a later onStart or
        // post from rebuilding the adapter.
        EventBus.getDefault().removeStickyEvent(photoEvent);
        EventBus.getDefault().unregister(this);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @SuppressLint("InflateParams")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //设置图片Url
            View view = getLayoutInflater().inflate(R.layout.photoview_item, null);
            // The tag is an Integer. findViewWithTag compares tags with equals, so the autoboxed
            // getCurrentItem value matches this page.
            view.setTag(position);
            PhotoView picture_iv_item = view.findViewById(R.id.picture_iv_item);
            PhotoItem data = photoEvent.getPhotoItemList().get(position);
            // The item type is compared with enum ordinals. STATIC loads a bitmap and DYNAMIC
            // loads a GIF. Any other value loads nothing and leaves the page blank.
            if (data.getImageType() == ImageTypeEnum.STATIC.ordinal()) {
                GlideApp.with(PhotoViewActivity.this).asBitmap().load(data.getImage()).error(R.mipmap.img_error).into(picture_iv_item);
            }
            if (data.getImageType() == ImageTypeEnum.DYNAMIC.ordinal()) {
                GlideApp.with(PhotoViewActivity.this).asGif().load(data.getImage()).error(R.mipmap.img_error).into(picture_iv_item);
            }
            container.addView(view);
            return view;
        }
        @Override
        public int getCount() {
            return photoEvent.getPhotoItemList().size();
        }
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    private class ViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Positions start at 0, so the index adds 1. For example, position 0 of 4 shows 1/4.
            picture_iv_index.setText((position + 1) + "/" + photoEvent.getPhotoItemList().size());
        }
    }

}
