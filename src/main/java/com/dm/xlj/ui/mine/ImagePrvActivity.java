/*
 * Full-screen pager that shows the image paths from the "list" extra, opening at the "position"
 * extra (default 0).
 */
package com.dm.xlj.ui.mine;

import android.view.View;
import android.view.WindowManager;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ImageAdapter;
import com.dm.xlj.base.BaseActivity;
import com.lzy.imagepicker.view.ViewPagerFixed;

import java.util.ArrayList;

public class ImagePrvActivity extends BaseActivity {

    protected ArrayList<String> mImageItems;
    protected ViewPagerFixed mViewPager;
    protected int mCurrentPosition = 0;

    @Override
    public int getLayoutID() {
        // Hides the status bar by making the window full screen while supplying the layout id.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_preview;
    }

    @Override
    public void initView() {
        mImageItems = getIntent().getStringArrayListExtra("list");
        mCurrentPosition = getIntent().getIntExtra("position", 0);

        mViewPager = (ViewPagerFixed) findViewById(R.id.viewpager);
        ImageAdapter mAdapter = new ImageAdapter(this,mImageItems);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mCurrentPosition);
        // Keeps three pages on each side of the current one loaded, so swiping between nearby
        // images does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {

    }

}
