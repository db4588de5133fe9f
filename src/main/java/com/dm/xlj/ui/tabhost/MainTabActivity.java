package com.dm.xlj.ui.tabhost;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.dm.xlj.R;
import com.dm.xlj.ui.LocationService;

import java.util.ArrayList;

/**
 * The tab host the app opens after login.
 */
public class MainTabActivity extends TabActivity {
    /** Ids of the orders whose location is reported (LocationService, TradeManagerFragment). */
    public static ArrayList<String> list = new ArrayList<>();
    /** The latest own fix. */
    public static LatLng mLatLng = new LatLng(0, 0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        startService(new Intent(this, LocationService.class));
        addTab("首页", HomeActivity.class);
        addTab("收入", IncomeActivity.class);
        addTab("我的", MineActivity.class);
    }

    /** One tab: its label and the screen it shows. */
    private void addTab(String label, Class<?> screen) {
        getTabHost().addTab(getTabHost().newTabSpec(label).setIndicator(label)
                .setContent(new Intent(this, screen)));
    }
}
