/*
 * Stand-in for youth Banner 1.4.x (com.youth.banner), written for this project: only the
 * members the app calls, plus getCurrentItem() for tests.
 *
 * A FrameLayout holding a ViewPager with one page per image. start() builds the pages from the
 * last setImages() with the image loader and starts auto-play, which turns to the next page
 * (wrapping to the first) every DELAY_MS until stopAutoPlay(). A tap on a page calls
 * OnBannerClick with its 0-based position.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    private final List<View> pages = new ArrayList<>();
    private ImageLoaderInterface<? extends View> imageLoader;
    private OnBannerListener bannerListener;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            int count = pages.size();
            if (count > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoaderInterface<? extends View> loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        bannerListener = listener;
        return this;
    }

    /** Keeps the list for the next start(); entries are handed to the loader as they are. */
    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    /** Builds one page per image, shows the first one and starts auto-play. */
    public Banner start() {
        pages.clear();
        if (imageLoader != null) {
            for (int i = 0; i < images.size(); i++) {
                View page = makePage(imageLoader, getContext(), images.get(i));
                final int position = i;
                page.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bannerListener != null) {
                            bannerListener.OnBannerClick(position);
                        }
                    }
                });
                pages.add(page);
            }
        }
        viewPager.setAdapter(new PagesAdapter(new ArrayList<>(pages)));
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, DELAY_MS);
    }

    public void stopAutoPlay() {
        handler.removeCallbacks(nextPage);
    }

    /** 0-based index of the page shown. */
    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    private static <T extends View> T makePage(ImageLoaderInterface<T> loader, Context context,
                                               Object path) {
        T view = loader.createImageView(context);
        loader.displayImage(context, path, view);
        return view;
    }

    /** Pages are made up front by start(); the adapter only adds and removes them. */
    private static class PagesAdapter extends PagerAdapter {
        private final List<View> views;

        PagesAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
