/*
 * Lets the user request a withdrawal, up to the balance passed in the launching intent, to a
 * chosen account. The amount field is filtered while typing to at most two decimals and no leading
 * zero before a digit. The submit button is enabled and restyled only while the field is
 * non-empty. Tapping the account row opens AccountSettingsActivity for a result, which supplies
 * the masked name shown and the alipay value kept in cashAccount. doWithDrawSubmit checks user id,
 * amount, balance and account in that order before sending, and opens WithDrawSubmitActivity on
 * success.
 */
package com.dm.xlj.ui.income;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工人端 我的钱包 提现
 */

public class CashAdvanceActivity extends BaseActivity {
    private TextView normal_title_text;
    private ImageView left_title_back;
    private TextView tv_submit;
    private LinearLayout ll_account_setting;
    private TextView tc_balance, tv_count_name;
    private EditText ed_money;
    private String balance;
    /**
     * 2001 starts AccountSettingsActivity, and 2002 is the result code it returns when an account
     * is tapped.
     */
    private int REQUEST_CODE = 2001;
    private int RESULT_CODE = 2002;
    private boolean show = true;
    /**
     * Starts empty, so submitting before an account is chosen stops at the empty-account check.
     */
    private String cashAccount = "";


    @Override
    public int getLayoutID() {
        // Reads the balance from the launching intent. initView shows it and the submit check
        // compares against it, so it must be set before either runs.
        balance = getIntent().getStringExtra("balance");
        return R.layout.activity_cash_advance;
    }

    @Override
    public void initView() {
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("提现");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tc_balance = (TextView) findViewById(R.id.tc_balance);
        tc_balance.setText(balance);
        ll_account_setting = (LinearLayout) findViewById(R.id.ll_account_setting);
        ed_money = (EditText) findViewById(R.id.ed_money);
        tv_count_name = (TextView) findViewById(R.id.tv_count_name);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {

        tv_submit.setOnClickListener(this);
        left_title_back.setOnClickListener(this);
        ll_account_setting.setOnClickListener(this);
        ed_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // White text and btn_bg mark the enabled state. The submit callback later reads
                // the white text colour as the sign that the button is enabled.
                if (ed_money.length() > 0) {
                    tv_submit.setTextColor(getResources().getColor(R.color.main_color_white));
                    tv_submit.setBackgroundResource(R.drawable.btn_bg);
                    tv_submit.setEnabled(true);
                } else {
                    tv_submit.setTextColor(getResources().getColor(R.color.main_button_hide));
                    tv_submit.setBackgroundResource(R.drawable.btn_hide_bg);
                    tv_submit.setEnabled(false);
                }

                if (s.toString().contains(".")) {
                    // Cuts anything past two decimals. For "12.345" the dot is at index 2 with 3
                    // digits after it, so the text becomes "12.34" and the cursor moves to the
                    // end.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText calls onTextChanged again with the corrected text, which then
                        // passes these checks without further change.
                        ed_money.setText(s);
                        ed_money.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().equals(".")) {
                    s = "0" + s;
                    ed_money.setText(s);
                    ed_money.setSelection(2);
                }

                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // A leading zero followed by a digit collapses to "0", so "05" becomes "0",
                    // while "0.5" is kept.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        ed_money.setText(s.subSequence(0, 1));
                        ed_money.setSelection(1);
                    }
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
            // All three extras must be present, though only name and alipay are used here.
            if (data.getStringExtra("name") != null && data.getStringExtra("alipay") != null && data.getStringExtra("id") != null) {
                String name = data.getStringExtra("name");
                // Replaces the first character of the name with an asterisk, so "ABC" shows as
                // "*BC".
                tv_count_name.setText("*" + name.substring(1, name.length()));
                cashAccount = data.getStringExtra("alipay");

            }

        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.ll_account_setting:
                intent = new Intent(this, AccountSettingsActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.tv_submit:
                doWithDrawSubmit();
                break;
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    private void doWithDrawSubmit() {
        String userId = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        JSONObject json = new JSONObject();
        if (TextUtils.isEmpty(userId)) {
            showToast(this, "获取用户ID失败");
        } else if (TextUtils.isEmpty(ed_money.getText().toString())) {
            showToast(this, "请输入体现金额");
        } else if (Double.parseDouble(ed_money.getText().toString()) <= 0) {
            showToast(this, "提现金额应大于零元");
        } else if (!TextUtils.isEmpty(balance) && Double.parseDouble(ed_money.getText().toString().trim()) > Double.parseDouble(balance)) {
            final BaseDialog dialog = new BaseDialog();
            dialog.showDialog(this, "金额已超过可提现金额!", "重新输入");
            dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                @Override
                public void okClick(View view) {
                    ed_money.setText("");
                }
            });
        } else if (TextUtils.isEmpty(cashAccount)) {
            showToast(this, "提现账户不能为空");
        } else {
            try {
                // Sends the amount as the trimmed text, not the parsed number.
                json.put("price", ed_money.getText().toString().trim());
                json.put("CraftId", userId);
                json.put("cash_acc", cashAccount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OKHttpCommons request = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1058", json.toString());
            show = false;
            request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void loadComplete(Common response) {
                    if (response.getResCode().equals("1")) {
                        // A "1" reply counts as done only while the submit button has the white,
                        // enabled styling set by the text watcher. Otherwise the button is
                        // disabled and a failure toast is shown.
                        if (tv_submit.getCurrentTextColor() == getResources().getColor(R.color.main_color_white)) {
                            startActivity(new Intent(CashAdvanceActivity.this, WithDrawSubmitActivity.class));
                            finish();
                            showToast(CashAdvanceActivity.this, "申请提现成功");
                        } else {
                            tv_submit.setEnabled(false);
                            showToast(CashAdvanceActivity.this, "申请提现失败");
                        }
                    } else {
                        // Any code other than "1" shows the server message and keeps the screen
                        // open.
                        showToast(CashAdvanceActivity.this, response.getResMsg());
                    }
                }
            });
        }
    }
}
