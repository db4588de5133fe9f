/*
 * Feeds a ViewPager with a caller-supplied list of TradeManagerFragment pages and gives each page
 * a tab title by its index. getItemPosition returns POSITION_NONE, so on notifyDataSetChanged
 * every page is treated as changed and rebuilt, and a changed list shows at once.
 */
package com.dm.xlj.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dm.xlj.ui.fragment.TradeManagerFragment;

import java.util.ArrayList;

public class TradeManagerFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<TradeManagerFragment> fragments;

    public TradeManagerFragmentAdapter(FragmentManager fm, ArrayList<TradeManagerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public TradeManagerFragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are fixed by index: 0 to 4 each have their own label, and any index from 5 up
        // gets the last one.
        if (position == 0) {
            return "全部";
        } else if (position == 1) {
            return "待付款";
        } else if (position == 2) {
            return "待服务";

        } else if (position == 3) {
            return "进行中";

        } else if (position == 4) {
            return "待评价";

        } else {
            return "已取消";
        }
    }
}
