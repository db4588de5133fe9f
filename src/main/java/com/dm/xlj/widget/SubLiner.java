/*
 * Binds a list of CanOrderBean days to the lv_order list inside a given view, one row per day.
 * setList must be called before the list queries the adapter, since getCount reads list.size().
 * For each row the adapter writes the day's getToday text into the row's SubLinerLayout. It also
 * hands that view the time list OrderListUtils.oneDayPrare derives for that position.
 */
package com.dm.xlj.widget;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dm.xlj.R;
import com.dm.xlj.bean.CanOrderBean;
import com.dm.xlj.util.OrderListUtils;

import java.util.ArrayList;

public class SubLiner {
    private ArrayList<CanOrderBean> list;
    private Context context;
    private int oneWidth;
    private ArrayList<String> after_list;

    public SubLiner(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<CanOrderBean> list) {
        this.list = list;
    }

    /**
     * The three set methods differ only in the list type they cast lv_order to: NoScrollListView
     * here, plain ListView in the other two.
     */
    public void setView(View view, int mScreenWidth) {
        final NoScrollListView lv_order = (NoScrollListView) view.findViewById(R.id.lv_order);
        lv_order.setAdapter(new OrderAdapter());
        oneWidth = (int) (mScreenWidth * 0.045);
    }
    public void setListView(View view, int mScreenWidth) {
        final ListView lv_order = (ListView) view.findViewById(R.id.lv_order);
        lv_order.setAdapter(new OrderAdapter());
        oneWidth = (int) (mScreenWidth * 0.045);
    }

    public void setHeightView(View view, int mScreenWidth) {
        final ListView lv_order = (ListView) view.findViewById(R.id.lv_order);
        lv_order.setAdapter(new OrderAdapter());
        oneWidth = (int) (mScreenWidth * 0.045);
    }


    class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused; after_list is
            // overwritten per row, so it holds only the last row's result.
            View view = LayoutInflater.from(context).inflate(R.layout.item_lv_order, null);
            SubLinerLayout sub = (SubLinerLayout) view.findViewById(R.id.sub);
            sub.setText(list.get(position).getToday());
            after_list = OrderListUtils.oneDayPrare(list, position);
            Log.i("GifHeaderParser", "getView: " + after_list.size());
            sub.setUser_time(after_list);
            return view;
        }
    }
}
