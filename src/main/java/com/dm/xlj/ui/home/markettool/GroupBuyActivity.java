/*
 * Lists the user's group-buy projects in a pull-to-refresh list filled page by page from the
 * server. onResume resets to page 0, clears the list, loads the first page and installs the
 * refresh listener. Pull-down repeats that reset, while pull-up moves to the next page and appends
 * its rows. initData turns each returned JSON item into a GroupBuyBean and adds it to mList, the
 * list the adapter shows. Tapping an item opens the group detail screen with the project id and
 * the record id. FinishRefresh closes the refresh indicator after a fixed second, whether or not
 * the data has arrived.
 */
package com.dm.xlj.ui.home.markettool;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.GroupBuyProAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.GroupBuyBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends BaseActivity implements GroupBuyProAdapter.OnItemClickListener {
    private ImageView left_title_back;
    private TextView normal_title_text;
    private PullToRefreshListView lv_groupBuy_pro;
    private GroupBuyProAdapter mAdapter;
    private ArrayList<GroupBuyBean> mList;
    private String userId;
    /**
     * Zero-based page index: reset to 0 on resume and pull-down, and raised by one only on
     * pull-up.
     */
    private int page = 0;
    private int searchPage = 0;
    /**
     * Passed to OKHttpCommons as its first argument; only the first request of the activity's life
     * passes true, because initData clears it right after.
     */
    private boolean show = true;
    public static final String TAG = "shoptag";


    @Override
    public int getLayoutID() {
        // Loaded while the layout id is returned; initData sends it as craftId and it is an empty
        // string if nothing was saved.
        userId = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        return R.layout.activity_group_buy;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        lv_groupBuy_pro = (PullToRefreshListView) findViewById(R.id.lv_group_project);
        mList = new ArrayList<>();
        mAdapter = new GroupBuyProAdapter(this, mList, R.layout.activity_groupbuy_item);
        lv_groupBuy_pro.setAdapter(mAdapter);
    }

    @Override
    public void getData() {
        normal_title_text.setText("拼团选择");
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void doOther() {
        // Only refreshes the adapter; the first data load happens in onResume.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return, e.g. coming back from the detail
        // screen, so the list is rebuilt from page 0 each time instead of keeping earlier pages.
        page = 0;
        mList.clear();
        mAdapter.notifyDataSetChanged();
        initData(page);
        // Called on every resume, so the listener is registered again each time.
        setRefresh();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    private void initData(int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("craftId", userId);
            // The page goes out as a decimal string, e.g. page 2 is sent as "2".
            json.put("page", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "doOther: " + json.toString());
        OKHttpCommons okHttpCommons = new OKHttpCommons(show, this, "http://app.shop.example/Api/Index/Index", "1087", json.toString());
        show = false;
        okHttpCommons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            public void loadComplete(Common common) {
                if (common.getResCode().equals("1")) {
                    try {
                        JSONArray jsonArray = new JSONArray(common.getResData());
                        Log.e(TAG, "loadComplete: 项目数量==" + jsonArray.length());
                        // getString throws if a key is missing, which jumps to the catch. Rows
                        // added before that item stay in mList, but this notify call is skipped.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            GroupBuyBean bean = new GroupBuyBean();
                            bean.setId(item.getString("id"));
                            bean.setPro_id(item.getString("pro_id"));
                            bean.setType_id(item.getString("type_id"));
                            bean.setCraft_id(item.getString("craft_id"));
                            bean.setAdd_time(item.getString("add_time"));
                            bean.setStatus(item.getString("status"));
                            bean.setPro_name(item.getString("pro_name"));
                            bean.setNickname(item.getString("nickname"));
                            bean.setState(item.getString("state"));
                            bean.setIs_group(item.getString("is_group"));
                            bean.setGroup_price(item.getString("group_price"));
                            bean.setCost_price(item.getString("cost_price"));
                            bean.setGroup_num(item.getString("group_num"));
                            bean.setImg(item.getString("img"));
                            mList.add(bean);
                        }
                        mAdapter.notifyDataSetChanged();
                        Log.e("aaaaa", "loadComplete: ==" + mList.size());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "项目数量=== " + mList.size());
                } else {
                    // Any code other than "1" is treated as no more data. page has already been
                    // advanced by the pull-up that made this request.
                    MakeToast.showToast(GroupBuyActivity.this, "没有更多项目");
                }
            }
        });
    }

    private void setRefresh() {
        lv_groupBuy_pro.setMode(PullToRefreshBase.Mode.BOTH);
        lv_groupBuy_pro.setScrollingWhileRefreshingEnabled(true);
        lv_groupBuy_pro.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Label with the current date and time in abbreviated form, shown in the pull-down
                // header.
                String label = "最近刷新时间" + DateUtils.formatDateTime(GroupBuyActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // The arguments (true, false) pick only the pull-down header; the pull-up handler
                // uses (false, true) for the footer.
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // reload from the first page instead of appending duplicates
                GroupBuyActivity.this.page = 0;
                mList.clear();
                mAdapter.notifyDataSetChanged();
                initData(GroupBuyActivity.this.page);
                // Ends the refresh animation after a fixed delay, separately from the network
                // reply.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(GroupBuyActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                // For example, after page 0 has loaded, the first pull-up requests page 1 and
                // appends its rows below the existing ones.
                GroupBuyActivity.this.page = GroupBuyActivity.this.page + 1;
                initData(GroupBuyActivity.this.page);
                new FinishRefresh().execute();
            }
        });
    }

    @Override
    public void onItemClick(ViewHolder holder, GroupBuyBean bean) {
        Log.e("aaaaa", "onItemClick: " + bean.getId());
        // The detail screen receives the project id as "project_Id" and this group-buy record's id
        // as "sid".
        startActivity(new Intent(this, GroupDetailActicity.class).putExtra("project_Id", bean.getPro_id()).putExtra("sid", bean.getId()));
    }

    //刷新动画
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The one-second wait runs on a background thread, so the UI thread stays free
                // while the indicator is shown.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onRefreshComplete runs on the UI thread after the delay; the null check guards the
            // list reference before it is called.
            if (lv_groupBuy_pro != null) {
                lv_groupBuy_pro.onRefreshComplete();
            }
        }
    }
}
