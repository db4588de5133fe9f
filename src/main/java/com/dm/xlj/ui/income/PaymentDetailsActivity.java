/*
 * Shows a paged list of payment records for the user ID stored in the "USER" preferences, with
 * pull-to-refresh at both ends of the list. initView builds the adapter over a shared list and
 * requests page 0. Pulling down resets the page counter to 0, pulling up increments it, and both
 * call doDownload. doDownload posts the user ID and page, and on a "1" result code clears the list
 * for page 0, appends one bean per returned JSON object and notifies the adapter. A separate
 * one-second task ends the refresh indicator, whether or not the request has answered.
 */
package com.dm.xlj.ui.income;

import android.content.SharedPreferences;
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

import com.dm.xlj.R;
import com.dm.xlj.adapter.PaymentDetailAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.PaymentDeatilBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDetailsActivity extends BaseActivity {


    private ImageView left_title_back;
    private TextView normal_title_text;
    private PullToRefreshListView lv_paymentDetails;
    private PaymentDetailAdapter mPaymentDeatilAdapter;
    /**
     * Shared with the adapter by reference: doDownload clears and appends to this same list, and
     * the adapter only shows the change after notifyDataSetChanged.
     */
    private ArrayList<PaymentDeatilBean> PaymentDeatilList;
    private SharedPreferences user;
    private String userId;
    /**
     * Only the first request is built with true; doDownload sets it to false right after, so every
     * later refresh or page load is built with false.
     */
    private boolean show = true;
    /**
     * Index of the most recently requested page; 0 is the first page and makes doDownload replace
     * the list instead of appending.
     */
    private int page = 0;

    @Override
    public int getLayoutID() {
        user = getSharedPreferences("USER", MODE_PRIVATE);
        // Empty when no login has stored "userId", which doDownload treats as a failure and shows
        // a toast instead of sending a request.
        userId = user.getString("userId", "");
        return R.layout.activity_payment_details;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("收支明细");

        // The list must exist before the adapter is built over it below.
        PaymentDeatilList = new ArrayList<PaymentDeatilBean>();
        lv_paymentDetails = (PullToRefreshListView) findViewById(R.id.lv_paymentDetails);
        setRefresh();
        mPaymentDeatilAdapter = new PaymentDetailAdapter(PaymentDetailsActivity.this,
                PaymentDeatilList, R.layout.activity_payment_details_listview_item);
        lv_paymentDetails.setAdapter(mPaymentDeatilAdapter);

        // Initial load of the first page, using the page field's starting value of 0.
        doDownload(page);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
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
        }
    }

    private void setRefresh() {
        // BOTH turns on the pull-down header (reload from page 0) and the pull-up footer (next
        // page).
        lv_paymentDetails.setMode(PullToRefreshBase.Mode.BOTH);
        lv_paymentDetails.setScrollingWhileRefreshingEnabled(true);

        lv_paymentDetails.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间"
                        + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The (true, false) proxy targets only the header, so the "last refreshed" label
                // is not written into the footer.
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

                // Resetting to 0 makes the response handler clear old rows, so a reload never
                // duplicates entries.
                page = 0;
                doDownload(page);
                // Ends the refresh animation after a fixed delay, not when the response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间"
                        + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                // Example: after two pull-ups the counter is 2 and page 2 is requested; a
                // pull-down then sets it back to 0.
                page = page + 1;
                doDownload(page);

                new FinishRefresh().execute();

            }
        });
    }

    /**
     * 加载数据
     */
    private void doDownload(final int page) {

        // Without a user ID no request is made and the list keeps its current contents.
        if (TextUtils.isEmpty(userId)) {
            showToast(PaymentDetailsActivity.this, "获取用户ID失败");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("CraftId", userId);
                // The page number is sent as a string, e.g. "0" for the first page.
                json.put("page", page + "");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.i("appdev", "doDownload: " + json.toString());
            OKHttpCommons com = new OKHttpCommons(show, PaymentDetailsActivity.this,
                    "http://app.shop.example/Api/Index/Index", "1021", json.toString());
            show = false;
            com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common commons) {
                    // Any other result code leaves the list and adapter untouched, with no message
                    // to the user.
                    if (commons.getResCode().equals("1")) {

                        // Uses the page value captured when this request was made, not the field,
                        // which may have changed since.
                        if (page == 0) {
                            PaymentDeatilList.clear();
                        }
                        mPaymentDeatilAdapter.notifyDataSetChanged();

                        try {
                            // A parse failure part-way keeps the beans already added; the notify
                            // below still runs, so they are shown.
                            JSONArray jsonArray = new JSONArray(commons.getResData());
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.optJSONObject(i);
                                PaymentDeatilBean paymentDeatilBean = new PaymentDeatilBean();
                                // optString yields an empty string for missing keys, so absent
                                // fields become "" rather than failing.
                                paymentDeatilBean.setId(jObject.optString("id"));
                                paymentDeatilBean.setWeek(jObject.optString("week"));
                                paymentDeatilBean.setIcon(jObject.optString("icon"));
                                paymentDeatilBean.setInfo(jObject.optString("info"));
                                paymentDeatilBean.setAdd_time(jObject.optString("add_time"));
                                paymentDeatilBean.setPrice(jObject.optString("price"));
                                paymentDeatilBean.setDe_type(jObject.optString("de_type"));
                                paymentDeatilBean.setType(jObject.optString("type"));

                                PaymentDeatilList.add(paymentDeatilBean);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mPaymentDeatilAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Sleeps one second on a background thread, then onPostExecute runs on the UI thread, where
     * calling onRefreshComplete on the list view is allowed.
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            lv_paymentDetails.onRefreshComplete();
        }
    }
}
