/*
 * Shows the current user's shop card, made of a QR image and a nickname fetched from the server,
 * and lets the user share that image. doOther posts the userId from the "USER" preferences as
 * CraftId. On success it keeps the returned qrcode URL in code, loads it into iv_business_card and
 * shows the nickname. The share icon calls showShare, which passes code to OnekeyShare as the
 * image URL. The share callbacks post what codes 1, 2 or 3 to handler, which shows a success,
 * failure or cancel toast. Until a load succeeds, code is still null.
 */
package com.dm.xlj.ui.home.markettool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.util.MakeToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessCardActivity extends BaseActivity {
    private ImageView left_title_back, right_title_image, iv_business_card;
    private TextView normal_title_text, tv_business_welcome, tv_business_name;
    private String userId, code;

    @Override
    public int getLayoutID() {
        // The stored userId is read while the layout id is returned, and doOther later sends it;
        // if no id was ever saved it is an empty string.
        userId = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        return R.layout.activity_business_card;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        right_title_image = (ImageView) findViewById(R.id.right_title_image);
        iv_business_card = (ImageView) findViewById(R.id.iv_business_card);
        tv_business_welcome = (TextView) findViewById(R.id.tv_business_welcome);
        tv_business_name = (TextView) findViewById(R.id.tv_business_name);
    }

    @Override
    public void getData() {
        normal_title_text.setText("店铺名片");
        right_title_image.setImageResource(R.mipmap.icon_share);
        tv_business_welcome.setText("扫一扫上面的二维码图案\n关注我的店铺");
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        right_title_image.setOnClickListener(this);
    }

    @Override
    protected void doOther() {
        // The request body is a single field, e.g. {"CraftId":"42"} for userId "42".
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("apptag", "doOther: " + json.toString());
        OKHttpCommon okHttpCommon = new OKHttpCommon(BusinessCardActivity.this, "http://app.shop.example/Api/Index/Index", "1002", json.toString());
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // Only result code "1" counts as success; any other code shows the server's
                // message as a toast and leaves the card blank.
                if (common.getResCode().equals("1")) {
                    try {
                        JSONObject jsonObject = new JSONObject(common.getResData());
                        // optString gives "" when the key is absent, so code is then an empty
                        // string rather than null.
                        code = jsonObject.optString("qrcode");
                        Log.e("code", code);
                        // If the URL fails to load, the bundled icon_two_d_code image is shown;
                        // SOURCE caches the original downloaded data on disk.
                        Glide.with(getApplicationContext())
                                .load(jsonObject.optString("qrcode"))
                                .error(R.mipmap.icon_two_d_code)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .crossFade()
                                .into(iv_business_card);
                        // A missing nickname shows as empty text rather than throwing.
                        tv_business_name.setText(jsonObject.optString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    MakeToast.showToast(BusinessCardActivity.this, common.getResMsg());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            case R.id.right_title_image:
                showShare();
                break;
        }
    }

    private void showShare() {
        try {
            // A NoClassDefFoundError from initialising the SDK is only logged, so the share dialog
            // is still built and shown.
            ShareSDK.initSDK(this);
        } catch (NoClassDefFoundError noClassDefFoundError) {
            Log.d("showShare", "NoClassDefFoundError");
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setImageUrl(code);
        oks.disableSSOWhenAuthorize();
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                // Only the what code reaches handler: 1 selects the success toast.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                // What code 2 selects the failure toast.
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                // What code 3 selects the cancel toast.
                handler.sendEmptyMessage(3);
            }
        });
        oks.show(this);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://成功
                    showToast(BusinessCardActivity.this, "分享成功");
                    break;
                case 2://失败
                    showToast(BusinessCardActivity.this, "分享失败");
                    break;
                case 3://取消
                    showToast(BusinessCardActivity.this, "您取消了分享");
                    break;
            }
        }
    };
}
