/*
 * Pages one ImageView per URL. instantiateItem builds the view and has Glide load the URL into it,
 * with a default icon on error. The view itself is the page key, so isViewFromObject compares
 * identity and destroyItem removes that same view.
 */
package com.dm.xlj.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;

import java.util.ArrayList;

/**
 * The pages of the image preview: one full-size picture per URL.
 */
public class ImageAdapter extends PagerAdapter {
    private final Context context;
    private final ArrayList<String> urls;

    public ImageAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A new view is built for each page and none is cached, so paging back to a destroyed page
        // loads its picture again.
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(context).load(urls.get(position)).error(R.mipmap.default_icon).into(image);
        // MATCH_PARENT in both directions lets FIT_CENTER scale the picture within the whole page.
        container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
