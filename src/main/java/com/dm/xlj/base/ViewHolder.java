/*
 * Caches a row's child views by id in a SparseArray. The holder is made together with the inflated
 * row and stored as that row's tag, so a recycled convertView leads back to the same holder and
 * its cache. get either inflates a row or recovers its holder, then records the current position.
 * Each setter finds its view through getView and changes that one child.
 */
package com.dm.xlj.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;

/**
 * The views of one row of a BaseListAdapter, and the row's position.
 */
public class ViewHolder {
    /**
     * Filled lazily by getView. An id with no view stores null, so it is looked up again on every
     * call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final Context context;
    private int mPosition;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // get casts this tag back, so any convertView given to get must come from this class.
        convertView.setTag(this);
    }

    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(context, parent, layoutId) : (ViewHolder) convertView.getTag();
        // Overwritten on every reuse, so getmPostion gives the row now bound, not the one first
        // inflated.
        holder.mPosition = position;
        return holder;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getmPostion() {
        return mPosition;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
    }

    public void setTextDrawableRight(int viewId, Drawable drawable) {
        if (drawable != null) {
            // setCompoundDrawables draws nothing without bounds, so they are set from the
            // drawable's minimum size. A null drawable clears the right drawable.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        }
        TextView tv = getView(viewId);
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public void setImageUrl(int viewId, String url) {
        ImageView iv = getView(viewId);
        // The default icon shows while the picture loads and again if loading fails.
        Glide.with(context).load(url).placeholder(R.mipmap.default_icon).error(R.mipmap.default_icon).into(iv);
    }

    public void setImageViewDrawableByResId(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
    }

    public void setDrawable(int viewId, int drawableRes) {
        getView(viewId).setBackgroundResource(drawableRes);
    }

    public void setVisibility(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
    }
}
