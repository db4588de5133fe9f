/*
 * Loads a list of work types from the server into a vertical RecyclerView, and opens
 * WorkManagerListActivity for the tapped type. initView binds the adapter to mList and starts the
 * single initData request. A successful response replaces the contents of mList and notifies the
 * adapter, while any other result code leaves the list unchanged and shows nothing. A tap passes
 * the chosen WorkTypeBean, serialized inside a Bundle, to the next screen.
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.WrokChooseTypeAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.WorkTypeBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class WorkChooseTypeActivity extends BaseActivity implements WrokChooseTypeAdapter.onItemClickListener {
    private RecyclerView recyclerView;
    private WrokChooseTypeAdapter mAdapter;
    private LinearLayoutManager mManager;
    private TextView normal_title_text;
    private ImageView left_title_back;
    /**
     * Starts true and is set false right after the request is built, so only the first request
     * passes true to OKHttpCommons.
     */
    private  boolean show = true;
    /**
     * Shared with mAdapter, so it is changed in place only.
     */
    private List<WorkTypeBean> mList;
    @Override
    public int getLayoutID() {
        return R.layout.activity_work_choose_type;
    }

    @Override
    public void initView() {
        mList = new ArrayList<>();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        //设置固定大小
        recyclerView.setHasFixedSize(true);
        mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mManager);
        mAdapter = new WrokChooseTypeAdapter(this, mList,R.layout.activity_choose_type_listview_item);
        recyclerView.setAdapter(mAdapter);

        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("作品管理");

        initData();
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        mAdapter.setOnItemClickListener(this);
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

    @Override
    public void ItemClick(WrokChooseTypeAdapter.ViewHolder holder, int position) {
        Bundle bundle = new Bundle();
        // The position indexes mList directly, which is valid because the adapter displays that
        // same list.
        bundle.putSerializable("type", mList.get(position));
        startActivity(new Intent(WorkChooseTypeActivity.this, WorkManagerListActivity.class).putExtra("bundle", bundle));
    }
    /**
     * Sends an empty JSON object under operation "1080". The request carries no user id or page,
     * so each call fetches the whole list again.
     */
    public void initData() {
        JSONObject json = new JSONObject();
        OKHttpCommons request = new OKHttpCommons(show, WorkChooseTypeActivity.this, "http://api.example/Api/Index/Index", "1080", json.toString());
        show = false;
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                if (common.getResCode().equals("1")) {
                    // Clearing first makes each successful response replace the list rather than
                    // append to it; empty response data leaves it empty.
                    mList.clear();
                    if (!TextUtils.isEmpty(common.getResData())) {
                        Gson gson = new Gson();
                        WorkTypeBean[] from = gson.fromJson(common.getResData(), WorkTypeBean[].class);
                        List<WorkTypeBean> arrays = Arrays.asList(from);
                        mList.addAll(arrays);
                    }
                    mAdapter.notifyDataSetChanged();
                } 
            }
        });
    }
}
