/*
 * Feeds a ViewPager with one ImageView per raw GIF resource id, created when a page is needed and
 * loaded as an animated GIF by Glide. The page count is the length of the id array, and each
 * ImageView is its own page key, so the pager matches views to pages by identity and removes them
 * when they leave.
 */
package com.example.jsquare.goodmorningvideostatus;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Pager adapter of GifviewActivity: one page per raw GIF id, each showing that GIF animated.
 */
class MyAdapter extends PagerAdapter {
    private Context mContext;
    private final int[] gifs;

    public MyAdapter(Context c, int[] gifs) {
        mContext = c;
        this.gifs = gifs;
    }

    @Override
    public int getCount() {
        return gifs.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        // DiskCacheStrategy.SOURCE caches the original GIF data rather than decoded results.
        Glide.with(mContext).load(gifs[position]).asGif().crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
