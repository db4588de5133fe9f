/*
 * Shows the signed-in user's system messages as a paged list that can be pulled down to reload and
 * pulled up to load more. The user id is read from the "USER" preferences in getLayoutID, and
 * every onResume reloads the first page. Pull-down resets the shared page counter to 0, and
 * pull-up advances it before calling getSystemMsg. getSystemMsg posts the id and page, then either
 * replaces the list (page 0) or appends to it, and hands the result to the adapter. Separately,
 * each pull starts a FinishRefresh task that closes the refresh indicator after one second.
 */
package com.dm.xlj.ui.mine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.SystemMsgAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.SystemMsgBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgActivity extends BaseActivity {

    private TextView normal_title_text;
    private ImageView left_title_back;

    private PullToRefreshListView lv_app_message;//数据刷新控件
    /**
     * Shared by onResume, both pull callbacks and the response callback; 0 is the first page, and
     * each pull-up adds 1.
     */
    private int page = 0;//加载列表的页数，默认为0，即加载第一页
    /**
     * Rebuilt from scratch for page 0; for later pages new items are appended to this same list.
     */
    private ArrayList<SystemMsgBean> msgBeanList;//消息实体bean对象
    private SystemMsgAdapter systemMsgAdapter;

    /**
     * Passed to OKHttpCommons as its first argument and then set false, so only the first request
     * made by this activity instance gets true.
     */
    private boolean show = true;
    private String userId;

    @Override
    public int getLayoutID() {
        //获取缓存数据
        SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        // Falls back to an empty string when no userId is stored, and that empty value is then
        // sent as CraftId.
        userId = sharedPreferences.getString("userId", "");

        return R.layout.activity_system_msg;
    }

    @Override
    public void initView() {
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        left_title_back = (ImageView) findViewById(R.id.left_title_back);

        normal_title_text.setText("系统消息");

        lv_app_message = (PullToRefreshListView) findViewById(R.id.lv_app_message);
        //设置刷新
        setRefresh();
        // The adapter starts without data; the first successful page-0 response fills it through
        // setData.
        systemMsgAdapter = new SystemMsgAdapter(this);//初始化适配器
        lv_app_message.setAdapter(systemMsgAdapter);//设置适配器
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to 0 makes the response replace the list rather than append, so coming back to
        // this screen shows a fresh first page.
        page = 0;
        getSystemMsg(page);
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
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
        }
    }


    /**
     * 列表刷新
     */
    private void setRefresh() {
        // BOTH enables pull-down and pull-up, which map to onPullDownToRefresh and
        // onPullUpToRefresh below.
        lv_app_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_app_message.setScrollingWhileRefreshingEnabled(true);// 是否适应刷新的时候滚动
        // Set a listener to be invoked when the list should be refreshed.
        lv_app_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Current time formatted with abbreviated date and time, shown under the pull-down
                // header.
                String label = "最近刷新时间"
                        + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉标签
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

                // Back to the first page, so the response builds a new list and calls setData.
                page = 0;
                getSystemMsg(page);

                // Closes the indicator after one second whether or not the response has arrived;
                // loadComplete also closes it.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间"
                        + DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // 上拉标签
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);

                // The counter advances before the request is sent, and the response callback never
                // changes it, whatever the result.
                page = page + 1;
                getSystemMsg(page);

                new FinishRefresh().execute();
            }
        });
    }

    /**
     * 获取系统消息
     */
    private void getSystemMsg(final int page) {
        // Request body: CraftId is the stored user id and page is sent as a string, so page 2 goes
        // out as "2".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CraftId", userId);
            jsonObject.put("page", page + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("damai", "getSystemMsg: " + jsonObject.toString());

        // Sends the request with code "1028"; show is cleared right after, so later calls pass
        // false.
        OKHttpCommons commons = new OKHttpCommons(show, SystemMsgActivity.this, "http://app.example/Api/Index/Index", "1028", jsonObject.toString());
        show = false;
        commons.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common common) {
                // resCode "1" means success; any other code shows resMsg as a toast and leaves the
                // list untouched.
                if (common.getResCode().equals("1")) {
                    try {
                        // A new list is also created when none exists yet, for example when a
                        // pull-up response for page 1 is the first one to arrive.
                        if (page == 0 || msgBeanList == null) {
                            msgBeanList = new ArrayList<>();
                        }

                        // resData must be a JSON array; optString turns a missing field into an
                        // empty string rather than failing.
                        JSONArray jsonArray = new JSONArray(common.getResData());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            SystemMsgBean systemMsgBean = new SystemMsgBean();
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            systemMsgBean.setId(jsonObject.optString("id"));
                            systemMsgBean.setContent(jsonObject.optString("content"));
                            systemMsgBean.setType(jsonObject.optString("type"));
                            systemMsgBean.setRead(jsonObject.optString("read"));
                            systemMsgBean.setAdd_time(jsonObject.optString("add_time"));

                            msgBeanList.add(systemMsgBean);
                        }
                        // Page 0 hands the freshly built list to the adapter; later pages only
                        // notify it, because their items were added to the existing list.
                        if (page == 0) {
                            systemMsgAdapter.setData(msgBeanList);
                        } else {
                            systemMsgAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        // A parse failure part-way keeps any items already appended, but skips the
                        // adapter update.
                        e.printStackTrace();
                    }
                } else {
                    showToast(SystemMsgActivity.this, common.getResMsg());
                }
                // Runs on success and on failure, so the indicator never waits for FinishRefresh
                // when the response comes first.
                lv_app_message.onRefreshComplete();
            }
        });
    }


    /**
     * Sleeps one second on a background thread, then calls onRefreshComplete from onPostExecute on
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
            lv_app_message.onRefreshComplete();
        }
    }
}
