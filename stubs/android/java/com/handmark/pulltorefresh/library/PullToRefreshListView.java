// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which can't be had here.
// A ListView with the pull-down indicator as its one header row (so item positions start at 1)
// and the pull-up indicator as its footer row.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        // The divider set in XML on this view is meant for the list.
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.divider, android.R.attr.dividerHeight});
        if (a.hasValue(0)) {
            listView.setDivider(a.getDrawable(0));
        }
        if (a.hasValue(1)) {
            listView.setDividerHeight(a.getDimensionPixelSize(1, 0));
        }
        a.recycle();
        listView.addHeaderView(startIndicator, null, false);
        listView.addFooterView(endIndicator, null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /** Positions count the header row: the first item is at position 1. */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        View last = list.getChildAt(list.getChildCount() - 1);
        return list.getLastVisiblePosition() == list.getCount() - 1
                && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
    }

    @Override
    protected void onIndicatorShown(boolean start) {
        if (!start) {
            // Keep the growing footer row in sight.
            ListView list = getRefreshableView();
            list.smoothScrollToPosition(list.getCount() - 1);
        }
    }
}
