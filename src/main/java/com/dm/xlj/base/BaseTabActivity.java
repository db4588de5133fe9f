package com.dm.xlj.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Base of the screens shown as tabs of MainTabActivity; the same order as BaseActivity.
 */
public abstract class BaseTabActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutID());
        initView();
        getData();
        initEvent();
        doOther();
    }

    /** A tab's dialogs need the tab host's window, as a tab has no window token of its own. */
    @Override
    public Object getSystemService(String name) {
        if (WINDOW_SERVICE.equals(name) && getParent() != null) {
            return getParent().getSystemService(name);
        }
        return super.getSystemService(name);
    }

    public abstract int getLayoutID();

    public abstract void initView();

    public abstract void getData();

    public abstract void initEvent();

    protected abstract void doOther();

    @Override
    public void onClick(View v) {
    }
}
