/*
 * Callback through which a fragment reports a tab position and its count text.
 */
package com.dm.xlj.ui.fragment;

public interface SetupWithTablayoutData {
    void SetupWithTablayout(int position, String num);
}
