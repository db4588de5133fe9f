/*
 * Shows one tab of a craftsman's order list, loads it page by page from the server, and turns the
 * buttons in each row into server actions. onViewCreated reads the account from the "USER"
 * preferences and builds the adapter over tradeBeanList, then doDownload fetches page 0. Pull
 * gestures call doDownload again, and ItemClick sends the row buttons to switchState,
 * upDataServiceState, the chat screen or the reply screen. Each network callback edits
 * tradeBeanList in place and then calls notifyDataSetChanged, and successful state changes tell
 * the hosting activity which other tabs to reload through mStatus.
 */
package com.dm.xlj.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.TradeAdapter;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.TradeBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.home.trademanager.TradeDetailActivity;
import com.dm.xlj.ui.home.trademanager.TradeManagerActivity;
import com.dm.xlj.ui.mine.ReplyCommentsActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeManagerFragment extends Fragment implements AdapterView.OnItemClickListener, TradeAdapter.onTradeClickListener, RongIM.UserInfoProvider {
    /**
     * Request code for ReplyCommentsActivity. onActivityResult only acts on results that carry
     * this code.
     */
    private static final int REPLYCOMMENTS_CODE = 9674;
    private PullToRefreshListView lv_trade_manager;
    /**
     * This is the same list instance the adapter was built over, so callbacks edit it directly and
     * then call notifyDataSetChanged instead of replacing it.
     */
    private List<TradeBean> tradeBeanList;
    private TradeAdapter tradeAdapter;
    /**
     * Set by the "联系TA" button before a private chat starts. getUserInfo reads it later, so it
     * must be set before the chat library asks for user info.
     */
    private TradeBean chatTradeBean;
    /**
     * Holds the service-state code ("1" to "4") that the accept, reject, set-off and arrive
     * buttons send to upDataServiceState.
     */
    private String mService;
    /**
     * Tab type sent as "type" with every list request. The value 6 makes switchState reload tabs 2
     * to 5 instead of tab 6.
     */
    private int select = 0;
    /**
     * Page index for the next list request. A pull-down resets it to 0 and a pull-up increments
     * it.
     */
    private int mPage = 0;
    Uri merchant_icon;
    private String ry_id, ry_nickname;

    /**
     * Callback into the hosting activity. switchState calls it on every successful change, so it
     * must be set before any row button is used.
     */
    private TradeManagerActivity.updateStatus mStatus;

    /**
     * Returns this so it can be chained with setSelect when the fragment is created.
     */
    public TradeManagerFragment setStatus(TradeManagerActivity.updateStatus status) {
        this.mStatus = status;
        return this;
    }

    /**
     * Must be called before the view is created, because the first doDownload in onViewCreated
     * already sends select as the type.
     */
    public TradeManagerFragment setSelect(int select) {
        this.select = select;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_trade_manager_fragment_layout, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The preferences supply the chat identity used in getUserInfo. The list must exist before
        // initView, because the adapter is built over it, and it must exist before the first
        // download adds rows to it.
        SharedPreferences preferences = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        ry_id = preferences.getString("ry_id", "");
        ry_nickname = preferences.getString("ry_nickname", "");
        merchant_icon = Uri.parse(preferences.getString("head_img", ""));
        tradeBeanList = new ArrayList<>();
        initView(view);
        doDownload(mPage);
    }

    /**
     * True only until the first list request is built. switchState and upDataServiceState set it
     * to true just for their own request and reset it afterwards, so later list downloads pass
     * false.
     */
    private boolean show = true;

    /**
     * Builds a request with the user id, tab type and page, then fills tradeBeanList when the
     * response arrives. Page 0 replaces the rows and any other page appends to them.
     */
    public void doDownload(int page) {
        JSONObject jsonObject = new JSONObject();
        String id = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        // With no stored user id no request is sent, so only FinishRefresh ends a pull gesture in
        // this case.
        if (TextUtils.isEmpty(id)) {
            Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                jsonObject.put("CraftId", id);
                // Type and page are sent as strings: for example, page 2 becomes "2".
                jsonObject.put("type", select + "");
                jsonObject.put("page", page + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is built with endpoint code "1025". Because show is cleared right after,
            // only the first call passes true.
            OKHttpCommons common = new OKHttpCommons(show, getActivity(), "http://app.shop.example/Api/Index/Index", "1025", jsonObject.toString());
            show = false;
            common.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void loadComplete(Common commons) {
                    Log.e("cvcccccccc", commons.getResCode() + "     " + commons.getResData() + " sssssssss " + commons.getResMsg());
                    // A result code of "1" is the only one treated as success.
                    if (commons.getResCode().equals("1")) {
                        try {
                            // The rows are cleared inside the callback, so on a pull-down the old
                            // rows stay visible until the new page has arrived.
                            if (page == 0) {
                                tradeBeanList.clear();
                            }
                            JSONArray array = new JSONArray(commons.getResData());
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                TradeBean tradeBean = new TradeBean();
                                tradeBean.setId(object.optString("id"));
                                // Commas are stripped from the time text: for example, "12,345"
                                // becomes "12345". add_time below gets the same treatment.
                                tradeBean.setOrder_time((object.optString("order_time").contains(",")) ? object.optString("order_time").replaceAll(",", "") : object.optString("order_time"));
                                tradeBean.setOrder_state(object.optString("order_code"));
                                tradeBean.setPrice(object.optString("price"));
                                tradeBean.setReal_price(object.optString("real_price"));
                                tradeBean.setOrder_state(object.optString("order_state"));
                                tradeBean.setNum(object.optString("num"));
                                tradeBean.setAdd_time((object.optString("add_time").contains(",")) ? object.optString("add_time").replaceAll(",", "") : object.optString("add_time"));
                                tradeBean.setPro_name(object.optString("pro_name"));
                                tradeBean.setIs_exist(object.optString("is_exist"));
                                tradeBean.setIs_num(object.optString("is_num"));
                                tradeBean.setPro_img(object.optString("pro_img"));
                                tradeBean.setRemark(object.optString("remark"));
                                tradeBean.setNickname(object.optString("nickname"));
                                tradeBean.setCom_id(object.optString("com_id"));
                                tradeBean.setAddress(object.optString("address"));
                                tradeBean.setUsername(object.optString("user_name"));
                                tradeBean.setUse_id(object.optString("user_id"));
                                tradeBean.setService(object.optString("service"));
                                tradeBean.setRy_id(object.optString("ry_id"));
                                tradeBean.setRy_nickname(object.optString("ry_nickname"));
                                tradeBean.setRy_icon(object.optString("ry_icon"));
                                tradeBeanList.add(tradeBean);
                            }
                            // A single notify after the loop redraws all the appended rows at
                            // once.
                            tradeAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any code other than "1" shows the "no more orders" toast and leaves the
                        // list as it was. This includes page 0 and the end of paging.
                        Toast.makeText(getActivity(), "暂无更多订单", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for both success and failure, so the pull indicator stops once the
                    // response arrives.
                    lv_trade_manager.onRefreshComplete();
                }
            });
        }
    }

    //设置刷新模式和监听
    private void setRefresh() {
        // BOTH enables the two gestures: a pull-down reloads page 0 and a pull-up loads the next
        // page.
        lv_trade_manager.setMode(PullToRefreshBase.Mode.BOTH);
        lv_trade_manager.setScrollingWhileRefreshingEnabled(true);
        lv_trade_manager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间" + DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉刷新   上次更新时间的显示
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // Resetting to 0 makes doDownload clear the list before adding the fresh rows.
                mPage = 0;
                doDownload(mPage);
                // Also ends the refresh after a delay, so the indicator stops even when doDownload
                // sent no request.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(
                        getActivity().getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 上拉加载上次更新时间的显示
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                // For example, after the first page (0) a pull-up requests page 1 and appends it
                // below the existing rows.
                mPage++;
                doDownload(mPage);
                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 延迟一秒后结束刷新状态
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 模拟延迟，实现刷新效果
            try {
                // The sleep runs on the background thread, so the list stays responsive during the
                // 1000 ms wait.
                Thread.sleep(1 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread, where the list view may be touched.
         */
        @Override
        protected void onPostExecute(Void result) {
            // 结束刷新
            lv_trade_manager.onRefreshComplete();
        }
    }


    private void initView(View view) {
        lv_trade_manager = (PullToRefreshListView) view.findViewById(R.id.lv_trade_manager);
        setRefresh();
        // The adapter receives tradeBeanList itself, so changes to that list show up after
        // notifyDataSetChanged.
        tradeAdapter = new TradeAdapter(getActivity(), tradeBeanList, R.layout.activity_order_review_listview_item);
        lv_trade_manager.setAdapter(tradeAdapter);
        // Row buttons are routed to ItemClick, while taps on a whole row go to onItemClick.
        tradeAdapter.setOnTradeClickListener(this);
        lv_trade_manager.setOnItemClickListener(this);
    }


    @Override
    public UserInfo getUserInfo(String userId) {
        // Sets the current user from the values read in onViewCreated each time the chat library
        // asks for any user.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(ry_id, ry_nickname, merchant_icon));
        Uri uri = Uri.parse(chatTradeBean.getRy_icon());
        // The only other user this provider knows is the customer of the order from the last
        // "联系TA" press.
        UserInfo info = new UserInfo(chatTradeBean.getRy_id(), chatTradeBean.getRy_nickname(), uri);
        // Returns info only when the asked id matches that customer's chat id; any other id gets
        // null.
        return userId.equals(info.getUserId()) ? info : null;
    }

    /**
     * 选项卡中ListView 点击事件
     *
     * @param adapterView 所属的 listview
     * @param view        被点击的条目
     * @param pos         点击位置（含下拉刷新头部）
     * @param id          行 id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Opens the order detail screen for the tapped row.
        Intent intent = new Intent();
        // The refresh header takes position 0, so pos - 1 is the index in tradeBeanList: for
        // example, the first order row has pos 1 and index 0.
        intent.putExtra("order_id", tradeBeanList.get(pos - 1).getId());
        intent.setClass(getActivity(), TradeDetailActivity.class);
        startActivity(intent);
    }


    /**
     * 条目中按钮点击事件
     *
     * @param holder           条目 holder
     * @param tradeBean 订单实体类
     * @param button           被点击的按钮，按其文字区分操作
     */
    @Override
    public void ItemClick(final ViewHolder holder, final TradeBean tradeBean, final TextView button) {
        // The action is chosen by the button's visible text. Text that matches no case does
        // nothing.
        final BaseDialog dialog = new BaseDialog();
        switch (button.getText().toString()) {
            // Deleting is confirmed in a dialog first and then sent as endpoint code "1072" with
            // the row position.
            case "删除":
                dialog.showDialog(getActivity(), "确定要删除该订单？", "删除");
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View v) {
                        switchState(tradeBean, "http://app.shop.example/Api/Index/Index", "1072", holder.getmPostion());
                        dialog.dismiss();
                    }
                });
                break;
            case "联系TA":
                chatTradeBean = tradeBean;
                // If both the chat id and the nickname are empty, nothing happens. Otherwise this
                // fragment is registered as the user-info provider before the chat opens, so
                // getUserInfo can resolve the customer.
                if (TextUtils.isEmpty(chatTradeBean.getRy_id()) && TextUtils.isEmpty(chatTradeBean.getRy_nickname())) {
                } else {
                    RongIM.setUserInfoProvider(this, true);
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(getActivity(), chatTradeBean.getRy_id(), chatTradeBean.getRy_nickname());
                    }
                }
                break;
            // Starting and finishing service are sent as codes "1064" and "1073" with no
            // confirmation dialog.
            case "开始服务":
                switchState(tradeBean, "http://app.shop.example/Api/Index/Index", "1064", holder.getmPostion());
                break;
            case "服务完成":
                switchState(tradeBean, "http://app.shop.example/Api/Index/Index", "1073", holder.getmPostion());
                break;
            //接单
            case "开始接单":
                // Accept sends state "1" and reject sends "2"; both go through a confirmation
                // dialog.
                mService = "1";
                dialog.showDialog(getActivity(), "确认接收该订单吗？", "接单");
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View v) {
                        upDataServiceState(mService, tradeBean);
                        dialog.dismiss();
                    }
                });

                break;
            //拒绝
            case "拒绝接单":
                mService = "2";
                dialog.showDialog(getActivity(), "确认拒绝该订单吗？", "拒绝");
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View v) {
                        upDataServiceState(mService, tradeBean);
                        dialog.dismiss();
                    }
                });
                break;
            //开始出发
            case "开始出发":
                // Set off ("3") and arrival ("4") are sent at once, without a dialog.
                mService = "3";
                upDataServiceState(mService, tradeBean);
                break;
            //到达位置
            case "到达位置":
                mService = "4";
                upDataServiceState(mService, tradeBean);
                break;
            //回复评论
            case "回复评论":
                // When is_exist is "0", a toast is shown instead of opening the reply screen.
                if (tradeBean.getIs_exist().equals("0")) {
                    Toast.makeText(getActivity(), "您已经回复过了或暂不支持回复", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ReplyCommentsActivity.class);
                    intent.putExtra("com_id", tradeBean.getId());
                    // The row position is sent as a string so that onActivityResult can find the
                    // row again when the reply screen returns it.
                    intent.putExtra("postion", holder.getmPostion() + "");
                    startActivityForResult(intent, REPLYCOMMENTS_CODE);
                }
                break;
        }
    }

    /**
     * Posts the order id to the given endpoint code. On success it removes the row at postion and
     * asks the activity to reload the tabs the order may have moved to. postion must still index
     * the same row in tradeBeanList when the response arrives.
     */
    private void switchState(final TradeBean orderCommon, String url, final String code, final int postion) {
        JSONObject jsonObject = new JSONObject();
        // Without an order id, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(orderCommon.getId())) {
            Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                jsonObject.put("orderId", orderCommon.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sets show to true only while this request is built, then clears it so later list
            // downloads pass false.
            show = true;
            final OKHttpCommons common = new OKHttpCommons(show, getActivity(), url, code, jsonObject.toString());
            show = false;
            common.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void loadComplete(Common commons) {
                    Log.e("shopapp", "loadComplete: " + commons.getResCode() + commons.getResData() + commons.getResMsg());
                    if (commons.getResCode().equals("1")) {
                        // "1064" removes the row and reloads tab 3. "1072" only removes the row.
                        // "1073" marks the order "4", reloads tab 4 and removes the row.
                        if (code.equals("1064")) {
                            orderCommon.setOrder_state("");
                            tradeBeanList.remove(postion);
                            mStatus.updateList("3");
                        } else if (code.equals("1072")) {
                            tradeBeanList.remove(postion);
                        } else if (code.equals("1073")) {
                            orderCommon.setOrder_state("4");
                            mStatus.updateList("4");
                            tradeBeanList.remove(postion);
                        }
                        // After any success, tab 6 reloads tabs 2, 3, 4 and 5, and every other tab
                        // reloads tab 6.
                        if (select==6){
                            mStatus.updateList("2");
                            mStatus.updateList("3");
                            mStatus.updateList("4");
                            mStatus.updateList("5");
                        }else {
                            mStatus.updateList("6");
                        }
                        tradeAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown whether or not the request succeeded.
                    Toast.makeText(getActivity(), commons.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /*
     * 异步执行回调方法
     * requestCode（请求码） :  发送到目标Activity请求码；只有当请求码 >=0 的时候，
     * 才会在目标Activity关闭时，将结果返回给当前Activity；
     * resultCode（返回码）:
     * 目标Activity通过setResult()函数设置的返回码；当目标Activity因异常而退出，即没有使用setResult()函数，
     * 则该返回码固定为Activity.RESULT_CANCELED
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, a returned "postion" of "2" marks row 2 as replied with state "5", then
        // removes it from this tab and redraws.
        if (requestCode == REPLYCOMMENTS_CODE) {
            // 根据上面发送过去的请求码来区别
            if (data != null) {
                if (data.getStringExtra("postion") != null) {
                    tradeBeanList.get(Integer.parseInt(data.getStringExtra("postion"))).setIs_exist("0");
                    tradeBeanList.get(Integer.parseInt(data.getStringExtra("postion"))).setOrder_state("5");
                    tradeBeanList.remove(Integer.parseInt(data.getStringExtra("postion")));
                    tradeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /*
    * 更改当前条目状态
    * */
    public void upDataServiceState(final String state, final TradeBean tradeBean) {
        // Sends the user id, the order id and the new state to endpoint code "1081", then updates
        // the row's service field on success.
        String id = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        JSONObject jsonObject = new JSONObject();
        if (TextUtils.isEmpty(tradeBean.getId())) {
            Toast.makeText(getActivity(), "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The keys here ("craft_Id", "Id") differ from the ones used by doDownload and
                // switchState.
                jsonObject.put("craft_Id", id);
                jsonObject.put("Id", tradeBean.getId());
                jsonObject.put("type", state);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            show = true;
            final OKHttpCommons commons = new OKHttpCommons(show, getActivity(), "http://app.shop.example/Api/Index/Index", "1081", jsonObject.toString());
            show = false;
            commons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void loadComplete(Common commons) {
                    // On success, "1" sets service to "1" and "2" changes nothing on the row. "3"
                    // sets service to "3" and starts tracking the order. Any other state, which is
                    // "4" from ItemClick, stops tracking and sets service to "4".
                    if (commons.getResCode().equals("1")) {
                        if (state.equals("1")) {
                            tradeBean.setService("1");
                        } else if (state.equals("2")) {
                        } else if (state.equals("3")) {
                            tradeBean.setService("3");
                            // MainTabActivity.list holds the ids of orders being tracked. The
                            // contains check keeps an id from being added twice, so the location
                            // is only uploaded the first time.
                            if (!MainTabActivity.list.contains(tradeBean.getId())) {
                                MainTabActivity.list.add(tradeBean.getId());
                                // Sends the position from MainTabActivity.mLatLng, with longitude
                                // passed before latitude to match the parameter order.
                                upOrderLocationData(tradeBean.getId(), MainTabActivity.mLatLng.longitude, MainTabActivity.mLatLng.latitude);
                            }
                        } else {
                            // The id is removed before the final location upload for the arrived
                            // order.
                            MainTabActivity.list.remove(tradeBean.getId());
                            upOrderLocationData(tradeBean.getId(), MainTabActivity.mLatLng.longitude, MainTabActivity.mLatLng.latitude);
                            tradeBean.setService("4");
                        }
                    }
                    // Runs even when the request failed, so the row is redrawn either way.
                    tradeAdapter.notifyDataSetChanged();
                    Toast.makeText(getActivity(), commons.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Sends the user id, the order id and the coordinates to endpoint code "1082" through
     * OKHttpCommon. Its callback is empty, so the response changes nothing on screen.
     */
    private void upOrderLocationData(String order_Id, double lng, double lat) {
        JSONObject jsonObject = new JSONObject();
        String craft_Id = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        try {
            jsonObject.put("craft_Id", craft_Id);
            jsonObject.put("order_Id", order_Id);
            // The coordinates are sent as strings: for example, 116.4 becomes "116.4".
            jsonObject.put("lng", lng + "");
            jsonObject.put("lat", lat + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final OKHttpCommon common = new OKHttpCommon("http://app.shop.example/Api/Index/Index", "1082", jsonObject.toString());
        common.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common com) {
            }
        });
    }

}
