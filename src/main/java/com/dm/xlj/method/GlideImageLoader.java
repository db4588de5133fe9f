/*
 * Links the image picker's loader interface to Glide. It loads the local file at path, scales it
 * to the requested size, centre-crops it and shows default_icon on failure.
 */
package com.dm.xlj.method;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/** Shows the picker's local pictures with Glide. */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        Glide.with(activity).load(new File(path)).error(R.mipmap.default_icon).override(width, height)
                .centerCrop().into(imageView);
    }
}
