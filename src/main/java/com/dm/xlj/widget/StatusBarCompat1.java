package com.dm.xlj.widget;

import android.content.Context;

/**
 * StatusBarCompat2's translucent status bar, and the bar's height for the screens that pad under it.
 */
public class StatusBarCompat1 extends StatusBarCompat2 {
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
