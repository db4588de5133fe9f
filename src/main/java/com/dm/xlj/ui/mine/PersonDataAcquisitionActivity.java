/*
 * Single-field editor whose setup depends on the "tag" extra and whose text is returned to the
 * caller. "name" gives a nickname field capped at 8 characters, "info" a plain prefilled field,
 * and any other tag a hobby field capped at 20. The "title" extra fills the title bar. Saving
 * rejects empty text and otherwise returns it under "data" with result code 1.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;

/**
 * 资料采集
 */
public class PersonDataAcquisitionActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private EditText ed_store_info;
    private TextView tv_save;

    @Override
    public int getLayoutID() {
        return R.layout.activity_person_data_acquisition;
    }

    @Override
    public void initView() {
        String tag = getIntent().getStringExtra("tag");
        String title = getIntent().getStringExtra("title");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        ed_store_info = (EditText) findViewById(R.id.ed_store_info);
        // The "tag" extra must be present, because equals is called on it directly.
        if (tag.equals("name")) {
            String body = getIntent().getStringExtra("body");
            ed_store_info.setText(body);

            // The nickname hint shows only when no existing body was passed in.
            if (TextUtils.isEmpty(body)) {
                ed_store_info.setHint("请输入昵称");
            }
            // The length filter caps nickname input at 8 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(8)};
            ed_store_info.setFilters(filters);
        } else if (tag.equals("info")) {
            String body = getIntent().getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                ed_store_info.setText(body);
            }


        }else{

            String body = getIntent().getStringExtra("body");
            if (!TextUtils.isEmpty(body)) {
                ed_store_info.setText(body);
            }
            ed_store_info.setHint("请输入爱好");
            // setHeight takes pixels, so this is 40 px whatever the screen density.
            ed_store_info.setHeight(40);
            InputFilter[] filters = {new InputFilter.LengthFilter(20)};
            ed_store_info.setFilters(filters);
        }

        normal_title_text.setText(title);


    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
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
            case R.id.tv_save:

                // The text is not trimmed here, so a field holding only spaces passes and is
                // returned.
                if (TextUtils.isEmpty(ed_store_info.getText().toString())) {
                    Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    setResult(1, new Intent().putExtra("data", ed_store_info.getText().toString()));
                    finish();
                }
                break;
        }
    }
}
