/*
 * Loads the comments for the "com_id" extra and lets the user send one reply. initView builds the
 * list and adapter and starts doLoadData at once; that method refills the shared list from the
 * server, reverses it and refreshes the adapter. doSaveData posts the reply text against the id of
 * the first list entry, so a load must have succeeded first. Both requests share the show flag, so
 * only the first request made receives it as true. After a successful reply the screen returns
 * REPLYCOMMENTS_CODE with the caller's "postion" extra.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.ReplyCommentsBodyAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.ReplyCommentsBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回复评论
 */
public class ReplyCommentsActivity extends BaseActivity {

    private ImageView left_title_back;
    private TextView normal_title_text;
    private TextView tv_save;
    private EditText editText;
    private NoScrollListView listview;
    // listview适配器
    private ReplyCommentsBodyAdapter mAdapter;
    // listview数据源
    private ArrayList<ReplyCommentsBean> list;
    // 默认加载刷新
    private boolean show = true;
    /**
     * Result code the caller matches to learn that a reply was posted.
     */
    private static final int REPLYCOMMENTS_CODE = 9675;

    @Override
    public int getLayoutID() {
        return R.layout.activity_reply_comments;
    }

    @Override
    public void initView() {

        list = new ArrayList<>();
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        tv_save = (TextView) findViewById(R.id.tv_save);
        editText = (EditText) findViewById(R.id.editText);
        listview = (NoScrollListView) findViewById(R.id.listview);
        mAdapter = new ReplyCommentsBodyAdapter(this, list, R.layout.item_reply_comments);
        listview.setAdapter(mAdapter);
        // The load starts here, so the list and adapter must already exist; they are created just
        // above.
        doLoadData();
    }

    @Override
    public void getData() {
        normal_title_text.setText("回复评论");
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        tv_save.setOnClickListener(this);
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
            case R.id.tv_save:
                doSaveData();
                break;
        }
    }

    private void doSaveData() {
        JSONObject jsonObj = new JSONObject();
        SharedPreferences sp = getSharedPreferences("USER", MODE_PRIVATE);
        String userId = sp.getString("userId", "");
        // Checks run in order: stored user id, non-empty text (not trimmed), loaded data, then the
        // first entry's id. Each failure only toasts and sends nothing.
        if (TextUtils.isEmpty(userId)) {
            showToast(this, "获取信息失败");
        } else if (TextUtils.isEmpty(editText.getText().toString())) {
            MakeToast.showToast(this, "评论不能为空");
        } else if (list.size() < 1) {
            MakeToast.showToast(this, "回复评论失败");
        } else {
            // doLoadData reverses the list, so index 0 is the last element of the server's array;
            // with server ids [a, b, c] the reply goes to c.
            ReplyCommentsBean replyCommentsBean = list.get(0);

            try {
                jsonObj.put("CraftId", userId);
                if (TextUtils.isEmpty(replyCommentsBean.getId())) {
                    MakeToast.showToast(this, "回复评论失败");
                    return;
                } else {
                    jsonObj.put("Com_Id", replyCommentsBean.getId());
                }
                jsonObj.put("content", editText.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The flag is passed before it is cleared, so the first request of either kind gets
            // true and every later one gets false.
            OKHttpCommons common = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1018", jsonObj.toString());
            if (show) {
                show = false;
            }
            common.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common result) {
                    if (result.getResCode().equals("1")) {
                        Intent intent = new Intent();
                        // Echoes the caller's "postion" string back unchanged so the caller can
                        // tell which entry was answered.
                        intent.putExtra("postion", getIntent().getStringExtra("postion"));
                        setResult(REPLYCOMMENTS_CODE, intent);
                        finish();
                    } else {
                        // Any code other than "1" keeps the screen open and shows the server
                        // message.
                        showToast(ReplyCommentsActivity.this, result.getResMsg());
                    }
                }
            });

        }

    }

    private void doLoadData() {
        JSONObject jsonObj = new JSONObject();


        String com_id = getIntent().getStringExtra("com_id");
        // Without a comment id nothing is requested and the list stays empty, so a later save
        // reports failure.
        if (TextUtils.isEmpty(com_id)) {
            showToast(this, "获取信息失败");
        } else {
            try {
                // The comment id is sent under the key "order_Id".
                jsonObj.put("order_Id", com_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OKHttpCommons common = new OKHttpCommons(show, this, "http://app.example/Api/Index/Index", "1020", jsonObj.toString());
            if (show) {
                show = false;
            }
            common.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
                @Override
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                public void loadComplete(Common result) {
                    // Responses with any other code are ignored without a message, and the list
                    // keeps its previous contents.
                    if (result.getResCode().equals("1")) {

                        // The list is cleared before parsing, so a reload replaces the entries
                        // instead of appending to them.
                        list.clear();
                        JSONArray array = null;
                        try {
                            array = new JSONArray(result.getResData());
                            Log.e("array", array.toString());
                            for (int i = 0; i < array.length(); i++) {
                                ReplyCommentsBean bean = new ReplyCommentsBean();
                                JSONObject json = array.optJSONObject(i);
                                bean.setId(json.optString("id"));
                                bean.setOrder_id(json.optString("order_id"));
                                bean.setUser_id(json.optString("user_id"));
                                bean.setProject_id(json.optString("project_id"));
                                bean.setTitle(json.optString("title"));
                                bean.setContent(json.optString("content"));
                                bean.setCid(json.optString("cid"));
                                bean.setPid(json.optString("pid"));
                                bean.setAdd_time(json.optString("add_time"));
                                bean.setType(json.optString("type"));
                                bean.setState(json.optString("state"));
                                bean.setIcon(json.optString("icon"));
                                bean.setNickname(json.optString("nickname"));
                                bean.setPro_name(json.optString("pro_name"));
                                // "img" is optional; when it is absent, no images are added to the
                                // bean.
                                JSONArray imgs = json.optJSONArray("img");
                                if (imgs != null) {
                                    for (int j = 0; j < imgs.length(); j++) {
                                        bean.getImg().add(imgs.optString(j));
                                    }
                                }
                                list.add(bean);
                            }

                            // Reversing puts the server's last item first, both on screen and as
                            // the target that doSaveData replies to.
                            Collections.reverse(list);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                        }
                    }
                }
            });

        }


    }
}
