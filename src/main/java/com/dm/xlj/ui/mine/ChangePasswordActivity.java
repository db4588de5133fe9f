/*
 * Lets the signed-in user replace their password. A submit tap runs getPasswordChangeData, which
 * checks the trimmed inputs in a fixed order and stops at the first failure with a toast. Only
 * when every check passes does upLoadPassword post the stored user id with md5 digests of both
 * passwords. The server reply decides whether the screen closes, and its message is shown either
 * way.
 */
package com.dm.xlj.ui.mine;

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
import com.dm.xlj.method.OKHttpCommon;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * */
public class ChangePasswordActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private TextView tv_submit;
    private EditText ed_new_password_copy,ed_new_password, ed_old_password;
    /**
     * Accepts 6 to 16 ASCII letters or digits only, so "abc12" (5 chars) and "abc_123" fail while
     * "abc123" passes.
     */
    private String REGEX_PASSWORD = "^[a-zA-Z0-9]{6,16}$";
    /**
     * Written by the format check during validation and read only right after being set there.
     */
    private boolean PASSWORD_FORMAT = false;

    @Override
    public int getLayoutID() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("修改密码");
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ed_new_password_copy = (EditText) findViewById(R.id.ed_new_password_copy);
        ed_new_password = (EditText) findViewById(R.id.ed_new_password);
        ed_old_password = (EditText) findViewById(R.id.ed_old_password);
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
            case R.id.tv_submit:
                getPasswordChangeData();
                break;
        }
    }

    /**
     * 修改密码
     */
    public void getPasswordChangeData() {
        String old_password = ed_old_password.getText().toString().trim();
        String new_password = ed_new_password.getText().toString().trim();
        String new_password_copy = ed_new_password_copy.getText().toString().trim();

        // The checks run in this order, so with an empty old password and mismatched new ones only
        // the empty-old-password toast appears; trimming makes a field of only spaces count as
        // empty.
        if (TextUtils.isEmpty(old_password)) {
            showToast(this,"原始密码不能为空");
        } else if (TextUtils.isEmpty(new_password)) {
            showToast(this,"新密码不能为空");
        } else if (TextUtils.isEmpty(new_password_copy)) {
            showToast(this,"确认密码不能为空");
        } else if (!new_password_copy.equals(new_password)) {
            showToast(this,"新密码与确认密码不一致");
        } else {
            // Format is checked only after the two new entries match, so a mismatch is reported
            // before a bad format.
            PASSWORD_FORMAT = isPassword(ed_new_password.getText().toString().trim());
            if (!PASSWORD_FORMAT) {
                showToast(this,"密码必须为6-16位数字或字母组合");
            } else if (new_password.equals(new_password_copy)) {
                upLoadPassword();//获取数据，并发送给服务器
            }

        }
    }

    public boolean isPassword(String txt) {
        return Pattern.matches(REGEX_PASSWORD, txt);
    }

    private void upLoadPassword() {
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        // Falls back to an empty string when no user id was stored, and that value is still sent
        // as CraftId.
        String userId = sp.getString("userId","");

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("CraftId", userId);
            // The fields are read again with the same trim as in validation, so the hashed values
            // are the ones that passed the checks.
            jsonObj.put("new_password", md5(ed_new_password.getText().toString().trim()));
            jsonObj.put("old_password", md5(ed_old_password.getText().toString().trim()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommon com = new OKHttpCommon(this, "http://app.example/Api/Index/Index", "1026", jsonObj.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common result) {
                // Code "1" closes the screen; any other code leaves it open for another try, and
                // the server message is toasted in both cases.
                if (result.getResCode().equals("1")) {
                    ChangePasswordActivity.this.finish();
                }
                showToast(ChangePasswordActivity.this,result.getResMsg());
            }
        });
    }
}
