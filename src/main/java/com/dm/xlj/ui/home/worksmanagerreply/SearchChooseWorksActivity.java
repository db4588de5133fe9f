/*
 * Shows a paged, pull-to-refresh list of items for the user id stored in the "USER" preferences,
 * lets each row be ticked, and posts the ticked ids back to the server. initView binds the adapter
 * to the shared mList, wires the pull gestures through setRefresh and loads page 0. Pulling up
 * appends the next page, and pulling down resets to page 0. Each request goes through
 * OKHttpCommons to one endpoint with its own operation code, and each success callback changes
 * mList in place and then notifies the adapter. The save button sends the ticked ids through
 * chooseData and sets a result code when the server reports success.
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.WorkManagerChooseAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.WorkManagerChooseBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChooseWorksActivity extends BaseActivity implements WorkManagerChooseAdapter.OnChooseClickListener,WorkManagerChooseAdapter.OnItemClickListener {
    /**
     * Owned by this activity but read by mAdapter, so loads and toggles change it in place rather
     * than replacing it.
     */
    private List<WorkManagerChooseBean> mList;
    private PullToRefreshListView lv_works_manager;
    private WorkManagerChooseAdapter mAdapter;
    private ImageView left_title_back;
    private TextView normal_title_text,tv_save;
    private ImageView right_title_image;
    /**
     * Starts true and is set false right after each OKHttpCommons is built, so only the first
     * request this activity makes passes true.
     */
    private boolean show = true;
    /**
     * Zero-based page index: pull-down resets it to 0, and pull-up increments it before requesting
     * the next page.
     */
    private int page = 0;
    @Override
    public int getLayoutID() {
        return R.layout.activity_search_choose_works;
    }

    @Override
    public void initView() {
        mList = new ArrayList<>();
        lv_works_manager = (PullToRefreshListView) findViewById(R.id.lv_works_manager);
        // The adapter gets this same mList reference, which is why every callback finishes with
        // notifyDataSetChanged.
        mAdapter = new WorkManagerChooseAdapter(this,mList,R.layout.activity_manager_choose_litsview_item);
        lv_works_manager.setAdapter(mAdapter);
        left_title_back = (ImageView)findViewById(R.id.left_title_back);
        normal_title_text = (TextView)findViewById(R.id.normal_title_text);
        tv_save = (TextView)findViewById(R.id.tv_save);
        right_title_image = (ImageView)findViewById(R.id.right_title_image);

        setRefresh();
        //初始化数据
        initData(page);
    }

    @Override
    public void getData() {
        normal_title_text.setText("选择作品");
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        mAdapter.setOnChooseClickListener(this);
        tv_save.setOnClickListener(this);
        right_title_image.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        
    }

    @Override
    protected void doOther() {
        
    }

    @Override
    public void onClick(View v) {
        // tv_save submits the ticks, the back arrow closes the screen, and the right title image
        // runs searchData; other ids fall through and do nothing.
        switch (v.getId()) {
            case R.id.tv_save:
                chooseData();
                break;
            case R.id.left_title_back:
                finish();
                break;
                
            case R.id.right_title_image:
                searchData();
                break;
        }
    }
    /**
     * Builds the same body as initData but sends operation "1024", and its callback reads the page
     * field when the response arrives, so the list is cleared whenever page is 0 at that moment.
     */
    private void searchData(){
        JSONObject json = new JSONObject();
        // Falls back to an empty string when no userId has been stored.
        String id = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        try {
            json.put("page", page + "");
            json.put("craft_Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons request = new OKHttpCommons(show, SearchChooseWorksActivity.this, "http://api.example/Api/Index/Index", "1024", json.toString());
        show = false;
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // Only a result code of "1" changes the list; any other code leaves mList as it is
                // and sets the pull-up footer label.
                if (common.getResCode().equals("1")) {
                    if (page == 0) {
                        mList.clear();
                    }

                    if (!TextUtils.isEmpty(common.getResData())) {
                        Gson gson = new Gson();
                        // Arrays.asList gives a fixed-size view of the parsed array, and addAll
                        // copies its elements into the growable mList.
                        WorkManagerChooseBean[] from = gson.fromJson(common.getResData(), WorkManagerChooseBean[].class);
                        List<WorkManagerChooseBean> arrays = Arrays.asList(from);
                        mList.addAll(arrays);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    String label = "没有更多作品啦";
                    lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                }
                // Runs in both branches, so the pull indicator is stopped whether or not the load
                // succeeded.
                lv_works_manager.onRefreshComplete();
            }
        });
    }
    private void setRefresh() {
        // BOTH enables pull-down at the top and pull-up at the bottom, which map to the two
        // callbacks of OnRefreshListener2.
        lv_works_manager.setMode(PullToRefreshBase.Mode.BOTH);

        lv_works_manager.setScrollingWhileRefreshingEnabled(true);

        lv_works_manager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间" + DateUtils.formatDateTime(SearchChooseWorksActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // Resetting to 0 makes the response callback clear mList before adding, so a
                // pull-down replaces the list instead of appending to it.
                page = 0;
                initData(page);
                // Stops the indicator about one second later whether or not the response has
                // arrived yet.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(SearchChooseWorksActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                // For example, after the first load page is 0, so the first pull-up requests page
                // 1 and appends its rows after page 0's rows.
                ++page;
                initData(page);
                new FinishRefresh().execute();
            }
        });
    }
    /**
     * The parameter shadows the page field, and the callback captures this parameter, so the
     * clear-on-0 decision is fixed when the request is made, not when it returns.
     */
    public void initData(int page) {
        JSONObject json = new JSONObject();
        String id = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        try {
            json.put("page", page + "");
            json.put("craft_Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons request = new OKHttpCommons(show, SearchChooseWorksActivity.this, "http://api.example/Api/Index/Index", "1076", json.toString());
        show = false;
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                if (common.getResCode().equals("1")) {
                    // Only page 0 clears first; any later page is appended, so rows accumulate
                    // across pull-ups.
                    if (page == 0) {
                        mList.clear();
                    }

                    if (!TextUtils.isEmpty(common.getResData())) {
                        Gson gson = new Gson();
                        WorkManagerChooseBean[] from = gson.fromJson(common.getResData(), WorkManagerChooseBean[].class);
                        List<WorkManagerChooseBean> arrays = Arrays.asList(from);
                        mList.addAll(arrays);
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    String label = "没有更多作品啦";
                    lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                }
                lv_works_manager.onRefreshComplete();
            }
        });
    }

    @Override
    public void onChooseClick(ViewHolder holder, WorkManagerChooseBean bean) {
            // Toggles between 0 and 1; any value other than 0 becomes 0.
            if (bean.getIs_choose() == 0) {
                bean.setIs_choose(1);
            }else{
                bean.setIs_choose(0);
            }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ViewHolder holder, WorkManagerChooseBean bean) {
        // Opens the detail screen for this row, passing its id under the "projectId" extra.
        startActivity(new Intent(SearchChooseWorksActivity.this ,WorkDetailActivity.class).putExtra("projectId",bean.getId()));
    }
    /**
     * Collects the ids of rows whose is_choose is 1 and posts them with the user id under
     * operation "1077".
     */
    public void chooseData() {
        JSONObject json = new JSONObject();
        String id = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        ArrayList<String> chooseId = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIs_choose() == 1) {
                chooseId.add(mList.get(i).getId());
            }
        }
        // Strips the brackets from ArrayList.toString, so ids 12 and 15 give "12, 15", and no
        // ticks give an empty string.
        String substring = chooseId.toString().substring(1, chooseId.toString().length() - 1);
        try {
            json.put("Id",substring);
            json.put("craft_Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons request = new OKHttpCommons(show, SearchChooseWorksActivity.this, "http://api.example/Api/Index/Index", "1077", json.toString());
        show = false;
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                if (common.getResCode().equals("1")){
                    // Sets result code 4783 with an empty Intent, but the activity stays open
                    // until the user leaves it.
                    setResult(4783, new Intent());
                }
                // The server's message is shown as a toast whatever the result code.
                showToast(SearchChooseWorksActivity.this,common.getResMsg());
            }
        });
    }
    
    
    //刷新
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Sleeps on the AsyncTask's worker thread, so the UI stays responsive during the
                // delay.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // Call onRefreshComplete when the list has been refreshed.
            if (lv_works_manager != null) {
                // onPostExecute runs on the main thread, where the list's views may be touched.
                lv_works_manager.onRefreshComplete();
            }

        }
    }
}
