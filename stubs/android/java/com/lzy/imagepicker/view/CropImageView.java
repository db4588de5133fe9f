// Stand-in for the image picker library (com.lzy.imagepicker), which can't be had here: the crop frame's shapes.
package com.lzy.imagepicker.view;

public final class CropImageView {
    public enum Style {
        RECTANGLE
    }

    private CropImageView() {
    }
}
