// Stand-in for com.custom.vg.list (a wrapping list of label views), which can't be had here:
// the adapter type that list takes, with the members the app's adapter overrides.
package com.custom.vg.list;

import android.view.View;
import android.view.ViewGroup;

public abstract class CustomAdapter {
    public abstract int getCount();

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
