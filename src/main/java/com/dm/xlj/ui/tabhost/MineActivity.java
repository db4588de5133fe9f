/*
 * Shows the "mine" tab. Each time the tab resumes, it loads the profile for the stored userId and
 * fills the round head picture, the nickname and the notice row of the list. The header,
 * system-message and message views open their screens from onClick, and list rows 0 to 4 open
 * theirs from ItemClick. The notice text is kept both in the notice field and in the adapter, and
 * showNotice updates the two together. AnnounceActivity receives the notice, and a 6005 result
 * carrying an "announce" extra replaces it.
 */
package com.dm.xlj.ui.tabhost;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dm.xlj.R;
import com.dm.xlj.adapter.MineRecyclerAdapter;
import com.dm.xlj.base.BaseTabActivity;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.ui.mine.AnnounceActivity;
import com.dm.xlj.ui.mine.BusinessManagerActivity;
import com.dm.xlj.ui.mine.ChangePasswordActivity;
import com.dm.xlj.ui.mine.PersonDetailActivity;
import com.dm.xlj.ui.mine.ShopShowActivity;
import com.dm.xlj.ui.mine.SystemMsgActivity;
import com.dm.xlj.ui.mine.SuggestionActivity;
import com.dm.xlj.ui.rongIm.ConversationListActivity;
import com.dm.xlj.util.MakeToast;
import com.dm.xlj.widget.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MineActivity extends BaseTabActivity implements MineRecyclerAdapter.onItemClickListener {
    /**
     * This is the request code for AnnounceActivity. onActivityResult checks only the result code,
     * not this value.
     */
    private static final int ANNOUNCE_CODE = 6004;

    private CircleImageView iv_head;
    private TextView tv_name;
    private MineRecyclerAdapter mAdapter;
    private String userId;
    /**
     * Starts empty, so opening the announce row before the profile arrives passes "".
     */
    private String notice = "";

    @Override
    public int getLayoutID() {
        // The id comes from the "USER" preferences and is "" when none is stored. It is sent as is
        // in the profile request.
        userId = getSharedPreferences("USER", MODE_PRIVATE).getString("userId", "");
        return R.layout.activity_mine;
    }

    @Override
    public void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mine_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MineRecyclerAdapter(this);
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void getData() {
    }

    @Override
    public void initEvent() {
        findViewById(R.id.ll_head).setOnClickListener(this);
        findViewById(R.id.tv_system_msg).setOnClickListener(this);
        findViewById(R.id.tv_message).setOnClickListener(this);
    }

    @Override
    protected void doOther() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made in the screens opened from here show once
        // the user returns.
        getMineInfo();
    }

    /** The header and the notice, from the profile (1016). */
    private void getMineInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(false, this, "http://app.service.example/Api/Index/Index", "1016", json.toString());
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            public void loadComplete(Common com) {
                // Any code other than "1" is treated as an error: the server message is toasted
                // and the views keep their old content.
                if (!com.getResCode().equals("1")) {
                    MakeToast.showToast(MineActivity.this, com.getResMsg());
                    return;
                }
                try {
                    JSONObject object = new JSONObject(com.getResData());
                    // Glide is given the application context rather than the activity. optString
                    // yields "" for missing keys, and a failing load shows default_icon.
                    Glide.with(getApplicationContext()).load(object.optString("icon")).error(R.mipmap.default_icon).into(iv_head);
                    tv_name.setText(object.optString("nickname"));
                    showNotice(object.optString("notice"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNotice(String text) {
        notice = text;
        mAdapter.setAnnounce(text);
        // Row 0 is the announce row, the one ItemClick opens AnnounceActivity for, so only that
        // row is redrawn.
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void ItemClick(MineRecyclerAdapter.ViewHolder holder, int position) {
        // Positions above 4 are ignored.
        switch (position) {
            case 0:
                startActivityForResult(new Intent(this, AnnounceActivity.class).putExtra("notice", notice), ANNOUNCE_CODE);
                break;
            case 1:
                startActivity(new Intent(this, ShopShowActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, BusinessManagerActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, SuggestionActivity.class));
                break;
            case 4:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_head:
                startActivity(new Intent(this, PersonDetailActivity.class));
                break;
            case R.id.tv_system_msg:
                startActivity(new Intent(this, SystemMsgActivity.class));
                break;
            case R.id.tv_message:
                startActivity(new Intent(this, ConversationListActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and a non-null Intent are checked; the request code is not compared
        // with ANNOUNCE_CODE.
        if (resultCode == 6005 && data != null) {
            showNotice(data.getStringExtra("announce"));
        }
    }
}
