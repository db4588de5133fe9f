/*
 * Shows a withdrawal screen with a back arrow and a submit button; both only close the activity,
 * and nothing is read or sent.
 */
package com.dm.xlj.ui.income;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;

public class WithDrawSubmitActivity extends BaseActivity {

    private TextView normal_title_text;
    private ImageView left_title_back;
    private TextView tv_submit;

    @Override
    public int getLayoutID() {
        return R.layout.activity_with_draw_submit;
    }

    @Override
    public void initView() {
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("提现");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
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
            // Submit behaves the same as back: it finishes the screen without reading any input.
            case R.id.tv_submit:
                finish();
                break;
        }
    }
}
