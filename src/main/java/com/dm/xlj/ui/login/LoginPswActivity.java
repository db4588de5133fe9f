/*
 * Password login screen that chains three asynchronous steps. The login button is enabled only
 * while the password field has text. doLoginPsw posts the account, the md5 of the password and the
 * JPush registration ID; on success it saves the profile in "USER" preferences and calls getToken.
 * getToken fetches a RongIM token and identity, saves them and calls connect. connect opens the
 * RongIM connection only in the app's main process; on success it sets the current chat user and
 * opens MainTabActivity. Other buttons open password recovery or switch to the quick-login screen.
 */
package com.dm.xlj.ui.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseApplication;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.dm.xlj.util.MakeToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPswActivity extends BaseActivity{

    private TextView normal_title_text;
    private ImageView left_title_back;
    private TextView tv_change_type;
    private TextView tv_login;
    private EditText et_account;
    private EditText et_psw;
    private TextView tv_forget_password;

    @Override
    public int getLayoutID() {
        return R.layout.activity_login_psw;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        left_title_back.setVisibility(View.GONE);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText(getResources().getString(R.string.login));
        tv_change_type = (TextView) findViewById(R.id.tv_change_type);
        tv_login = (TextView)findViewById(R.id.tv_login);
        et_account = (EditText)findViewById(R.id.et_account);
        et_psw = (EditText)findViewById(R.id.et_psw);
        tv_forget_password = (TextView)findViewById(R.id.tv_forget_password);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        tv_change_type.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_forget_password.setOnClickListener(this);

        //输入密码后才启用登录按钮
        et_psw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts untrimmed text, so a password of only spaces enables the button even
                // though a trimmed empty string is what gets hashed and sent.
                if(et_psw.length()>0){
                    tv_login.setTextColor(getResources().getColor(R.color.main_color_white));
                    tv_login.setBackgroundResource(R.drawable.btn_bg);
                    tv_login.setEnabled(true);
                }else{
                    tv_login.setTextColor(getResources().getColor(R.color.main_button_hide));
                    tv_login.setBackgroundResource(R.drawable.btn_hide_bg);
                    tv_login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_login:
                // The enabled state is judged by text color: white is set only by the password
                // watcher, so this branch runs only after a non-empty password was typed.
                if(tv_login.getCurrentTextColor()==getResources().getColor(R.color.main_color_white)) {
                    // Only the account is checked here; password presence was already implied by
                    // the color check above.
                    if (!TextUtils.isEmpty(et_account.getText().toString().trim())) {
                        doLoginPsw();
                    } else {
                        MakeToast.showToast(this,"账号或密码不能为空");
                    }
                }else{
                    // Re-disables the button if it was clicked while grey.
                    tv_login.setEnabled(false);
                }
                break;
            case R.id.tv_forget_password:
                Intent intent = new Intent(this,RetrievePasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change_type:
                Intent intentChange = new Intent(this,LoginQuickActivity.class);
                startActivity(intentChange);
                // Finishing means the quick-login screen replaces this one instead of stacking on
                // top of it.
                finish();
                break;
        }
    }

    private void doLoginPsw(){
        // Sent as device_num with the login request.
        String rid = JPushInterface.getRegistrationID(getApplicationContext());

        JSONObject json = new JSONObject();
        try {
            json.put("account", et_account.getText().toString().trim());
            // The trimmed password is passed through md5, so the plain text is not placed in the
            // request body.
            json.put("password", md5(et_psw.getText().toString().trim()));
            json.put("device_num", rid);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OKHttpCommon com = new OKHttpCommon(LoginPswActivity.this, "http://app.shop.example/Api/Index/Index", "1031", json.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common commons) {
                Log.e("shopapp", "loadComplete:账号密码登陆返回 "+commons.getResCode()+"Msg=="+commons.getResMsg()+"Data=="+commons.getResData());
                // Any code other than "1" shows the server's message and stays on this screen.
                if (commons.getResCode().equals("1")) {

                    try {
                        JSONObject jsonObject = new JSONObject(commons.getResData());
                        SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // optString stores "" for missing fields; getString below then throws on a
                        // missing "id", which is caught, so the profile is saved but the token
                        // step never runs.
                        editor.putString("userId", jsonObject.optString("id"));
                        editor.putString("username", jsonObject.optString("nickname"));
                        editor.putString("icon", jsonObject.optString("icon"));
                        editor.putString("verify", jsonObject.optString("verify"));
                        editor.apply();

                        // Starts the second step with the ID from the response rather than from
                        // preferences, where apply may not have written it yet.
                        getToken(jsonObject.getString("id"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MakeToast.showToast(LoginPswActivity.this,commons.getResMsg());
                }
            }
        });
    }

    //获取token 及融云 id
    protected void getToken(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("appdev", "json:" + json.toString());
        OKHttpCommon com = new OKHttpCommon(LoginPswActivity.this, "http://app.shop.example/Api/Index/Index", "1056", json.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common commons) {
                if (commons.getResCode().equals("1")) {

                    try {
                        JSONObject jsonObject = new JSONObject(commons.getResData());
                        SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("token", jsonObject.optString("token"));
                        editor.putString("ry_id", jsonObject.optString("ry_id"));
                        editor.putString("head_img", jsonObject.optString("head_img"));
                        // Stored under its own key so it does not overwrite the "username" saved
                        // by the login step.
                        editor.putString("ry_nickname", jsonObject.optString("nickname"));
                        editor.apply();

                        // Passes the token straight from the response, so the connection does not
                        // depend on the preferences write finishing.
                        connect(jsonObject.optString("token"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    MakeToast.showToast(LoginPswActivity.this,commons.getResMsg());
                }
            }
        });
    }

    private void connect(final String token) {
        // Connects only when the current process name equals the package name, i.e. the main
        // process; elsewhere nothing happens and this screen stays open.
        if (getApplicationInfo().packageName.equals(BaseApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    //token过期或者不正确。
                    //重新请求服务器获取新的token
                    String userId = getSharedPreferences("USER",MODE_PRIVATE).getString("userId","");
                    // Re-reads the user ID saved by doLoginPsw and repeats getToken, which fetches
                    // a new token and calls connect again.
                    getToken(userId);
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    Log.d("LoginActivity", "--onSuccess" + "=" + userid);

                    SharedPreferences preferences = getSharedPreferences("USER",MODE_PRIVATE);
                    String ryId = preferences.getString("ry_id", "");
                    String ryNickname = preferences.getString("ry_nickname", "");
                    // An empty "head_img" parses to an empty Uri, not null.
                    Uri merchant_icon = Uri.parse(preferences.getString("head_img", ""));
                    if (RongIM.getInstance() != null)           //设置当前用户信息
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(ryId,TextUtils.isEmpty(ryNickname)?"示例商家":ryNickname, merchant_icon));
                    // Runs outside the null check on the line above, unlike setCurrentUserInfo.
                    RongIM.getInstance().setMessageAttachedUserInfo(true);

                    //登陆成功
                    Intent intent = new Intent(LoginPswActivity.this,MainTabActivity.class);
                    // Finishing removes the login screen, so back from the main tabs does not
                    // return here.
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Errors are only logged: no message is shown and the user stays on the login
                    // screen.
                    Log.d("LoginActivity", "--onError" + ":" + errorCode);
                }
            });
        }
    }
}
