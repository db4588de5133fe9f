/*
 * Runs a screen for creating a coupon: the user picks a coupon type in a custom dialog, fills in
 * amounts, a count, a per-person limit and start and end dates, then submits to a server. The
 * dialog records a pending choice in tag and commits it to type only when OK is pressed. OK also
 * switches between the face-value row and the threshold-and-reduction row. onClick checks the
 * fields for the committed type in a fixed order and stops at the first failure with a toast. It
 * then passes the trimmed texts to doRelease, which sends them as JSON through OKHttpCommon and
 * closes the screen when the server answers with code "1".
 */
package com.dm.xlj.ui.home.markettool;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.timeselect.TimePickerView;
import com.dm.xlj.util.MakeToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewCouponsActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private TextView et_coupons_type;
    private TextView et_start_time;
    private TextView et_end_time;
    /**
     * Row holding the general coupon's face-value field; it is visible while type is 1 or 0.
     */
    private RelativeLayout rl_denomil;
    /**
     * Row holding the threshold and reduction fields; it is visible only while type is 2.
     */
    private RelativeLayout rl_full;
    private TextView tv_submit;
    private EditText et_works_money;
    private EditText et_works_full;
    private EditText et_works_reduce;
    private EditText et_num_money;
    private EditText et_limit;
    int tag = 0; //表示用选择的优惠券类别，1.通用券 2.满减券
    /**
     * Sent to the server as CraftId; it holds an empty string when no value was saved.
     */
    private String userId;
    private int type = 0; //提交给服务器的优惠券类型，1.通用券 2.满减券

    @Override
    public int getLayoutID() {
        // The id is read from the private "USER" preferences while the layout is looked up, and a
        // missing key yields "".
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
         userId = sp.getString("userId", "");
        return R.layout.activity_new_coupons;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        et_coupons_type = (TextView) findViewById(R.id.et_coupons_type);
        rl_denomil = (RelativeLayout) findViewById(R.id.rl_denomi);
        rl_full = (RelativeLayout) findViewById(R.id.rl_full);
        et_start_time = (TextView) findViewById(R.id.et_start_time);
        et_end_time = (TextView) findViewById(R.id.et_end_time);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_works_money = (EditText) findViewById(R.id.et_works_money);
        et_works_full = (EditText) findViewById(R.id.et_works_full);
        et_works_reduce = (EditText) findViewById(R.id.et_works_reduce);
        et_num_money = (EditText) findViewById(R.id.et_num_money);
        et_limit = (EditText) findViewById(R.id.et_limit);
    }

    @Override
    public void getData() {
        normal_title_text.setText("创建优惠券");
    }

    @Override
    public void initEvent() {
        // All five views route their clicks to this activity's onClick, which tells them apart by
        // view id.
        left_title_back.setOnClickListener(this);
        et_coupons_type.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        et_start_time.setOnClickListener(this);
        et_end_time.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                Log.i("damai", "onClick: "+type);
                // Each failed check shows a toast and breaks out of the switch, so later fields
                // are not examined and nothing is sent.
                if(type == 1) //通用卷
                {
                    // Removing dots before the emptiness test means input made only of dots, such
                    // as ".", gets the face-value prompt here.
                    if (TextUtils.isEmpty(et_works_money.getText().toString().trim().replace(".", ""))) {
                        MakeToast.showToast(NewCouponsActivity.this, "请输入通用券的面额");
                        break;
                    }
                    // The bounds are inclusive: 0 and 999 pass, while 999.5 or -1 get the range
                    // toast.
                    if (!(Double.parseDouble(et_works_money.getText().toString().trim()) >= 0 &&
                            Double.parseDouble(et_works_money.getText().toString().trim()) <= 999)) {
                        MakeToast.showToast(NewCouponsActivity.this, "通用券的面额必须在0-1000之间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_num_money.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请输入需要发布的优惠券张数");
                        break;
                    }
                    // The count is parsed as a double for the range test, so "2.5" passes, but the
                    // raw trimmed text is what gets sent.
                    if (!(Double.parseDouble(et_num_money.getText().toString().trim()) >= 0 &&
                            Double.parseDouble(et_num_money.getText().toString().trim()) <= 999)) {
                        MakeToast.showToast(NewCouponsActivity.this, "发布张数必须在0-1000之间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_start_time.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请选择开始时间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_end_time.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请选择结束时间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_limit.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请输入每人限领次数");
                        break;
                    }
                    // The limit may equal the count but not exceed it: limit 3 with count 3
                    // submits, while limit 5 with count 3 shows the toast.
                    if(Double.parseDouble(et_limit.getText().toString().trim())<=Double.parseDouble(et_num_money.getText().toString().trim())){
                        // A general coupon sends empty full and reduce values and carries its
                        // amount in denomi.
                        doRelease(userId, type, "", "", et_num_money.getText().toString().trim(),
                                et_start_time.getText().toString().trim(), et_end_time.getText().toString().trim(), et_works_money.getText().toString().trim(),et_limit.getText().toString().trim());
                    }else{
                        MakeToast.showToast(NewCouponsActivity.this,"每人限领张数不能大于发布总张数");
                    }
                }
                else if(type == 2)  //满减卷
                {
                    // Either the threshold or the reduction being empty, or made only of dots,
                    // stops the submit.
                    if(TextUtils.isEmpty(et_works_full.getText().toString().trim().replace(".", "")) || TextUtils.isEmpty(et_works_reduce.getText().toString().trim().replace(".", "")))
                    {
                        MakeToast.showToast(NewCouponsActivity.this, "请输入满减券的满减数值");
                        break;
                    }
                    if(!(Double.parseDouble(et_works_full.getText().toString().trim())>=0&&Double.parseDouble(et_works_full.getText().toString().trim())<=999))
                    {
                        MakeToast.showToast(NewCouponsActivity.this, "满减券的满减数值必须在0-1000之间");
                        break;
                    }if(!(Double.parseDouble(et_works_reduce.getText().toString().trim())>=0&&Double.parseDouble(et_works_reduce.getText().toString().trim())<=999))
                    {
                        MakeToast.showToast(NewCouponsActivity.this, "满减券的满减数值必须在0-1000之间");
                        break;
                    }else if(!(Double.parseDouble(et_works_reduce.getText().toString().trim())<Double.parseDouble(et_works_full.getText().toString().trim()))){
                        MakeToast.showToast(NewCouponsActivity.this, "请输入合理的满减数值");
                        break;
                    }
                    if (TextUtils.isEmpty(et_num_money.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请输入需要发布的优惠券张数");
                        break;
                    }
                    if (!(Double.parseDouble(et_num_money.getText().toString().trim()) >= 0 &&
                            Double.parseDouble(et_num_money.getText().toString().trim()) <= 999)) {
                        MakeToast.showToast(NewCouponsActivity.this, "发布张数必须在0-1000之间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_start_time.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请选择开始时间");
                        break;
                    }
                    if (TextUtils.isEmpty(et_end_time.getText().toString().trim())) {
                        MakeToast.showToast(NewCouponsActivity.this, "请选择结束时间");
                        break;
                    }
                    if(TextUtils.isEmpty(et_limit.getText().toString().trim())){
                        MakeToast.showToast(NewCouponsActivity.this,"请输入每人限领次数");
                        break;
                    }
                    if(Double.parseDouble(et_limit.getText().toString().trim())<=Double.parseDouble(et_num_money.getText().toString().trim())){
                        // A threshold coupon sends an empty denomi and carries its amounts in full
                        // and reduce.
                        doRelease(userId, type, et_works_full.getText().toString().trim(), et_works_reduce.getText().toString().trim(), et_num_money.getText().toString().trim(),
                                et_start_time.getText().toString().trim(), et_end_time.getText().toString().trim(), "",et_limit.getText().toString().trim());
                    }else{
                        MakeToast.showToast(NewCouponsActivity.this,"每人限领张数不能大于发布总张数");
                    }
                }
                else
                {
                    // type stays 0 until a choice is confirmed in the type dialog, so submitting
                    // first only shows this prompt.
                    MakeToast.showToast(NewCouponsActivity.this, "请选择优惠券类别");
                }
                break;
            case R.id.et_coupons_type:
                couponDialog(et_coupons_type);
                break;
            case R.id.et_start_time:
                // The soft keyboard is hidden before the date picker opens over the form.
                dismissInput();
                showTimeView(et_start_time);
                break;
            case R.id.et_end_time:
                dismissInput();
                showTimeView(et_end_time);
                break;
            case R.id.left_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    //选择优惠券类别dialog

    private void couponDialog(final TextView et_coupons_type) {
        // The dialog is shown before its window is customised, because the custom view is
        // installed afterwards.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = LayoutInflater.from(this).inflate(R.layout.coupon_dailog, null);

        final RadioButton rb_denomi_coupon = (RadioButton) v.findViewById(R.id.rb_denomi_coupon);//通用券选项
        final RadioButton rb_full_coupon = (RadioButton) v.findViewById(R.id.rb_full_coupon);//满减券选项
        TextView btn_ok = (TextView) v.findViewById(R.id.tv_send);
        TextView btn_canal = (TextView) v.findViewById(R.id.tv_cancel);
        // The radio marks are drawn by swapping drawables by hand; every opening starts with both
        // unselected, so an earlier choice is not shown again.
        rb_denomi_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.unselected));
        rb_full_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.unselected));
        tag = 0;    //类别的tag初始值设为0；
        rb_denomi_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 1;
                rb_denomi_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.selected));
                rb_full_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.unselected));
            }
        });
        rb_full_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = 2;
                rb_denomi_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.unselected));
                rb_full_coupon.setButtonDrawable(getResources().getDrawable(R.mipmap.selected));
            }
        });

        // Cancelling leaves type, the label and the visible rows exactly as they were before the
        // dialog opened.
        btn_canal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only here is the dialog's pending choice copied into type, which the submit
                // branch reads.
                if (tag == 1) {
                    type = 1;
                    et_coupons_type.setText("通用券");
                    rl_denomil.setVisibility(View.VISIBLE);
                    rl_full.setVisibility(View.GONE);
                } else if (tag == 2) {
                    type = 2;
                    et_coupons_type.setText("满减券");
                    rl_denomil.setVisibility(View.GONE);
                    rl_full.setVisibility(View.VISIBLE);
                }
                else{
                    // Confirming without picking clears the type, restores the hint and returns to
                    // the default row layout.
                    type = 0;
                    et_coupons_type.setText("");
                    et_coupons_type.setHint("请选择优惠券类别");
                    rl_denomil.setVisibility(View.VISIBLE);
                    rl_full.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });
        // Setting the view after show() makes the inflated layout replace the content the
        // AlertDialog installs when it is shown.
        dialog.getWindow().setContentView(v);
    }

    private void dismissInput() {
        // peekDecorView returns null when the window decor has not been created yet, and in that
        // case nothing is hidden.
        View view  = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    private void showTimeView(final TextView tv) {
        // A new year-month-day picker is built on every tap, and the listener writes the result
        // into whichever text view was passed in.
        TimePickerView mTimePickerView = new TimePickerView(NewCouponsActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The yyyy-MM-dd pattern yields ten characters for a four-digit year, so the
                // substring keeps the whole formatted date.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.CHINA);
                String time = format.format(date);
                tv.setText(time.substring(0,10));
            }
        });
        mTimePickerView.show();
    }

    //发布优惠券的方法
    private void doRelease(final String CraftId, int type, String full, String reduce, String num, String begin_time, String end_time, String denomi,String limit) {
        // The request body carries type as an integer and every other field as the text it was
        // given, including empty strings for fields that do not apply.
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", CraftId);
            json.put("type", type);
            json.put("full", full);
            json.put("reduce", reduce);
            json.put("num", num);
            json.put("begin_time", begin_time);
            json.put("end_time", end_time);
            json.put("denomi", denomi);
            json.put("limit",limit);
            Log.i("damai", "doRelease:"+ json.toString());
        } catch (JSONException e) {
            // A JSON error is only printed, and the request below is still built from whatever
            // keys were added before it.
            e.printStackTrace();
        }
        // OKHttpCommon receives this activity, the endpoint, a fixed code string and the JSON
        // text, and the result comes back through the listener set next.
        OKHttpCommon com = new OKHttpCommon(this, "http://app.shop.example/Api/Index/Index", "1013", json.toString());
        com.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common com) {
                // Only result code "1" is handled: the server's message is shown as a toast and
                // the screen closes, while any other code leaves the form open.
                if (com.getResCode().equals("1")) {
                    MakeToast.showToast(NewCouponsActivity.this, com.getResMsg());
                    finish();
                }
            }
        });
    }
}
