/*
 * Shows a paged, pull-to-refresh list of works for one work type loaded from the server, lets the
 * user search within it, toggle works as chosen, and submit the chosen ids. initView builds the
 * shared list and adapter, sets up paging and loads page 0 through initData. While the search bar
 * (mRl_title) is visible, refresh and paging go to searchData instead of initData. chosenIds
 * remembers what the full list marked as chosen so search results can be re-marked. chooseData
 * sends the chosen items of whatever list is shown and closes the screen on success; every request
 * needs the intent's "bundle" extra holding a WorkTypeBean under "type".
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.WorkManagerChooseAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.base.ViewHolder;
import com.dm.xlj.bean.WorkManagerChooseBean;
import com.dm.xlj.bean.WorkTypeBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's choose and item-click listener and as the search field's IME action
 * listener, so all list and search input comes back to this activity.
 */
public class WorkManagerAddActivity extends BaseActivity implements WorkManagerChooseAdapter.OnChooseClickListener
        , WorkManagerChooseAdapter.OnItemClickListener, TextView.OnEditorActionListener {
    private ImageView left_title_back;
    private TextView normal_title_text;
    private ImageView right_title_image;
    private TextView tv_save;
    /**
     * Backing list shared by reference with the adapter; it is only cleared and appended in place,
     * so notifyDataSetChanged sees each change.
     */
    private List<WorkManagerChooseBean> mList;
    private PullToRefreshListView lv_works_manager;
    private WorkManagerChooseAdapter mAdapter;
    /**
     * Passed to each OKHttpCommons request and set false right after, so only the first request
     * built in this activity receives true.
     */
    private boolean show = true;
    /**
     * Zero-based page of the unfiltered list: reset to 0 on pull-down and incremented on pull-up.
     */
    private int page = 0;

    @Override
    public int getLayoutID() {
        return R.layout.activity_work_manager_choose;
    }

    @Override
    public void initView() {
        // Both lists must exist before the adapter is built and before initData's callback fills
        // them.
        mList = new ArrayList<>();
        chosenIds = new ArrayList<>();
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        right_title_image = (ImageView) findViewById(R.id.right_title_image);
        tv_save = (TextView) findViewById(R.id.tv_save);
        lv_works_manager = (PullToRefreshListView) findViewById(R.id.lv_works_manager);
        mAdapter = new WorkManagerChooseAdapter(this, mList, R.layout.activity_manager_choose_litsview_item);
        lv_works_manager.setAdapter(mAdapter);
        mRl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mSearch_edit = (EditText) findViewById(R.id.search_edit);
        // The cast view is used right after, so the search field must be in this layout.
        assert mSearch_edit != null;
        // Gives the keyboard a search action, which onEditorAction handles.
        mSearch_edit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        right_title_text1 = (TextView) findViewById(R.id.right_title_text1);
        // Paging is configured before the first load, and page is still 0 here, so the first
        // response replaces the list.
        setRefresh();
        initData(page);
    }

    @Override
    public void getData() {
        normal_title_text.setText("选择作品");
    }

    @Override
    public void initEvent() {
        mSearch_edit.setOnEditorActionListener(this);
        left_title_back.setOnClickListener(this);
        mAdapter.setOnChooseClickListener(this);
        right_title_image.setOnClickListener(this);
        right_title_text1.setOnClickListener(this);
        tv_save.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
        // Shows the search bar while the field has text and hides it when cleared; hiding it sends
        // later pull-to-refresh requests back to the full list.
        mSearch_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    mRl_title.setVisibility(View.INVISIBLE);
                } else {
                    mRl_title.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                chooseData();//保存选择的数据提交到服务器
                break;
            case R.id.left_title_back:
                // The back arrow first closes an open search bar; only a press with the bar hidden
                // finishes the activity.
                if (mRl_title.getVisibility() == View.VISIBLE) {
                    mRl_title.setVisibility(View.INVISIBLE);//隐藏
                } else {
                    finish();
                }
                break;
            case R.id.right_title_image:
                mRl_title.setVisibility(View.VISIBLE);
                break;
            case R.id.right_title_text1:
                // Uses the raw text, untrimmed, unlike the keyboard path. Resetting searchPage to
                // 0 makes the response replace the list.
                searchText = mSearch_edit.getText().toString();
                searchPage = 0;
                searchData(searchText);
                break;
        }
    }

    /**
     * Posts a search with request code "1024": the keyword, page as a string, the stored userId,
     * the type's id and a fixed "type" of "2".
     */
    private void searchData(String key) {
        JSONObject json = new JSONObject();
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        String id = sp.getString("userId", "");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // getBundleExtra and the "type" entry must both be present, since type.getId() is called
        // below.
        WorkTypeBean type = (WorkTypeBean) bundle.getSerializable("type");
        try {
            json.put("key", key);
            json.put("page", "" + searchPage);
            json.put("user_id", id);
            json.put("typeId", type.getId());
            json.put("type", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //提交请求
        OKHttpCommons com = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1024", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common common) {
                // On page 0 only mList is cleared; chosenIds is kept so choices from the full list
                // carry over into results.
                if (common.getResCode().equals("1")) {
                    if (searchPage == 0) {
                        mList.clear();
                    }
                    if (!TextUtils.isEmpty(common.getResData())) {
                        Gson gson = new Gson();
                        WorkManagerChooseBean[] been = gson.fromJson(common.getResData()
                                , WorkManagerChooseBean[].class);
                        List<WorkManagerChooseBean> beenList = Arrays.asList(been);
                        mList.addAll(beenList);
                    }
                    // Sets is_choose to 1 for every loaded item whose id is in chosenIds and never
                    // sets any to 0. Example: with chosenIds [5, 9] and result ids 9 and 12, only
                    // item 9 shows as chosen.
                    for (int i = 0; i < mList.size(); i++) {
                        if (chosenIds.contains(mList.get(i).getId())) {
                            mList.get(i).setIs_choose(1);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Any result code other than "1" is shown as an end-of-list label on the
                    // pull-up footer.
                    String label = "没有更多作品啦";
                    lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                }
                lv_works_manager.onRefreshComplete();
                // Every search response shows the server's message, whether it succeeded or not.
                showToast(WorkManagerAddActivity.this, common.getResMsg());
            }
        });
    }

    private void setRefresh() {
        // BOTH enables pull-down to reload page 0 and pull-up to append the next page.
        lv_works_manager.setMode(PullToRefreshBase.Mode.BOTH);
        lv_works_manager.setScrollingWhileRefreshingEnabled(true);
        lv_works_manager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近刷新时间" + DateUtils.formatDateTime(WorkManagerAddActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
                // Search-bar visibility decides which list is reloaded, so paging follows the mode
                // the user is in.
                if (mRl_title.getVisibility() == View.VISIBLE) {
                    searchPage = 0;
                    searchData(searchText);
                } else {
                    page = 0;
                    initData(page);
                }
                // Closes the refresh indicator after about one second even if no response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = "最近加载时间" + DateUtils.formatDateTime(WorkManagerAddActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                if (mRl_title.getVisibility() == View.VISIBLE) {
                    // The counter is incremented before the request and is not rolled back when
                    // the server reports no more data.
                    searchPage = searchPage + 1;
                    searchData(searchText);
                } else {
                    page = page + 1;
                    initData(page);
                }
                new FinishRefresh().execute();
            }
        });
    }

    /***
     * 显示所有可以选择的作品
     */
    public void initData(final int page) {
        // Posts request code "1076" with the page, the stored userId as craft_Id and the type id
        // as classId. The final parameter shadows the field, so the callback sees the page this
        // call asked for.
        JSONObject json = new JSONObject();
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        String id = sp.getString("userId", "");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        WorkTypeBean type = (WorkTypeBean) bundle.getSerializable("type");
        try {
            json.put("page", "" + page);
            json.put("craft_Id", id);
            json.put("classId", type.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //提交请求
        OKHttpCommons com = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1076", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common common) {
                if (common.getResCode().equals("1")) {
                    // A first-page load resets both the list and chosenIds, so the chosen set is
                    // rebuilt from the server's is_choose flags.
                    if (page == 0) {
                        mList.clear();
                        chosenIds.clear();
                    }
                    if (!TextUtils.isEmpty(common.getResData())) {
                        Gson gson = new Gson();
                        WorkManagerChooseBean[] been = gson.fromJson(common.getResData(), WorkManagerChooseBean[].class);
                        List<WorkManagerChooseBean> beenList = Arrays.asList(been);
                        mList.addAll(beenList);
                    }
                    // Scans the whole of mList after each load, so earlier pages' ids are added
                    // again; chosenIds can hold duplicates, and contains() still behaves the same.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).getIs_choose() == 1) {
                            chosenIds.add(mList.get(i).getId());
                        }
                        Log.e("mList", mList.get(i).getImg());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    String label = "没有更多作品啦";
                    lv_works_manager.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
                }
                // Stops the pull indicator whether the request succeeded or not.
                lv_works_manager.onRefreshComplete();
            }
        });
    }

    /**
     * 异步刷新数据处理
     */
    private class FinishRefresh extends AsyncTask<Void, Void, Void> {
        /**
         * Sleeps on a background thread; onPostExecute then runs on the UI thread to end the
         * refresh animation.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Guards against the view being unset when the delayed task finishes.
            if (lv_works_manager != null) {
                lv_works_manager.onRefreshComplete();
            }
        }
    }

    /***
     * 点击选择处理
     *
     * @param mHolder 单个item
     * @param data    条目数据
     */
    @Override
    public void onChooseClick(ViewHolder mHolder, WorkManagerChooseBean data) {
        // Toggles the flag on the bean held in mList: 0 becomes 1, and any other value becomes 0.
        // chosenIds is not updated here.
        if (data.getIs_choose() == 0) {
            //选中
            data.setIs_choose(1);
        } else {
            //未选中
            data.setIs_choose(0);
        }
        // Redraws the rows so the changed choice mark shows.
        mAdapter.notifyDataSetChanged();
    }

    /***
     * 点击查看详情
     * @param mHolder    单个item
     * @param data    条目数据
     */
    @Override
    public void onItemClick(ViewHolder mHolder, WorkManagerChooseBean data) {
        //跳转到作品详情
        startActivity(new Intent(this, WorkDetailActivity.class)
                .putExtra("projectId", data.getId()));
    }

    /*****
     * 选择好的作品提交到服务器
     */
    public void chooseData() {
        // Posts request code "1077" with the chosen ids, the type id and the stored userId.
        JSONObject json = new JSONObject();
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        String id = sp.getString("userId", "");
        ArrayList<String> chooseId = new ArrayList<>();
        // Reads is_choose from the list currently shown, which is the search results while
        // searching.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getIs_choose() == 1) {
                chooseId.add(mList.get(i).getId());
            }
        }
        // Strips the brackets from ArrayList.toString. Ids 3 and 7 give "3, 7" with a space after
        // the comma; an empty list gives "", which the check below catches.
        String substring = chooseId.toString().substring(1, chooseId.toString().length() - 1);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        WorkTypeBean type = (WorkTypeBean) bundle.getSerializable("type");
        if (TextUtils.isEmpty(substring)) {
            showToast(this, "您没有选择任何商品");
        } else {
            try {
                json.put("Id", substring);
                json.put("classId", type.getId());
                json.put("craft_Id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //提交请求
            OKHttpCommons com = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1077", json.toString());
            show = false;
            com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common common) {
                    if (common.getResCode().equals("1")) {
                        // On success, returns result code 4783 with an empty intent and closes.
                        // The server message is shown after either outcome.
                        setResult(4783, new Intent());
                        finish();
                    }
                    showToast(WorkManagerAddActivity.this, common.getResMsg());
                }
            });
        }
    }

    /**
     * Search-bar container; its visibility is the mode switch used by back handling and paging.
     */
    private RelativeLayout mRl_title;
    private EditText mSearch_edit;
    private TextView right_title_text1;
    /**
     * Ids of works marked chosen by the last full-list load, used to re-mark search results.
     */
    private ArrayList<String> chosenIds;
    private int searchPage = 0;
    /**
     * Last submitted keyword, kept so pull-to-refresh repeats the same search.
     */
    private String searchText = "";

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes an open search bar and consumes the event; otherwise the activity
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRl_title.getVisibility() == View.VISIBLE) {
                mRl_title.setVisibility(View.INVISIBLE);
                return true;
            }
            finish();
        }
        // Reached after finish() for the back key, and for every other key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                if (!TextUtils.isEmpty(mSearch_edit.getText().toString().trim())) {
                    // The untrimmed text is stored and sent, though blankness was tested on the
                    // trimmed text.
                    searchText = mSearch_edit.getText().toString();
                    searchPage = 0;
                    searchData(searchText);
                    break;
                } else {
                    MakeToast.showToast(this, "请输入要查找的内容");
                }
                break;
            default:
                break;
        }
        return true;
    }
}
