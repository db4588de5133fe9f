/*
 * Hub screen for marketing tools, where the back arrow closes the screen and three public methods
 * open the business card, coupon and group-buy screens. Those methods take a View and return void,
 * which is the form a layout's android:onClick attribute calls.
 */
package com.dm.xlj.ui.home.markettool;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;

public class MarketToolsActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;

    @Override
    public int getLayoutID() {
        return R.layout.activity_market_tools;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
    }

    @Override
    public void getData() {
        // The title is set here rather than in initView.
        normal_title_text.setText("营销工具");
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
        // Only the back arrow is routed through onClick; the tool entries use their own methods
        // below.
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    /**
     * Each tool method builds an explicit Intent for its target screen and starts it, leaving this
     * screen on the back stack.
     */
    public void Business_Card(View v) {
        Intent intent = new Intent();
        intent.setClass(this, BusinessCardActivity.class);
        startActivity(intent);
    }

    public void Coupon(View v) {
        Intent intent = new Intent();
        intent.setClass(this, CouponActivity.class);
        startActivity(intent);

    }

    public void groupBuy(View v) {
        Intent intent = new Intent();
        intent.setClass(this, GroupBuyActivity.class);
        startActivity(intent);
    }
}
