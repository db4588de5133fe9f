/*
 * Screen that lists one customer's orders for the signed-in worker and lets the worker move each
 * order through its service steps. The list is paged with pull-to-refresh: doDownload posts the
 * customer id from the intent, the worker id from the "USER" preferences and the current page,
 * then rebuilds or extends mOrderReviewArray from the JSON reply. A tap on an order's action text
 * is routed by that text in ItemClick to upDataServiceState, switchState, the reply screen or a
 * private chat. Each request goes through OKHttpCommons, and every callback changes the shared
 * list or bean and then notifies the adapter.
 */
package com.dm.xlj.ui.home.customerinfo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.OrderReviewAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.OrderReviewBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.mine.ReplyCommentsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback so row actions reach ItemClick, and the chat library's
 * user-info provider so the chat screen can resolve names and icons.
 */
public class OrderReviewActivity extends BaseActivity implements
        OrderReviewAdapter.onOrderClickListener,
        RongIM.UserInfoProvider {
    private ImageView backImage;
    private TextView normal_title_text;
    /**
     * Backing list shared with the adapter; every change to it is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<OrderReviewBean> mOrderReviewArray;
    private PullToRefreshListView lv_order_review;
    private OrderReviewAdapter mOrderReviewAdapter;
    /**
     * Passed to OKHttpCommons and then cleared, so it is true only for the first request after
     * creation and for each request from upDataServiceState, which sets it back to true.
     */
    private boolean show = true;
    /**
     * Zero-based page index sent to the server; pull-down resets it to 0 and pull-up adds 1.
     */
    private int page = 0;
    /**
     * Request code for the reply screen; a result code of this value plus one (9675) marks a
     * completed reply.
     */
    private static final int REPLYCOMMENTS_CODE = 9674;
    private BaseDialog dialog;
    private String mService;
    private String ry_id;
    private String ry_nickname;
    /**
     * The worker's own avatar, parsed from the stored "head_img" preference and used for the
     * worker's own chat user info.
     */
    Uri merchant_icon;
    /**
     * Order whose "contact" action was last tapped; getUserInfo reads it to build the chat peer's
     * details.
     */
    private OrderReviewBean orderReviewBean;

    @Override
    public int getLayoutID() {
        return R.layout.activity_order_review;
    }

    @Override
    public void initView() {
        // The worker's chat id, nickname and avatar are read once here; empty strings are used
        // when a key is missing.
        SharedPreferences mShare = getSharedPreferences("USER", MODE_PRIVATE);
        ry_id = mShare.getString("ry_id", "");
        ry_nickname = mShare.getString("ry_nickname", "");
        String imgStr = mShare.getString("head_img", "");
        merchant_icon = Uri.parse(imgStr);
        backImage = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("订单记录");
        initListView();
    }

    /**
     * The adapter is bound to the empty list before the first download, so rows appear once that
     * download's callback fills the list and notifies the adapter.
     */
    private void initListView() {
        lv_order_review = (PullToRefreshListView) findViewById(R.id.lv_order_review);
        mOrderReviewArray = new ArrayList<>();
        mOrderReviewAdapter = new OrderReviewAdapter(OrderReviewActivity.this,
                mOrderReviewArray, R.layout.activity_order_review_listview_item);
        lv_order_review.setAdapter(mOrderReviewAdapter);
        setRefresh();
        doDownload();
    }

    /**
     * Both directions of pull call doDownload; only the page value and the timestamp label differ
     * between them.
     */
    private void setRefresh() {
        lv_order_review.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间"
                        + DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(true, false)
                        .setLastUpdatedLabel(label);
                // Back to the first page, so the callback clears the list before adding rows.
                page = 0;
                doDownload();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间"
                        + DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true)
                        .setLastUpdatedLabel(label);
                // Next page; for example, after two pull-ups the request carries page "2", and its
                // rows are appended after the existing ones.
                page += 1;
                doDownload();
            }
        });
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        lv_order_review.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        mOrderReviewAdapter.setOnOrderClickListener(this);
        backImage.setOnClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the list request and stops with a toast, without sending anything, when either the
     * intent's "userid" or the stored "userId" is empty.
     */
    private void doDownload() {
        JSONObject paramsJSON = new JSONObject();
        // The customer whose orders are shown is passed in by the launching screen under "userid".
        String UserId = getIntent().getStringExtra("userid");
        if (TextUtils.isEmpty(UserId)) {
            Toast.makeText(OrderReviewActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            SharedPreferences share = getSharedPreferences("USER", MODE_PRIVATE);
            String Craft_Id = share.getString("userId", "");
            if (TextUtils.isEmpty(Craft_Id)) {
                Toast.makeText(OrderReviewActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    paramsJSON.put("Craft_Id", Craft_Id);
                    paramsJSON.put("UserId", UserId);
                    // The page is sent as a string, for example "0" for the first page.
                    paramsJSON.put("page", page + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String url = "http://app.orders.example/Api/Index/Index";
                String code = "1036";
                OKHttpCommons okHttpCommons = new OKHttpCommons(show,
                        OrderReviewActivity.this, url, code, paramsJSON.toString());
                // Later requests from this screen pass false unless upDataServiceState sets the
                // flag back.
                show = false;
                okHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                    public void loadComplete(Common common) {
                        if (common.getResCode().equals("1")) {
                            // the first page replaces the list, later pages are appended
                            if (page == 0) {
                                mOrderReviewArray.clear();
                            }
                            JSONArray businessArray;
                            try {
                                // resData is expected to be a JSON array of order objects; a parse
                                // failure is only logged, and the rows added before it stay in the
                                // list.
                                businessArray = new JSONArray(common.getResData());
                                for (int i = 0; i < businessArray.length(); i++) {
                                    // Every field is read with optString, so a missing key gives
                                    // an empty string instead of an exception.
                                    JSONObject jsonObject = businessArray.optJSONObject(i);
                                    OrderReviewBean orderReviewBean = new OrderReviewBean();
                                    orderReviewBean.setId(jsonObject.optString("id"));
                                    orderReviewBean.setOrder_time(jsonObject.optString("order_time"));
                                    orderReviewBean.setOrder_code(jsonObject.optString("order_code"));
                                    orderReviewBean.setPrice(jsonObject.optString("price"));
                                    orderReviewBean.setReal_price(jsonObject.optString("real_price"));
                                    orderReviewBean.setOrder_state(jsonObject.optString("order_state"));
                                    orderReviewBean.setNum(jsonObject.optString("num"));
                                    orderReviewBean.setAdd_time(jsonObject.optString("add_time"));
                                    orderReviewBean.setPro_name(jsonObject.optString("pro_name"));
                                    orderReviewBean.setPro_img(jsonObject.optString("pro_img"));
                                    orderReviewBean.setRemark(jsonObject.optString("remark"));
                                    orderReviewBean.setNickname(jsonObject.optString("nickname"));
                                    orderReviewBean.setAddress(jsonObject.optString("address"));
                                    orderReviewBean.setIs_exist(jsonObject.optString("is_exist"));
                                    orderReviewBean.setUse_id(jsonObject.optString("user_id"));
                                    orderReviewBean.setUsername(jsonObject.optString("user_name"));
                                    orderReviewBean.setCom_id(jsonObject.optString("com_id"));
                                    orderReviewBean.setRy_id(jsonObject.optString("ry_id"));
                                    orderReviewBean.setService(jsonObject.optString("service"));
                                    orderReviewBean.setRy_nickname(jsonObject.optString("ry_nickname"));
                                    orderReviewBean.setRy_icon(jsonObject.optString("ry_icon"));
                                    mOrderReviewArray.add(orderReviewBean);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else {
                            Toast.makeText(OrderReviewActivity.this, common.getResMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs on success and on error alike, so the list redraws and the pull
                        // indicator is always released once a reply arrives.
                        mOrderReviewAdapter.notifyDataSetChanged();
                        lv_order_review.onRefreshComplete();
                    }
                });
            }
        }
    }


    /**
     * Dispatches on the visible text of the tapped action view, not on a stored state, so the
     * adapter's labels must match these case strings exactly; unmatched text does nothing.
     */
    @Override
    public void ItemClick(ViewHolder holder, OrderReviewBean
            orderReviewBean, TextView textView) {
        String OrderState = textView.getText().toString();
        switch (OrderState) {
            case "开始接单":
                mService = "1";
                dialog = new BaseDialog();
                dialog.showDialog(OrderReviewActivity.this, "确认接收该订单吗？", "接单");
                // The listener reads the mService field when the confirm button is pressed, not
                // the value at the moment the dialog is built.
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View view) {
                        upDataServiceState(mService, orderReviewBean);
                    }
                });
                break;
            case "拒绝接单":
                mService = "2";
                dialog = new BaseDialog();
                dialog.showDialog(OrderReviewActivity.this, "确认拒绝该订单吗？", "拒绝");
                dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                    @Override
                    public void okClick(View view) {
                        upDataServiceState(mService, orderReviewBean);
                    }
                });
                break;
            // The next two steps skip the confirmation dialog and send the state change at once,
            // with mService "3" and "4".
            case "开始出发":
                mService = "3";
                upDataServiceState(mService, orderReviewBean);
                break;
            case "到达位置":
                mService = "4";
                upDataServiceState(mService, orderReviewBean);
                break;
            // These three actions send only the order id to different endpoint codes; switchState
            // uses the code to decide the local update on success.
            case "开始服务":
                String urlService = "http://app.orders.example/Api/Index/Index";
                String codeService = "1064";
                switchState(orderReviewBean, urlService, codeService, holder.getmPostion());
                break;
            case "服务完成":
                String urlFinishService = "http://app.orders.example/Api/Index/Index";
                String codeFinishService = "1073";
                switchState(orderReviewBean, urlFinishService, codeFinishService, holder.getmPostion());
                break;
            case "删除":
                String urlDelete = "http://app.orders.example/Api/Index/Index";
                String codeDelete = "1072";
                switchState(orderReviewBean, urlDelete, codeDelete, holder.getmPostion());
                break;
            case "回复评论":
                Intent intent = new Intent(OrderReviewActivity.this, ReplyCommentsActivity.class);
                intent.putExtra("com_id", orderReviewBean.getId());
                intent.putExtra("postion", holder.getmPostion() + "");
                startActivityForResult(intent, REPLYCOMMENTS_CODE);
                break;
            case "联系TA":
                // Kept in a field because getUserInfo, which runs later from the chat library,
                // needs this order's chat details.
                this.orderReviewBean = orderReviewBean;
                if (TextUtils.isEmpty(orderReviewBean.getRy_id()) && TextUtils.isEmpty(orderReviewBean.getRy_nickname())) {

                } else {
                    // A chat is opened only when the order has a chat id or a chat nickname; if
                    // both are empty the tap does nothing.
                    RongIM.setUserInfoProvider(this, true);
                    if (RongIM.getInstance() != null)
                        RongIM.getInstance().startPrivateChat
                                (this, orderReviewBean.getRy_id(), orderReviewBean.getRy_nickname());
                }
                break;
        }
    }

    /**
     * Sends the order id under the given code and, on success, updates the same bean in place:
     * 1064 sets order_state "3", 1073 sets "4" and 1072 removes the bean from the list.
     */
    private void switchState(OrderReviewBean orderReviewBean, String url, final String code, final int postion) {
        JSONObject paramsJSON = new JSONObject();
        if (TextUtils.isEmpty(orderReviewBean.getId())) {
            Toast.makeText(OrderReviewActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                paramsJSON.put("orderId", orderReviewBean.getId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OKHttpCommons okHttpCommons = new OKHttpCommons(show,
                    OrderReviewActivity.this, url, code, paramsJSON.toString());
            show = false;
            // A final copy is needed so the anonymous callback can reach the bean.
            final OrderReviewBean finalOrderReviewBean = orderReviewBean;
            okHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common common) {
                    if (common.getResCode().equals("1")) {
                        if (code.equals("1064")) {
                            finalOrderReviewBean.setOrder_state("3");
                            mOrderReviewAdapter.notifyDataSetChanged();
                        } else if (code.equals("1072")) {
                            // Removing the bean from the shared list removes its row after the
                            // adapter is notified.
                            mOrderReviewArray.remove(finalOrderReviewBean);
                            mOrderReviewAdapter.notifyDataSetChanged();
                        } else if (code.equals("1073")) {
                            finalOrderReviewBean.setOrder_state("4");
                            mOrderReviewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(OrderReviewActivity.this, common.getResMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a result from the reply screen with code 9675 counts; other results are passed to
        // the superclass and otherwise ignored.
        if (requestCode == REPLYCOMMENTS_CODE && resultCode == REPLYCOMMENTS_CODE + 1) {
            if (null != intent) {
                if (null != intent.getStringExtra("postion")) {
                    // The row position makes a round trip as a string extra, set in ItemClick and
                    // returned by the reply screen.
                    int postion = Integer.parseInt(intent.getStringExtra("postion"));
                    // Setting is_exist to "0" on the replied row lets the adapter redraw that row.
                    mOrderReviewArray.get(postion).setIs_exist("0");
                    mOrderReviewAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Called by the chat library for a user id; it resolves only the peer of the last "contact"
     * tap and returns null for any other id.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        // The worker's own info, built from preferences, is pushed into the chat cache on every
        // lookup, so the worker's own name and avatar are also available.
        final UserInfo userInfo = new UserInfo(ry_id, ry_nickname, merchant_icon);
        RongIM.getInstance().refreshUserInfoCache(userInfo);
        String icon = orderReviewBean.getRy_icon();
        Uri UrlIcon = Uri.parse(icon);
        UserInfo user = new
                UserInfo(orderReviewBean.getRy_id(), orderReviewBean.getRy_nickname(), UrlIcon);
        // For example, if the chosen order's ry_id is "u7", a lookup of "u7" returns its nickname
        // and icon, and a lookup of any other id returns null.
        return userId.equals(user.getUserId()) ? user : null;
    }

    /**
     * Posts the chosen service step under code 1081 with the worker id, order id and step, then
     * mirrors the step into the bean's service field on success.
     */
    public void upDataServiceState(final String state, final OrderReviewBean orderReviewBean) {
        // Forces true for this request, so every service-step change passes true to OKHttpCommons.
        show = true;
        SharedPreferences mShare = getSharedPreferences("USER", MODE_PRIVATE);
        String craft_Id = mShare.getString("userId", "");
        JSONObject paramsJSON = new JSONObject();
        if (TextUtils.isEmpty(orderReviewBean.getId())) {
            Toast.makeText(OrderReviewActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
        } else {
            try {
                paramsJSON.put("craft_Id", craft_Id);
                paramsJSON.put("Id", orderReviewBean.getId());
                paramsJSON.put("type", state);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = "http://app.orders.example/Api/Index/Index";
            String code = "1081";
            OKHttpCommons okHttpCommons = new OKHttpCommons(show, OrderReviewActivity.this, url, code, paramsJSON.toString());
            show = false;
            okHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common common) {
                    if (common.getResCode().equals("1")) {
                        // Steps "1" to "3" are stored as sent; any other step, such as "4" from
                        // the arrival action, is stored as "5".
                        if (state.equals("1")) {
                            orderReviewBean.setService("1");
                        } else if (state.equals("2")) {
                            orderReviewBean.setService("2");
                        } else if (state.equals("3")) {
                            orderReviewBean.setService("3");
                        } else {
                            orderReviewBean.setService("5");
                        }
                        mOrderReviewAdapter.notifyDataSetChanged();
                    }
                    // The server message is shown after every reply, on success and on failure.
                    Toast.makeText(OrderReviewActivity.this, common.getResMsg(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
