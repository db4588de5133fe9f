package com.dm.xlj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener how far it is scrolled, so a title bar can fade in.
 */
public class TranslucentScrollView extends ScrollView {
    private TranslucentListener listener;

    public TranslucentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTranslucentListener(TranslucentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.translucentAlpha(t);
        }
    }

    public interface TranslucentListener {
        /** @param alpha the scroll distance in px */
        void translucentAlpha(int alpha);
    }
}
