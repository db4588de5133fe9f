/*
 * Adds a new payment account or edits an existing one, depending on the boolean "add" extra in the
 * launching intent. initView picks the request code for the mode; in edit mode it also prefills
 * the account and name fields from the intent and relabels the submit button. doUploadAddAccount
 * checks the user id and both fields, then sends the payload for the mode. On success it returns
 * the launching intent with "boolean" set to true under 7004, the code AccountSettingsActivity
 * waits for before reloading.
 */
package com.dm.xlj.ui.income;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工人端 我的钱包 收款账户设置
 */

public class PaymentAccountSettingActivity extends BaseActivity {
    private TextView normal_title_text;
    private ImageView left_title_back;
    private TextView tv_submit;
    private EditText ed_account, ed_name;
    private SharedPreferences user;
    private String userId;
    /**
     * Each request takes this as its first argument and it is cleared afterwards, so only the
     * first submit from this screen gets true.
     */
    private boolean show = true;
    /**
     * Request code chosen by mode in initView. Exactly one of the two branches there sets it, so
     * it is never null afterwards.
     */
    private String code;
    private int ADD_RESULT_CODE = 7004;


    @Override
    public int getLayoutID() {
        return R.layout.activity_payment_account_setting;
    }

    @Override
    public void initView() {
        user = getSharedPreferences("USER", Context.MODE_PRIVATE);
        userId = user.getString("userId", "");
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("账户设置");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ed_account = (EditText) findViewById(R.id.ed_account);
        ed_name = (EditText) findViewById(R.id.ed_name);
        // A missing "add" extra counts as false, so any launch without it runs in edit mode.
        if (!getIntent().getBooleanExtra("add", false)) {
            code = "1047";
            if (!TextUtils.isEmpty(getIntent().getStringExtra("alipay"))) {
                ed_account.setText(getIntent().getStringExtra("alipay"));
            }
            if (!TextUtils.isEmpty(getIntent().getStringExtra("name"))) {
                ed_name.setText(getIntent().getStringExtra("name"));
            }
            tv_submit.setText("修改账户");
        }
        if (getIntent().getBooleanExtra("add", false)) {
            code = "1045";
        }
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
            case R.id.tv_submit:
                //添加或修改收款账户
                doUploadAddAccount();
                break;
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    private void doUploadAddAccount() {
        if (TextUtils.isEmpty(userId)) {
            showToast(this, "获取用户ID失败");
        } else {
            if (!TextUtils.isEmpty(ed_account.getText().toString().trim()) &&
                    !TextUtils.isEmpty(ed_name.getText().toString().trim())) {
                // Both modes send alipay and name. Edit mode identifies the account by the Id from
                // the intent, and add mode by the user's CraftId.
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    if (!getIntent().getBooleanExtra("add", false)) {
                        json.put("Id", getIntent().getStringExtra("id"));
                        json.put("alipay", ed_account.getText().toString().trim());
                        json.put("name", ed_name.getText().toString().trim());
                    }
                    if (getIntent().getBooleanExtra("add", false)) {
                        json.put("CraftId", userId);
                        json.put("alipay", ed_account.getText().toString().trim());
                        json.put("name", ed_name.getText().toString().trim());

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OKHttpCommons request = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", code, json.toString());
                show = false;
                request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void loadComplete(Common response) {
                        if (response.getResCode().equals("1")) {
                            // Returns the intent that started this screen, with its id, alipay and
                            // name extras still on it, plus "boolean" set to true.
                            Intent intent = getIntent().putExtra("boolean", true);
                            setResult(ADD_RESULT_CODE, intent);
                            finish();
                        }
                        // The server message is shown either way. On failure the screen stays open
                        // and the input is kept.
                        showToast(PaymentAccountSettingActivity.this, response.getResMsg());
                    }
                });
            } else {
                showToast(this, "账号或者真实姓名为空");
            }

        }
    }
}
