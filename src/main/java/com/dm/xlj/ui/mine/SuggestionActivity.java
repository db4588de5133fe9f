/*
 * Sends user feedback. The submit button checks, in order, for a stored userId, a non-blank body,
 * a non-blank phone and a phone that passes isMobileNO. Only then does it post CraftId, the
 * trimmed content and the trimmed phone with action "1004". The server's message is shown after
 * every response, and the screen closes when the result code is "1".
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
import com.dm.xlj.method.OKHttpCommons;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionActivity extends BaseActivity {

    private TextView normal_title_text,tv_submit;
    private EditText ed_body,ed_phone;
    private ImageView left_title_back;
    /**
     * Passed to the first submission only; it is cleared right after the request is built, so
     * later submissions get false.
     */
    private boolean show = true;

    @Override
    public int getLayoutID() {
        return R.layout.activity_suggestion;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        ed_body = (EditText) findViewById(R.id.ed_body);
        ed_phone = (EditText) findViewById(R.id.ed_phone);

        normal_title_text.setText("意见反馈");

    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        tv_submit.setOnClickListener(this);
        left_title_back.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                doUpLoadData();
                break;
            case R.id.left_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void doUpLoadData() {
        JSONObject json = new JSONObject();
        SharedPreferences userInfo = getSharedPreferences("USER", MODE_PRIVATE);
        String id = userInfo.getString("userId", "");
        // Each failed check shows its toast and returns before anything is sent.
        if (TextUtils.isEmpty(id)){
            showToast(this,"获取信息失败");
            return;
        }
        if (TextUtils.isEmpty(ed_body.getText().toString().trim())){
            showToast(this,"内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(ed_phone.getText().toString().trim())){
            showToast(this,"电话不能为空");
            return;
        }
        // The check receives the untrimmed text, while the value sent is trimmed, so surrounding
        // spaces reach isMobileNO.
        if (!isMobileNO(ed_phone.getText().toString())){
            showToast(this,"请输入正确的电话号码");
            return;
        }

        try {
            json.put("CraftId",id);
            json.put("content",ed_body.getText().toString().trim());
            json.put("phone",ed_phone.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(show,this, "http://app.craftshop.example/Api/Index/Index","1004",json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common co) {
                // The toast below runs on success too, so the server's message appears whether or
                // not the screen closes.
                if (co.getResCode().equals("1")){
                    finish();
                }
                showToast(SuggestionActivity.this,co.getResMsg());
            }
        });
    }
}
