package com.dm.xlj.ui.home.trademanager;

import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;

/**
 * The in-app route for when no map app is installed. The map renderer can't run here, so in place
 * of a drawn map it shows the own fix, the destination and the straight-line distance between them.
 */
public class NaviActivity extends BaseActivity {

    @Override
    public int getLayoutID() {
        return R.layout.activity_navi;
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.normal_title_text)).setText("路线");
    }

    @Override
    public void getData() {
        double latitude = getIntent().getDoubleExtra("latitude", 0);
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lng = getIntent().getDoubleExtra("lng", 0);
        float[] meters = new float[1];
        Location.distanceBetween(latitude, longitude, lat, lng, meters);
        ((TextView) findViewById(R.id.tv_navi_start)).setText("我的位置：" + latitude + ", " + longitude);
        ((TextView) findViewById(R.id.tv_navi_end)).setText("目的地：" + lat + ", " + lng);
        ((TextView) findViewById(R.id.tv_navi_distance)).setText(String.format("直线距离：%.2f 公里", meters[0] / 1000));
    }

    @Override
    public void initEvent() {
        findViewById(R.id.left_title_back).setOnClickListener(this);
    }

    @Override
    protected void doOther() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_title_back) {
            finish();
        }
    }
}
