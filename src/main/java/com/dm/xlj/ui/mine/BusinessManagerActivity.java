/*
 * Shows the user's saved service areas and lets them be added, edited or deleted. Each time the
 * screen resumes it downloads the list with request 1050 and rebuilds addressBeanArrayList, which
 * the adapter displays. Adding starts BueinessProviceActivity with "edit" false; editing starts it
 * with "edit" true plus the entry id. Deleting asks for confirmation, sends request 1053, and on
 * success removes the row from the adapter's list. After a save, the area screens return here and
 * onResume shows the new data.
 */
package com.dm.xlj.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.BusinessAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.AddressBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务商圈
 */

public class BusinessManagerActivity extends BaseActivity implements BusinessAdapter.DeleteListener, BusinessAdapter.EditAddressListener {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private ListView lv_address_manager;
    private ArrayList<AddressBean> addressBeanArrayList;
    private BusinessAdapter businessAdapter;
    /**
     * Shared by the download and delete requests. Only the first request from this screen passes
     * true to OKHttpCommons.
     */
    private boolean show = true;
    private TextView tv_send_works;

    @Override
    public int getLayoutID() {
        return R.layout.activity_business_manager;
    }

    @Override
    public void initView() {
        addressBeanArrayList = new ArrayList<>();
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("服务商圈");
        lv_address_manager = (ListView) findViewById(R.id.lv_address_manager);
        initData();
        // The adapter is built over addressBeanArrayList, so doDownload refills that same list and
        // only needs to notify the adapter.
        businessAdapter = new BusinessAdapter(BusinessManagerActivity.this, addressBeanArrayList, R.layout.item_business_manager);
        lv_address_manager.setAdapter(businessAdapter);
        tv_send_works = (TextView)findViewById(R.id.tv_send_works);

    }

    private void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, rather than once in initView, picks up entries added or
        // changed on the area screens when the user comes back.
        doDownload();
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_send_works.setOnClickListener(this);
        // initEvent uses businessAdapter and tv_send_works, so it must run after initView creates
        // them.
        businessAdapter.setEditAddressListener(this);
        businessAdapter.setDeleteListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_works:
                // With edit false, the district screen later sends request 1051, which creates a
                // new entry.
                startActivity(new Intent(BusinessManagerActivity.this,BueinessProviceActivity.class).putExtra("edit",false));
                break;
            case R.id.left_title_back:
                finish();
                break;
        }
    }


    /**
     * 获取数据
     */
    private void doDownload() {
        JSONObject json = new JSONObject();
        // An empty stored "userId" stops the download with a toast and leaves the current rows as
        // they were.
        String id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            json.put("CraftId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1050", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                if (com.getResCode().equals("1")) {
                    try {
                        JSONArray jsonArray = new JSONArray(com.getResData());
                        // The list is cleared only after resData parses as an array, so a failed
                        // parse keeps the old rows.
                        addressBeanArrayList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AddressBean addressBean = new AddressBean();
                            JSONObject object = jsonArray.optJSONObject(i);
                            addressBean.setId(object.optString("id"));
                            addressBean.setAddress(object.optString("address"));
                            // Each entry's "trade" strings are appended one by one to the bean's
                            // trade list, e.g. ["a","b"] gives a list of two.
                            for (int j = 0; j < object.optJSONArray("trade").length();j++){
                                addressBean.getTrade().add(object.optJSONArray("trade").optString(j));

                            }
                            addressBeanArrayList.add(addressBean);
                        }
                        businessAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(BusinessManagerActivity.this, com.getResMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        });
    }

    /**
     * doDelete runs only when the user confirms with the dialog's OK button.
     */
    private void showDeleteDailog(final ViewHolder holder, final AddressBean addressBean) {
        BaseDialog baseDialog = new BaseDialog();
        baseDialog.showDialog(BusinessManagerActivity.this, "确定删除这条记录吗？", "确定");
        baseDialog.setOnDialogListener(new BaseDialog.DialogListener() {
            @Override
            public void okClick(View v) {
                doDelete(holder, addressBean);
            }
        });
    }

    /**
     * 删除事件
     */
    @Override
    public void deleteAddress(ViewHolder holder, AddressBean addressBean) {
        showDeleteDailog(holder, addressBean);
    }

    /**
     * 编辑事件
     */
    @Override
    public void editAddress(ViewHolder holder, AddressBean addressBean) {
        // Passing the entry id with edit true makes the district screen send an update (1052) for
        // this entry instead of creating a new one.
        startActivity(new Intent(BusinessManagerActivity.this, BueinessProviceActivity.class).putExtra("edit",true).putExtra("id",addressBean.getId()));

    }

    private void doDelete(final ViewHolder holder, AddressBean addressBean) {


        JSONObject json = new JSONObject();
        String id = addressBean.getId();
        // The request needs the entry's id, so an entry without one stops here with a toast.
        if (TextUtils.isEmpty(id)) {
            MakeToast.showToast(this, "获取信息失败");
            return;
        }

        try {
            json.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(show, this, "http://api.example/Api/Index/Index", "1053", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                if (com.getResCode().equals("1")) {
                    // Removes the row at the position recorded in the tapped row's holder from the
                    // adapter's list. The server is asked first, so a failed delete leaves the row
                    // in place and shows resMsg.
                    businessAdapter.getList().remove(holder.getmPostion());
                    businessAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(BusinessManagerActivity.this, com.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
