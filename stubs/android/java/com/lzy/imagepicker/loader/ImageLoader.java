// Stand-in for the image picker library (com.lzy.imagepicker), which can't be had here: how it shows a picture.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
