/*
 * Resets a forgotten password in two steps. The get-code view sends the typed phone to
 * LoginQuickActivity.sendCode. Submit checks the fields and builds a JSON body with the phone, the
 * code and the md5 of the new password. It posts that body through OKHttpCommon with "1092" as the
 * third argument. The overridden hooks find the views and route clicks on the back arrow, get-code
 * and submit views to onClick.
 */
package com.dm.xlj.ui.login;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: a new password for the account of a phone, with a code texted to it.
 */
public class RetrievePasswordActivity extends BaseActivity {

    private ImageView left_title_back;
    private EditText et_phone, et_code, ed_new_password, ed_new_password_copy;
    private TextView tv_get_code, tv_submit;

    @Override
    public int getLayoutID() {
        return R.layout.activity_retrieve_password;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        TextView normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("找回密码");
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        ed_new_password_copy = (EditText) findViewById(R.id.ed_new_password_copy);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_get_code.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        // Ids other than the three wired in initEvent fall through and do nothing.
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.tv_get_code:
                // The phone text is only trimmed here, not checked, before it is handed on.
                LoginQuickActivity.sendCode(this, et_phone.getText().toString().trim());
                break;
            case R.id.tv_submit:
                resetPassword();
                break;
        }
    }

    private void resetPassword() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        String password = ed_new_password.getText().toString().trim();
        // The checks run in order and stop at the first failure: empty phone or code, then the
        // password pattern, then the confirmation match. Only one toast shows per tap.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast(this, "手机号或验证码不能为空");
        } else if (!password.matches("^[a-zA-Z0-9]{6,16}$")) {
            showToast(this, "密码必须为6-16位数字或字母组合");
        } else if (!password.equals(ed_new_password_copy.getText().toString().trim())) {
            showToast(this, "新密码与确认密码不一致");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("phone", phone);
                json.put("code", code);
                // The body carries the md5 result of the password, not the typed text.
                json.put("password", md5(password));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OKHttpCommon com = new OKHttpCommon(this, "http://app.shop.example/Api/Index/Index", "1092", json.toString());
            com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                @Override
                public void loadComplete(Common info) {
                    // Any completed response shows the server's message and closes the screen.
                    showToast(RetrievePasswordActivity.this, info.getResMsg());
                    finish();
                }
            });
        }
    }
}
