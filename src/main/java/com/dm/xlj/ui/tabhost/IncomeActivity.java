/*
 * Income tab screen: it fetches the user's withdrawable balance, withdrawn amount and frozen
 * amount from the server and shows them. It also opens the withdraw screen and the income-detail
 * screen. userId is read from the "USER" preferences in getLayoutID; when it is empty, doDownload
 * only shows a toast and sends nothing. Figures load in initView and again on every onResume, and
 * the last balance is kept so it can be passed to the withdraw screen.
 */
package com.dm.xlj.ui.tabhost;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseTabActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.income.CashAdvanceActivity;
import com.dm.xlj.ui.income.PaymentDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入页面
 */
public class IncomeActivity extends BaseTabActivity {

    private String userId;
    private TextView normal_title_text;
    private ImageView left_title_back;

    private TextView iv_income_about,//预提现
            tv_withdraw,//已提现
            tv_fee,//提现中
            tv_deposit_money,//可提现账户
            tv_detail;//收入明细

    /**
     * Holds the balance string from the last successful response. It is null until one arrives, so
     * the withdraw screen can receive a null "balance" extra before then.
     */
    private String deposit_money;

    @Override
    public int getLayoutID() {
        userId = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        return R.layout.activity_income;
    }

    @Override
    public void initView() {
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("我的收入");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        left_title_back.setVisibility(View.GONE);

        iv_income_about = (TextView) findViewById(R.id.iv_income_about);
        tv_withdraw = (TextView) findViewById(R.id.tv_withdraw);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_deposit_money = (TextView) findViewById(R.id.tv_deposit_money);//可提现账户
        tv_detail = (TextView) findViewById(R.id.tv_detail);

        doDownload();
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        iv_income_about.setOnClickListener(this);
        tv_detail.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_income_about://提现
                // Passes the last loaded balance as the "balance" extra.
                startActivity(new Intent(this, CashAdvanceActivity.class).putExtra("balance", deposit_money));
                break;
            case R.id.tv_detail://收入明细
                startActivity(new Intent(this, PaymentDetailsActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this tab, so changes made on other screens show up.
        doDownload();
    }

    /**
     * Passed as the first OKHttpCommons argument; it is true only for the first doDownload call
     * that passes the userId check.
     */
    private boolean show = true;

    private void doDownload() {
        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(IncomeActivity.this, "获取用户ID失败", Toast.LENGTH_SHORT).show();
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("CraftId", userId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            OKHttpCommons com = new OKHttpCommons(show, IncomeActivity.this, "http://app.shop.example/Api/Index/Index", "1023", json.toString());
            show = false;
            com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void loadComplete(Common com) {
                    // Any other result code leaves the previous figures on screen with no message.
                    if (com.getResCode().equals("1")) {
                        try {
                            JSONObject jObject = new JSONObject(com.getResData());
                            deposit_money = jObject.optString("balance");
                            tv_deposit_money.setText(deposit_money);
                            // The withdrawn and frozen amounts get a ￥ prefix, while the balance
                            // above is shown without one.
                            tv_withdraw.setText("￥" + jObject.optString("withdraw"));
                            tv_fee.setText("￥" + jObject.optString("freeze"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
        }
    }
}
