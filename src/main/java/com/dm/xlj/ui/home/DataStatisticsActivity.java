/*
 * Shows a statistics screen whose lower area holds one of three fragments, chosen by a radio
 * group. The volumes fragment is placed when the layout ID is requested. Each later radio change
 * replaces whatever fragment sits in the data_fragment container with a fresh instance of the
 * chosen one. The back arrow closes the screen.
 */
package com.dm.xlj.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.ui.fragment.PvFragment;
import com.dm.xlj.ui.fragment.TradesFragment;
import com.dm.xlj.ui.fragment.VolumesFragment;

/**
 * 数据统计
 */

public class DataStatisticsActivity extends BaseActivity {


    private ImageView left_title_back;
    private TextView normal_title_text;
    private RadioGroup rg_data;

    @Override
    public int getLayoutID() {
        // commit() only schedules the replacement, so it runs after this method has returned the
        // layout; the volumes fragment is the default view before any radio button is picked.
        getSupportFragmentManager().beginTransaction().replace(R.id.data_fragment,new VolumesFragment()).commit();

        return R.layout.activity_data_statistics;
    }

    @Override
    public void initView() {
        //初始化左上角返回键
        left_title_back = (ImageView) findViewById(R.id.left_title_back);

        //初始化标题
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("数据统计");

        rg_data = (RadioGroup) findViewById(R.id.rg_data);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        //设置左上角监听器
        left_title_back.setOnClickListener(this);
        normal_title_text.setOnClickListener(this);

        rg_data.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case builds a new fragment rather than reusing one, so a fragment's state
                // is not kept when the user switches away and back. An ID outside the three cases
                // leaves the current fragment in place.
                switch (checkedId){
                    case R.id.rb_data_volume :
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.data_fragment,new VolumesFragment()).commit();
                        break;
                    case R.id.rb_data_trades :
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.data_fragment,new TradesFragment()).commit();
                        break;
                    case R.id.rb_data_pv :
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.data_fragment,new PvFragment()).commit();
                        break;
                }
            }
        });

    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.left_title_back ://返回键
                finish();
                break;

        }
    }
}
