package com.dm.xlj.widget;

import android.content.Context;
import android.os.Handler;

/**
 * Handler that only stores the Context it was constructed with.
 */
public class CycleViewPagerHandler extends Handler {

    Context context;

    public CycleViewPagerHandler(Context ctx) {
        this.context = ctx;
    }
}
