// Stand-in for the PullToRefresh library (com.handmark.pulltorefresh.library), which can't be had here.
package com.handmark.pulltorefresh.library;

/** The pull indicators' texts, as reached through PullToRefreshBase.getLoadingLayoutProxy. */
public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
