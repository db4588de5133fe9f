/*
 * Lets the user add more copies to an existing coupon. The coupon arrives as a serialized
 * CouponsBean under the "couponBean" extra. initView shows the coupon's name, face value and
 * current number issued. Saving posts the coupon id and the entered number, then closes the screen
 * when the server reports success.
 */
package com.dm.xlj.ui.home.markettool;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.CouponsBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.util.MakeToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponAddNumActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text, tv_coupons_name, tv_coupons_money, tv_coupons_num, tv_save;
    private EditText et_num;

    private CouponsBean couponsBean;

    @Override
    public int getLayoutID() {
        // Read before the views are built because initView uses the bean at once, so callers must
        // always put a CouponsBean under this key.
        couponsBean = (CouponsBean) getIntent().getSerializableExtra("couponBean");
        return R.layout.activity_coupon_add_num;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("增加张数");
        tv_coupons_name = (TextView) findViewById(R.id.tv_coupons_name);
        tv_coupons_money = (TextView) findViewById(R.id.tv_coupons_money);
        tv_coupons_num = (TextView) findViewById(R.id.tv_coupons_num);
        et_num = (EditText) findViewById(R.id.et_num);
        tv_save = (TextView) findViewById(R.id.tv_save);
        // Type "1" labels the coupon a store-wide voucher and shows denomi as its value. Type "2"
        // labels it a spend-threshold discount and shows reduce. For any other type both lines
        // keep their layout text.
        if (couponsBean.getType().equals("1")) {
            tv_coupons_name.setText("优惠券名称 : "+couponsBean.getStore_name() + "店铺通用券");
            tv_coupons_money.setText("优惠券面额 : "+couponsBean.getDenomi());
        } else if(couponsBean.getType().equals("2")){
            tv_coupons_name.setText("优惠券名称 : "+couponsBean.getStore_name() + "店铺满减券");
            tv_coupons_money.setText("优惠券面额 : "+couponsBean.getReduce());
        }
        // The total issued so far is shown for reference; the entered number is sent on its own,
        // not added to it here.
        tv_coupons_num.setText("发行张数 ( 张 ) : "+couponsBean.getNum());

    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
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
            case R.id.tv_save:
                // Only blank or whitespace-only input is rejected here; whatever trimmed text
                // remains is sent unchanged.
                if (! TextUtils.isEmpty(et_num.getText().toString().trim())) {
                    save();
                }else {
                    MakeToast.showToast(this,"请先输入要添加优惠券的张数");
                }
            break;
        }
    }

    private void save() {
        JSONObject json = new JSONObject();
        try {
            json.put("CouponId", couponsBean.getId());
            // The number is sent as a string, e.g. input " 20 " becomes "20".
            json.put("num", et_num.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("apptag", "json:" + json.toString());
        OKHttpCommon okHttpCommon = new OKHttpCommon(CouponAddNumActivity.this, "http://app.shop.example/Api/Index/Index", "1069", json.toString());
        okHttpCommon.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @Override
            public void loadComplete(Common common) {
                // On result code "1" the server's message is shown and the screen closes; on any
                // other code nothing is shown and the screen stays open.
                if (common.getResCode().equals("1")) {
                    MakeToast.showToast(CouponAddNumActivity.this, common.getResMsg());
                    finish();
                }
            }
        });
    }

}
