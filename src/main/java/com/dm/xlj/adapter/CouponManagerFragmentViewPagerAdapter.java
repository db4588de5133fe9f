/*
 * Backs a ViewPager with a list of CouponFragment pages supplied by the caller, and four fixed tab
 * titles. setCount1 to setCount4 fill slots 0 to 3 of counts, and getPageTitle adds a slot's count
 * once it is set. Both arrays have four entries, so the fragment list must hold at most four
 * pages.
 */
package com.dm.xlj.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dm.xlj.ui.fragment.CouponFragment;

import java.util.ArrayList;

/** The four coupon tabs; each title carries its tab's coupon count once the tab has loaded. */
public class CouponManagerFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private static final String[] TITLES = {"全部", "领取中", "已领完", "已结束"};
    private final ArrayList<CouponFragment> fragments;
    private final String[] counts = new String[4];

    public CouponManagerFragmentViewPagerAdapter(FragmentManager fm, ArrayList<CouponFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setCount1(String count) {
        counts[0] = count;
    }

    public void setCount2(String count) {
        counts[1] = count;
    }

    public void setCount3(String count) {
        counts[2] = count;
    }

    public void setCount4(String count) {
        counts[3] = count;
    }

    @Override
    public CouponFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Example: after setCount2("3"), position 1 gives TITLES[1] + "(3)". A slot that was never
        // set stays null and gives the bare title.
        return counts[position] == null ? TITLES[position] : TITLES[position] + "(" + counts[position] + ")";
    }
}
