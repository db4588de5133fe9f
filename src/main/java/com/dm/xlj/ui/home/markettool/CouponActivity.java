/*
 * Shows a shop's coupons in four tabs, each a CouponFragment in a ViewPager linked to a TabLayout.
 * Each fragment gets a selection value from 1 to 4 and this activity as its SetupWithTablayoutData
 * callback. A fragment reports its item count through SetupWithTablayout, which stores the count
 * on the adapter by tab position and then relinks the tabs so the labels are read again.
 * AddCoupons opens NewCouponsActivity to create a coupon.
 */
package com.dm.xlj.ui.home.markettool;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.CouponManagerFragmentViewPagerAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.ui.fragment.CouponFragment;
import com.dm.xlj.ui.fragment.SetupWithTablayoutData;

import java.util.ArrayList;

public class CouponActivity extends BaseActivity implements SetupWithTablayoutData {

    private ImageView left_title_back;
    private TextView normal_title_text;

    private TabLayout tabLayout;
    private ViewPager couponViewpager;
    private ArrayList<CouponFragment> couponFragmentList;

    private CouponManagerFragmentViewPagerAdapter viewPagerAdapter;

    @Override
    public int getLayoutID() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("店铺优惠券");
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        couponViewpager = (ViewPager) findViewById(R.id.viewpager_works);
        couponFragmentList = new ArrayList<>();
        // The selection value is one more than the list index: index 0 gets 1, and so on up to
        // index 3, which gets 4.
        CouponFragment allFragment= new CouponFragment().setMselected(1).setWithTablayoutData(this);
        CouponFragment claimingFragment = new CouponFragment().setMselected(2).setWithTablayoutData(this);
        CouponFragment claimedFragment = new CouponFragment().setMselected(3).setWithTablayoutData(this);
        CouponFragment endedFragment=new CouponFragment().setMselected(4).setWithTablayoutData(this);
        couponFragmentList.add(allFragment);
        couponFragmentList.add(claimingFragment);
        couponFragmentList.add(claimedFragment);
        couponFragmentList.add(endedFragment);
        viewPagerAdapter = new CouponManagerFragmentViewPagerAdapter(getSupportFragmentManager(), couponFragmentList);
        // A limit of 4 is at least the page count minus one, so all four fragments stay alive and
        // each can load and report its count without the user swiping to it.
        couponViewpager.setOffscreenPageLimit(4);
        couponViewpager.setAdapter(viewPagerAdapter);
        // Creates one tab per adapter page, using the adapter's page titles.
        tabLayout.setupWithViewPager(couponViewpager);
        tabLayout.setOnClickListener(this);
    }

    @Override
    public void getData() {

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
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    /**
     * Takes a View so it can serve directly as a click handler.
     */
    public void AddCoupons(View view) {
        startActivity(new Intent(this, NewCouponsActivity.class));
    }

    @Override
    public void SetupWithTablayout(int position, String Count) {
        // Positions 0, 1 and 2 go to the first three counts; every other position, normally 3,
        // goes to count 4.
        if (position == 0) {
            viewPagerAdapter.setCount1(Count);
        } else if (position == 1) {
            viewPagerAdapter.setCount2(Count);
        } else if (position == 2) {
            viewPagerAdapter.setCount3(Count);
        } else {
            viewPagerAdapter.setCount4(Count);
        }
        // Linking again makes TabLayout rebuild its tabs from the adapter, so the count just
        // stored shows in the tab label.
        tabLayout.setupWithViewPager(couponViewpager);
    }
}
