/*
 * Lists training-centre entries fetched page by page from the server into a pull-to-refresh list,
 * and opens a tapped entry's url in WebsActivity. initView builds the empty list and adapter,
 * wires the refresh listener and loads page 0. Pulling down resets the page field to 0 and
 * reloads, which replaces the list on success. Pulling up increments the field and appends the
 * next page. The bean list, the page counter and the show flag are shared between the pull
 * listeners and the response callback.
 */
package com.dm.xlj.ui.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.TrainAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.TrainBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 培训中心
 */

public class TrainCentreActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private PullToRefreshListView lv_train_centre;
    private ArrayList<TrainBean> trainBeanList;
    private TrainAdapter trainAdapter;
    /**
     * Page number of the last request sent by a pull; 0 is the first page, and only the pull
     * listeners change it.
     */
    private int page = 0;
    /**
     * True only until the first request is built, so only that request passes true to
     * OKHttpCommons.
     */
    private boolean show = true;

    @Override
    public int getLayoutID() {
        return R.layout.activity_train_centre;
    }

    @Override
    public void initView() {
        //初始化左上角返回键
        left_title_back = (ImageView) findViewById(R.id.left_title_back);

        //初始化标题
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("培训中心");

        //初始化listview
        lv_train_centre = (PullToRefreshListView) findViewById(R.id.lv_train_centre);
        trainBeanList = new ArrayList<>();

        setRefresh();
        trainAdapter = new TrainAdapter(this,trainBeanList,R.layout.item_train_centre);
        lv_train_centre.setAdapter(trainAdapter);
        // Loads the first page directly rather than through the pull listener, so no label is set
        // and no FinishRefresh task starts.
        getInfo(0);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        //左上角返回键
        left_title_back.setOnClickListener(this);
        lv_train_centre.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TrainCentreActivity.this, WebsActivity.class);
                // The position is shifted down by one before indexing, so a tap reported at
                // position 1 opens trainBeanList.get(0).
                intent.putExtra("url",trainBeanList.get(position-1).getUrl());
                intent.putExtra("title","培训中心");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.left_title_back ://返回键
                finish();
                break;

        }
    }


    /**
     * 刷新的设置
     */
    private void setRefresh() {
        // BOTH enables pull-down and pull-up, and scrolling stays possible while a refresh runs.
        lv_train_centre.setMode(PullToRefreshBase.Mode.BOTH);
        lv_train_centre.setScrollingWhileRefreshingEnabled(true);

        lv_train_centre.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String label = "最近刷新时间" + DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy(true,false).setLastUpdatedLabel(label);

                // Resetting to 0 before the request makes the callback clear the list first, so a
                // pull-down after three pull-ups shows only page 0 again.
                page = 0 ;
                getInfo(page);
                // Closes the refresh indicator after one second however long the response takes.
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

                refreshView.getLoadingLayoutProxy(false,true).setLastUpdatedLabel(label);

                // The field is incremented before the request, so after the first pull-up page is
                // 1 and the callback appends page 1's items after the existing ones.
                page = page+1 ;
                getInfo(page);
                new FinishRefresh().execute();
            }
        });
    }


    /**
     * 获取数据
     */
    private void getInfo(int page) {

        JSONObject json = new JSONObject();
        try {
            json.put("page", page+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("damai", "getInfo: "+json.toString());
        OKHttpCommons com = new OKHttpCommons(show,TrainCentreActivity.this,
                "http://api.example/Api/Index/Index", "1022", json.toString());
        show = false;
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            public void loadComplete(Common com) {
                // Here page is this method's parameter, fixed when the request was built, not the
                // field; only a response to a page-0 request clears the list before appending.
                if (com.getResCode().equals("1")){
                    try {
                        if (page == 0){
                            trainBeanList.clear();
                        }
                        JSONArray jsonArray = new JSONArray(com.getResData());
                        for (int i = 0; i < jsonArray.length(); i++) {

                            TrainBean trainBean = new TrainBean();
                            // Fields are read with optString, so a missing key does not throw;
                            // only resData that cannot be parsed as an array reaches the catch
                            // below.
                            JSONObject object = jsonArray.optJSONObject(i);
                            trainBean.setId(object.optString("id"));
                            trainBean.setImg(object.optString("img"));
                            trainBean.setContent(object.optString("content"));
                            trainBean.setAdd_time(object.optString("add_time"));
                            trainBean.setUrl(object.optString("url"));

                            trainBeanList.add(trainBean);
                        }
                        trainAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    // Any result code other than "1" is shown as the end of content on the pull-up
                    // header, whichever pull direction sent the request.
                    String label = "没有更多内容啦";
                    lv_train_centre.getLoadingLayoutProxy(false,true).setLastUpdatedLabel(label);
                }
                // Runs on both branches, so the indicator closes once the response is handled even
                // if FinishRefresh has not fired yet.
                lv_train_centre.onRefreshComplete();
            }
        });
    }


    /**
     * Waits one second on a background thread, then ends the refresh in onPostExecute, which runs
     * on the UI thread where the list may be touched.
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

            lv_train_centre.onRefreshComplete();

            super.onPostExecute(result);
        }
    }
}
