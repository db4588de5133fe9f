/*
 * Shows the order lists in six tabbed TradeManagerFragment pages held in a ViewPager. Each page
 * gets a select code and the shared mStatus callback. A "type" extra of "1" or "2" opens page 1 or
 * 2 at start. Through mStatus a fragment can ask for the page matching a state code to reload its
 * data.
 */
package com.dm.xlj.ui.home.trademanager;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.TradeManagerFragmentAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.ui.fragment.TradeManagerFragment;

import java.util.ArrayList;

public class TradeManagerActivity extends BaseActivity {

    private FragmentManager manager;
    private TradeManagerFragmentAdapter adapter;
    private ArrayList<TradeManagerFragment> mFragmentArrayList;
    private ViewPager viewpager_trade;
    private ImageView left_title_back;
    private TextView normal_title_text;


    @Override
    public int getLayoutID() {
        return R.layout.activity_trade_manager;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        manager = getSupportFragmentManager();
        mFragmentArrayList = new ArrayList<>();
        // Page order fixes the index of each select code: index 0 has code 6, and indexes 1 to 5
        // have codes 1 to 5. mStatus relies on this order.
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(6).setStatus(mStatus));
        //待付款
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(1).setStatus(mStatus));
        //待服务
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(2).setStatus(mStatus));
        //进行中
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(3).setStatus(mStatus));
        //待评价
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(4).setStatus(mStatus));
        mFragmentArrayList.add(new TradeManagerFragment().setSelect(5).setStatus(mStatus));
        adapter = new TradeManagerFragmentAdapter(manager,mFragmentArrayList);
        viewpager_trade = (ViewPager) findViewById(R.id.viewpager_trade);
        viewpager_trade.setAdapter(adapter);
        // With six pages and a limit of six on each side, every page stays created, so mStatus can
        // reach any of them.
        viewpager_trade.setOffscreenPageLimit(6);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewpager_trade);
        Intent intent = getIntent();
        // Only "1" and "2" change the start page, to the pages with select codes 1 and 2; any
        // other value stays on page 0.
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))){
            if (intent.getStringExtra("type").equals("1")){
                viewpager_trade.setCurrentItem(1);
            }else if (intent.getStringExtra("type").equals("2")){
                viewpager_trade.setCurrentItem(2);
            }
        }
    }

    @Override
    public void getData() {
        normal_title_text.setText("订单管理");

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            //返回
            case R.id.left_title_back:
                finish();
                break;
        }

    }

    public interface updateStatus{
        public void updateList(String state);

    }

    /**
     * Built as a field initializer, so it already exists when initView passes it to the fragments.
     */
    private updateStatus mStatus = new updateStatus() {
        @Override
        public void updateList(String state) {
            // State "6" reloads page 0, and states "2" to "5" reload the page at the same index.
            // State "1" and any other value reload nothing.
            if (state.equals("6")){
                TradeManagerFragment fm = mFragmentArrayList.get(0);
                if (fm != null){
                    fm.doDownload(0);
                }
            }

            if (state.equals("2")){
                if (mFragmentArrayList.get(2) != null){
                    TradeManagerFragment fm = mFragmentArrayList.get(2);
                    if (fm != null){
                        fm.doDownload(0);
                    }
                }
            }

            if (state.equals("3")){
                if (mFragmentArrayList.get(3) != null){
                    TradeManagerFragment fm = mFragmentArrayList.get(3);
                    if (fm != null){
                        fm.doDownload(0);
                    }
                }

            }

            if (state.equals("4")){
                TradeManagerFragment fm = mFragmentArrayList.get(4);
                if (fm != null){
                    fm.doDownload(0);
                }
            }

            if (state.equals("5")){
                TradeManagerFragment fm = mFragmentArrayList.get(5);
                if (fm != null){
                    fm.doDownload(0);
                }
            }
        }
    };
}
