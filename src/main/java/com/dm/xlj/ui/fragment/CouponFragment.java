/*
 * Lists coupons of one type for the user id stored in the "USER" preferences, pages them from a
 * server in a pull-to-refresh list, and handles taps on row actions. The host calls setMselected
 * and setWithTablayoutData before the view is built. onCreateView creates the list and the
 * adapter, and every onResume reloads page 0. initData sends request code 1014, and its callback
 * fills the couponsBeanList that the adapter reads, then reports the total count through
 * SetupWithTablayoutData. Row callbacks from CouponsAdapter open confirmation dialogs and send
 * code 1071 (start or stop issuing) or 1015 (delete), and they update the same list on success.
 */
package com.dm.xlj.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.CouponsAdapter;
import com.dm.xlj.base.BaseDialog;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.CouponsBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommon;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.home.markettool.CouponAddNumActivity;
import com.dm.xlj.util.MakeToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's listener for all three row actions; the adapter is wired to it in
 * onCreateView.
 */
public class CouponFragment extends Fragment implements
        CouponsAdapter.OnCouponDeleteClickListener,
        CouponsAdapter.OnCouponAddClickListener,
        CouponsAdapter.OnCouponGrantClickListener {
    /**
     * Its header and footer labels and its refresh state are updated both from network callbacks
     * and from FinishRefresh.
     */
    private PullToRefreshListView lv_works_manager;
    private CouponsAdapter couponsAdapter;
    /**
     * The same instance is handed to the adapter, so callbacks change rows by mutating it and then
     * calling notifyDataSetChanged.
     */
    private ArrayList<CouponsBean> couponsBeanList;
    private String userId;
    /**
     * Coupon type: sent as the request's type, passed to the adapter, and used minus one as the
     * tab position, so type 1 reports to tab 0.
     */
    private int mselected;
    /**
     * Zero-based index of the page last requested; reset to 0 on resume and on pull-down,
     * incremented on pull-up.
     */
    private int page = 0;
    /**
     * True only until the first initData call, so only that first request passes true to
     * OKHttpCommons.
     */
    private boolean show = true;
    private static final String TAG = "CouponFragment";
    /**
     * Receives the server's total count after each successful page load; it must be set before a
     * load completes, or the callback throws a NullPointerException.
     */
    private SetupWithTablayoutData mWithTablayoutData;

    public CouponFragment setWithTablayoutData(SetupWithTablayoutData mWithTablayoutData) {
        this.mWithTablayoutData = mWithTablayoutData;
        return this;
    }

    /**
     * Must be called before onCreateView, because the int is copied into the adapter there and
     * later changes do not reach it.
     */
    public CouponFragment setMselected(int mSelected) {
        this.mselected = mSelected;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.activity_worksfragment_layout, container, false);
        couponsBeanList = new ArrayList<>();
        // Yields an empty string when no user id has been stored, and that empty string is still
        // sent as CraftId.
        userId = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        lv_works_manager = (PullToRefreshListView) view.findViewById(R.id.lv_works_manager);
        setRefresh();
        couponsAdapter = new CouponsAdapter(getActivity(), couponsBeanList, R.layout.item_list_coupons,mselected);
        lv_works_manager.setAdapter(couponsAdapter);
        couponsAdapter.setOnCouponDeleteClickListener(this);
        couponsAdapter.setOnCouponAddClickListener(this);
        couponsAdapter.setOnCouponGrantClickListener(this);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate: ");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart: ");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        // Resets paging so that returning from another screen, such as CouponAddNumActivity,
        // reloads from the first page, and the callback replaces the old rows.
        page = 0;
        initData(0,mselected);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause: ");

    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach: ");
    }

    /**
     * Requests one page of coupons; page is captured so the callback knows whether to replace or
     * to append. All values are sent as strings, for example page 2 of type 1 gives page "2" and
     * type "1".
     */
    public void initData(final int page, final int type) {

        JSONObject json = new JSONObject();
        try {
            json.put("page", "" + page);
            json.put("type",""+type);
            json.put("CraftId",userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "initData: " + json.toString());
        OKHttpCommons request = new OKHttpCommons(show, getActivity(), "http://app.service.example/Api/Index/Index",
                "1014", json.toString());
        // Cleared after the first request, so later loads, including paging, pass false.
        show = false;
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common response) {
                if (response.getResCode().equals("1")) {
                    try {
                        // The list is cleared when the reply arrives, not when the request is
                        // sent, so old rows stay visible while page 0 loads; later pages append to
                        // what is already shown.
                        if (page == 0) {
                            couponsBeanList.clear();
                        }

                        JSONObject jsonObject = new JSONObject(response.getResData());
                        // info holds the list as a string that is parsed a second time; if the key
                        // is missing, getString throws, and the catch leaves the rows as they are
                        // apart from any clear above.
                        JSONArray array = new JSONArray(jsonObject.getString("info"));
                        for (int i = 0; i < array.length(); i++) {
                            CouponsBean couponsBean = new CouponsBean();
                            // optString returns an empty string for a missing key, so absent
                            // fields become "" rather than null.
                            JSONObject object = array.optJSONObject(i);
                            couponsBean.setId(object.optString("id"));
                            couponsBean.setStore_id(object.optString("store_id"));
                            couponsBean.setStore_name(object.optString("store_name"));
                            couponsBean.setFull(object.optString("full"));
                            couponsBean.setReduce(object.optString("reduce"));
                            couponsBean.setNum(object.optString("num"));
                            couponsBean.setBegin_time(object.optString("begin_time"));
                            couponsBean.setEnd_time(object.optString("end_time"));
                            couponsBean.setDenomi(object.optString("denomi"));
                            couponsBean.setReceive(object.optString("receive"));
                            couponsBean.setType(object.optString("type"));
                            couponsBean.setStop_start(object.optString("stop_start"));
                            couponsBean.setStatus(object.optString("status"));

                            couponsBeanList.add(couponsBean);
                        }
                        couponsAdapter.notifyDataSetChanged();
                        // Reports the count to this type's tab; a missing count arrives as an
                        // empty string.
                        mWithTablayoutData.SetupWithTablayout(mselected - 1, jsonObject.optString("count"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any result code other than "1" is treated as the end of the data and shown
                    // as a no-more-coupons message on the pull-up footer label.
                    String label = "没有更多优惠券啦";
                    lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                }
                // Runs after every reply, whether or not it succeeded, to end the pull-to-refresh
                // animation.
                lv_works_manager.onRefreshComplete();
            }
        });
    }

    /**
     * Enables pulling down (reload the first page) and pulling up (load the next page), and allows
     * scrolling while a refresh runs.
     */
    private void setRefresh() {

        lv_works_manager.setMode(PullToRefreshBase.Mode.BOTH);
        lv_works_manager.setScrollingWhileRefreshingEnabled(true);
        lv_works_manager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the header with the current date and time, in abbreviated form, as the
                // moment of the last refresh.
                String label = "最近刷新时间" + DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

                page = 0;
                initData(page, mselected);
                // Ends the refresh indicator after about one second, whether or not the reply has
                // arrived.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(
                        getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                // Requests the next page; for example, after pages 0 and 1 have loaded, a pull-up
                // requests page 2 and its rows are appended.
                page++;
                initData(page, mselected);
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    public void OnCouponGrantClick(final ViewHolder holder, final CouponsBean couponsBean) {
        if (couponsBean.getStop_start().equals("1")) {
            final BaseDialog dialog = new BaseDialog();
            dialog.showDialog(getActivity(), "确定要停止发放该优惠券？", "停止发放");
            dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                @Override
                public void okClick(View view) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("CouponId", couponsBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "json:" + json.toString());
                    OKHttpCommon request = new OKHttpCommon(getActivity(), "http://app.service.example/Api/Index/Index",
                            "1071", json.toString());
                    request.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                        @Override
                        public void loadComplete(Common response) {
                            if (response.getResCode().equals("1")) {
                                MakeToast.showToast(getActivity(), response.getResMsg() + "成功");
                                // Stores the state returned by the server as the new stop_start,
                                // so the next tap picks its branch from the server's value.
                                couponsBean.setStop_start("" + response.getResData());
                                couponsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        } else if (couponsBean.getStop_start().equals("2")) {
            final BaseDialog dialog = new BaseDialog();
            dialog.showDialog(getActivity(), "确定要开始发放该优惠券？", "开始发放");
            dialog.setOnDialogListener(new BaseDialog.DialogListener() {
                @Override
                public void okClick(View view) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("CouponId", couponsBean.getId());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i(TAG, "json:" + json.toString());
                    OKHttpCommon request = new OKHttpCommon(getActivity(), "http://app.service.example/Api/Index/Index",
                            "1071", json.toString());
                    request.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                        @Override
                        public void loadComplete(Common response) {
                            if (response.getResCode().equals("1")) {
                                MakeToast.showToast(getActivity(), response.getResMsg() + "成功");
                                couponsBean.setStop_start("" + response.getResData());
                                couponsAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public void OnCouponAddClick(final ViewHolder holder, CouponsBean couponsBean) {
        startActivity(new Intent(getActivity(), CouponAddNumActivity.class)
                .putExtra("couponBean", couponsBean));
    }


    @Override
    public void OnCouponDeleteClick(final ViewHolder holder, final CouponsBean couponsBean) {
        final BaseDialog dialog = new BaseDialog();
        dialog.showDialog(getActivity(), "确定要删除该优惠券？", "删除");
        dialog.setOnDialogListener(new BaseDialog.DialogListener() {
            @Override
            public void okClick(View view) {
                JSONObject json = new JSONObject();
                try {
                    json.put("CouponId", couponsBean.getId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "json:" + json.toString());
                OKHttpCommon request = new OKHttpCommon(getActivity(), "http://app.service.example/Api/Index/Index",
                        "1015", json.toString());
                request.setLoadDataComplete(new OKHttpCommon.isLoadDataListener() {
                    @Override
                    public void loadComplete(Common response) {
                        if (response.getResCode().equals("1")) {
                            MakeToast.showToast(getActivity(), response.getResMsg());
                            // Removes the row at the position recorded in the row's holder, not
                            // the row matching the coupon's id.
                            couponsBeanList.remove(holder.getmPostion());
                            couponsAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }


    /**
     * Waits one second off the main thread, then ends the refresh on the main thread; this acts as
     * a fallback to the onRefreshComplete call in initData.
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
            lv_works_manager.onRefreshComplete();
        }
    }


}
