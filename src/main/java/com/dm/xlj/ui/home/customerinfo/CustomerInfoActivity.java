/*
 * Shows the stored user's customer list, fetched page by page into a pull-to-refresh list, and
 * lets each row start a phone call, a RongIM private chat or the customer's order review screen.
 * initView reads the merchant's own chat identity from the USER preferences and builds the list,
 * which immediately requests page 0. Each successful response adds entries to an insertion-ordered
 * set and rebuilds the adapter's list from it, so pages accumulate until a page-0 response clears
 * the set. Calls go through a runtime permission request, and chats rely on chatCustomer being set
 * before RongIM asks this activity for user info.
 */
package com.dm.xlj.ui.home.customerinfo;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.CustomerInfoAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.CustomerInfo;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.PermissionFail;
import com.dm.xlj.util.PermissionHelper;
import com.dm.xlj.util.PermissionSucceed;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 顾客档案
 */
public class CustomerInfoActivity extends BaseActivity implements CustomerInfoAdapter.OnItemHeadClickListener, CustomerInfoAdapter.OnItemRightClickListener, RongIM.UserInfoProvider {
    /**
     * 顾客档案布局
     */
    private PullToRefreshListView lv_customer_info;
    /**
     * 顾客档案的头部点击
     */
    private ImageView left_title_back;
    /**
     * 顾客档案的头部标题
     */
    private TextView normal_title_text;
    /**
     * 顾客档案的适配器
     */
    private CustomerInfoAdapter mCustomerInfoAdapter;
    /**
     * 顾客档案的数据集合
     */
    private List<CustomerInfo> mCustomerInfoArray;
    /**
     * The merchant's own chat ID and nickname, used in getUserInfo to refresh RongIM's cache entry
     * for this user.
     */
    private String ry_id;
    private String ry_nickname;
    /**
     * True only for the first request, so only that call passes true to OKHttpCommons.
     */
    private boolean show = true;
    Uri merchant_icon;

    /**
     * 页面的布局文件
     *
     */
    @Override
    public int getLayoutID() {
        return R.layout.activity_customer_info;
    }

    /**
     * 初始化页面的视图
     *
     */
    @Override
    public void initView() {
        SharedPreferences user = getSharedPreferences("USER", MODE_PRIVATE);
        ry_id = user.getString("ry_id", "");
        ry_nickname = user.getString("ry_nickname", "");
        String head_img = user.getString("head_img", "");
        merchant_icon = Uri.parse(head_img);

        initTitle();  //初始化顾客档案的头部
        initListView();

    }

    /**
     * 初始化页面的头部
     */
    private void initTitle() {
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("顾客档案");
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        lv_customer_info = (PullToRefreshListView) findViewById(R.id.lv_customer_info);
        mCustomerInfoArray = new ArrayList<CustomerInfo>();
        mCustomerInfoAdapter = new CustomerInfoAdapter(this, mCustomerInfoArray, R.layout.customer_info_activity_listview_item);
        lv_customer_info.setAdapter(mCustomerInfoAdapter);
        // The refresh listener and mode are set after the adapter, then the first page is
        // requested without a pull, so no label or FinishRefresh task is involved.
        setRefresh();
        doDownload();
    }
    /**
     * 设置下拉刷新的事件
     */
    private void setRefresh() {
        lv_customer_info.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间" + DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 下拉刷新
                refreshView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(label);
                // A pull-down sets page to 0, so the response clears loadedCustomers and the list
                // starts over.
                page = 0;
                doDownload();

                // Ends the indicator after one second on its own, which also covers doDownload
                // returning early without sending a request.
                new FinishRefresh().execute();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true)
                        .setLastUpdatedLabel(label);
                // Requests the next page; its entries are added after those already in
                // loadedCustomers.
                page = page + 1;
                doDownload();
                new FinishRefresh().execute();
            }
        });
        lv_customer_info.setMode(PullToRefreshBase.Mode.BOTH);
    }
    /**
     * 初始化页面的数据
     */
    @Override
    public void getData() {
    }

    /**
     * 页面所有的事件
     */
    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        mCustomerInfoAdapter.setOnItemHeadClickListener(this);
        mCustomerInfoAdapter.setOnItemOrderInfoClickListener(this);
    }

    /**
     * 页面所有的其他操作
     */
    @Override
    protected void doOther() {
    }

    /**
     * 单前页面所有点击事件的统一管理
     *
     * @param v 对应的点击视图
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    /**
     * Item子条目点击的事件
     *
     * @param mCustomerInfo
     */
    @Override
    public void OnItemHeadClick(CustomerInfo mCustomerInfo) {
    }

    /**
     * 打电话的请求码
     */
    private static final int CALL_PHONE_REQUEST_CODE = 0x11;

    /**
     * Item子条目的操作
     *
     * @param mCustomerInfo 对应条目的顾客信息
     * @param location 点击的操作位置
     */
    @Override
    public void OnItemRightClick(CustomerInfo mCustomerInfo, int location) {
        // location picks the action: 0 calls the customer, 1 opens a chat, 2 opens the order
        // review with the customer's id; other values do nothing.
        switch (location) {
            case 0:
                // Stored before the permission request because callPhone reads this field rather
                // than taking a parameter.
                phoneNumber = mCustomerInfo.getMobile();
                PermissionHelper.with(this).requestCode(CALL_PHONE_REQUEST_CODE).requestPermission(Manifest.permission.CALL_PHONE).request();
                break;
            case 1:
                // Set before the provider is registered, since getUserInfo reads chatCustomer when
                // RongIM asks for the peer's details.
                chatCustomer = mCustomerInfo;
                // A chat starts when either the chat ID or the chat nickname is non-empty, and the
                // title passed is the customer's nickname, not ry_nickname.
                if (!TextUtils.isEmpty(mCustomerInfo.getRy_id())||!TextUtils.isEmpty(mCustomerInfo.getRy_nickname())) {
                    RongIM.setUserInfoProvider(this,true);
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat(this, mCustomerInfo.getRy_id(), mCustomerInfo.getNickname());
                }
                break;
            case 2:
                Intent mIntent = new Intent(this, OrderReviewActivity.class);
                mIntent.putExtra("userid", mCustomerInfo.getId());
                startActivity(mIntent);
                break;
        }
    }
    /**
     * Handler for a refused call permission, tied to the request by CALL_PHONE_REQUEST_CODE.
     */
    @PermissionFail(requestCode = CALL_PHONE_REQUEST_CODE)
    private void callPhoneFail() {
        Toast.makeText(this, "您拒绝了拨打电话", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Passes the result to PermissionHelper with the same request code that the annotated
        // callPhone and callPhoneFail methods carry.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 只需要调用PermissionHelper.requestPermissionsResult对权限进行处理
        PermissionHelper.requestPermissionsResult(this,
                CALL_PHONE_REQUEST_CODE, permissions);
    }
    private String phoneNumber = null;
    @PermissionSucceed(requestCode = CALL_PHONE_REQUEST_CODE)
    private void callPhone() {
        // A missing number, or one that fails isMobileNO, shows a toast and starts no call.
        // Otherwise ACTION_CALL dials straight away, which is why CALL_PHONE must be granted
        // first.
        if (!TextUtils.isEmpty(phoneNumber)) {
            if (!isMobileNO(phoneNumber)) {
                Toast.makeText(getApplicationContext(), "电话格式错误", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "没有电话号码", Toast.LENGTH_SHORT).show();
        }
    }
    private int page = 0;
    /**
     * Without a stored userId no request is sent and the callback never runs, so in that case only
     * FinishRefresh ends a pull.
     */
    private void doDownload() {
        JSONObject json = new JSONObject();
        SharedPreferences userInfo = getSharedPreferences("USER", MODE_PRIVATE);
        String userId = userInfo.getString("userId", "");

        if (TextUtils.isEmpty(userId)) {
            Toast.makeText(CustomerInfoActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            json.put("CraftId", userId);
            // CraftId carries the stored userId, and page is sent as a string, e.g. "1" after one
            // pull-up.
            json.put("page", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(show, CustomerInfoActivity.this, "http://api.example/Api/Index/Index", "1030", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
                // page here is the field, read when the response arrives rather than when the
                // request was sent, so a pull made in between decides whether the set is cleared.
                if (com.getResCode().equals("1")) {
                    if (page == 0){
                        loadedCustomers.clear();
                    }
                    // On each success the adapter's list is emptied and refilled from
                    // loadedCustomers, so it shows every page loaded since the last page-0
                    // response. An entry repeated on a later page is kept once only if
                    // CustomerInfo's equals and hashCode treat the two as equal.
                    mCustomerInfoArray.clear();
                    Log.e("loadComplete", com.getResData());
                    try {
                        JSONArray jsonArray = new JSONArray(com.getResData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            CustomerInfo customerInfo = new CustomerInfo();
                            customerInfo.setId(object.optString("id"));
                            customerInfo.setUser_icon(object.optString("user_icon"));
                            customerInfo.setNickname(object.optString("nickname"));
                            customerInfo.setMobile(object.optString("mobile"));
                            customerInfo.setSex(object.optString("sex"));

                            customerInfo.setRy_id(object.optString("ry_id"));
                            customerInfo.setRy_nickname(object.optString("ry_nickname"));
                            customerInfo.setRy_icon(object.optString("ry_icon"));
                            loadedCustomers.add(customerInfo);

                        }
                        // Copies the set in insertion order: page 0 entries first, then each
                        // following page.
                        Iterator<CustomerInfo> iterator = loadedCustomers.iterator();
                        while (iterator.hasNext()){
                            CustomerInfo next = iterator.next();
                            mCustomerInfoArray.add(next);
                        }
                        mCustomerInfoAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for every result code; a code other than "1" leaves the list untouched.
                lv_customer_info.onRefreshComplete();
            }
        });
    }
    /**
     * Holds every customer loaded since the last page-0 response, in arrival order.
     */
    private Set<CustomerInfo> loadedCustomers =new LinkedHashSet<>();

    private CustomerInfo chatCustomer;
    /**
     * Each call first refreshes RongIM's cache entry for the merchant, then answers only for the
     * current chat peer. With chatCustomer's ry_id "42", a request for "42" gets its chat nickname
     * and icon, and any other ID gets null.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // 刷新自己的用户信息缓存，并返回当前聊天顾客的名称和头像
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(ry_id, ry_nickname, merchant_icon));
        Uri photo = Uri.parse(chatCustomer.getRy_icon());
        return userId.equals(chatCustomer.getRy_id()) ? new UserInfo(chatCustomer.getRy_id(), chatCustomer.getRy_nickname(), photo) : null;

    }
    /**
     * Sleeps one second off the UI thread, then ends the refresh in onPostExecute, which runs on
     * the UI thread.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lv_customer_info.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
