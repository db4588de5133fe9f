/*
 * Signs in with a phone number and a code sent to it. sendCode checks the number and asks for the
 * code. doLoginQuick sends the phone, the code and the JPush registration id, stores the returned
 * profile in the USER preferences and hands the user id to getToken. The userId stored here is
 * what TimeQuantumActivity later reads and sends as CraftId.
 */
package com.dm.xlj.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.util.MakeToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录: the phone and a code sent to it, then the same steps as the password login.
 */
public class LoginQuickActivity extends LoginPswActivity {

    private EditText et_phone;
    private EditText et_code;
    private TextView tv_get_code;
    private TextView tv_login;
    private TextView tv_change_type;

    @Override
    public int getLayoutID() {
        return R.layout.activity_login_quick;
    }

    @Override
    public void initView() {
        ImageView left_title_back = (ImageView) findViewById(R.id.left_title_back);
        left_title_back.setVisibility(View.GONE);
        TextView normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText(getResources().getString(R.string.login));
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_change_type = (TextView) findViewById(R.id.tv_change_type);
    }

    @Override
    public void initEvent() {
        tv_get_code.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_change_type.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                // The phone is trimmed before the check, so surrounding spaces don't make it fail.
                sendCode(this, et_phone.getText().toString().trim());
                break;
            case R.id.tv_login:
                doLoginQuick();
                break;
            case R.id.tv_change_type:
                // Switches to the password login and finishes this screen, so Back doesn't return
                // here.
                startActivity(new Intent(this, LoginPswActivity.class));
                finish();
                break;
        }
    }

    /** Asks the server to text a verification code to the phone (1090). */
    static void sendCode(final BaseActivity activity, String phone) {
        // Static and given the activity as a parameter, so it needs no instance of this class. An
        // invalid number ends here with a toast and no request.
        if (!activity.isMobileNO(phone)) {
            MakeToast.showToast(activity, "请输入正确的手机号");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommon com = new OKHttpCommon(activity, "http://app.shop.example/Api/Index/Index", "1090", json.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common info) {
                // The server's message is shown whatever the code, so success and failure both end
                // in a toast only.
                MakeToast.showToast(activity, info.getResMsg());
            }
        });
    }

    private void doLoginQuick() {
        String phone = et_phone.getText().toString().trim();
        String code = et_code.getText().toString().trim();
        // Only emptiness is checked here, not the number format that sendCode checks.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            MakeToast.showToast(this, "手机号或验证码不能为空");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("phone", phone);
            json.put("code", code);
            // JPush's registration id goes along as device_num.
            json.put("device_num", cn.jpush.android.api.JPushInterface.getRegistrationID(getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommon com = new OKHttpCommon(this, "http://app.shop.example/Api/Index/Index", "1091", json.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common commons) {
                try {
                    // Parses resData as a JSON object. If it is not one, the JSONException below
                    // is caught, nothing is stored and getToken is not called.
                    JSONObject jsonObject = new JSONObject(commons.getResData());
                    SharedPreferences.Editor editor = getSharedPreferences("USER", MODE_PRIVATE).edit();
                    // optString gives an empty string for a missing key, so each preference is
                    // always written, possibly as empty.
                    editor.putString("userId", jsonObject.optString("id"));
                    editor.putString("username", jsonObject.optString("nickname"));
                    editor.putString("icon", jsonObject.optString("icon"));
                    editor.putString("verify", jsonObject.optString("verify"));
                    // apply writes to disk later but updates the in-memory preferences at once, so
                    // later reads of userId already see the new value.
                    editor.apply();
                    // getString, unlike optString, throws when id is absent; by then the profile
                    // has already been stored.
                    getToken(jsonObject.getString("id"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
