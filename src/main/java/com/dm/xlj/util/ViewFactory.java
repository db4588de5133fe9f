/*
 * Makes one center-cropped banner page, with default_icon shown while loading and when the load
 * fails.
 */
package com.dm.xlj.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;

/** Banner pages: an ImageView loading a picture from its URL. */
public class ViewFactory {
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(url).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(imageView);
        return imageView;
    }
}
