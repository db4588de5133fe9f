/*
 * Lets the user edit and publish a notice text. The screen opens with any "notice" extra already
 * filled in. The right title button posts the trimmed text and the stored user id to the API
 * endpoint with request code 1003. On success it hands the text back to the caller as an activity
 * result and closes.
 */
package com.dm.xlj.ui.mine;

import android.content.Context;
import android.content.Intent;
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
 * 公告
 */

public class AnnounceActivity extends BaseActivity {


    private TextView left_title_text;
    private TextView right_title_text;
    private TextView normal_title_text;
    private ImageView left_title_back;
    private EditText ed_body;
    /**
     * Passed to OKHttpCommons. Only the first upload from this screen passes true, because
     * doUpLoadData sets it to false right after building the request.
     */
    private boolean show = true;
    /**
     * Result code given to setResult after a successful publish, so the caller can recognise this
     * result in onActivityResult.
     */
    private int RESPONSE_CODE = 6005;

    @Override
    public int getLayoutID() {
        return R.layout.activity_announce;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        left_title_text = (TextView) findViewById(R.id.left_title_text);
        right_title_text = (TextView) findViewById(R.id.right_title_text);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        ed_body = (EditText) findViewById(R.id.ed_body);

        String notice = getIntent().getStringExtra("notice");

        if (!TextUtils.isEmpty(notice)){
            ed_body.setText(notice);
            // Puts the cursor after the last character so that editing continues at the end of the
            // existing notice.
            ed_body.setSelection(notice.length());
        }

        normal_title_text.setText("发布公告");
        right_title_text.setText("发布");
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        // initEvent uses views that initView looks up, so it must run after initView.
        right_title_text.setOnClickListener(this);
        left_title_back.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_title_back:
                finish();

                break;
            case R.id.right_title_text:
               doUpLoadData();
                break;
        }
    }

    private void doUpLoadData() {
        JSONObject json = new JSONObject();
        // Reads the id saved under "userId" in the "USER" preferences. The empty default means no
        // user is stored, so the upload stops with a toast.
        String id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(id)) {
            showToast(this, "获取信息失败");
            return;
        }
        if (TextUtils.isEmpty(ed_body.getText().toString().trim())){
            showToast(this, "公告不能为空");
            return;
        }
        try {
            json.put("CraftId", id);
            // The text is trimmed both here and in the returned result, so the sent and returned
            // values match, e.g. "  hello " becomes "hello" in both.
            json.put("notice",ed_body.getText().toString().trim() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1003", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                // Only a resCode of "1" counts as success. The resMsg toast below is shown whether
                // or not the publish succeeded.
                if (com.getResCode().equals("1")) {
                   Intent intent = new Intent().putExtra("announce",ed_body.getText().toString().trim() );
                    setResult(RESPONSE_CODE,intent);
                    finish();
                }
                showToast(AnnounceActivity.this,com.getResMsg());
            }
        });
    }
}
