/*
 * Edits one day's half-hour slots. getData loads the day and replaces bean with the reply. Each
 * bound or clicked cell then paints itself from bean's two lists: user_time is fixed, and
 * merchant_time is toggled by clicks. Saving sends the user id, the day and the whole
 * merchant_time list, and the screen closes only on success.
 */
package com.dm.xlj.ui.home.timemanager;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.TimeQuantumAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.TimeQuantumBean;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一天的时间段：红色为可预约的时间（点选切换），灰色为已被预约的时间（不可改）。
 * 服务器代码：1093 读取这一天，1094 保存可预约的时间。
 */
public class TimeQuantumActivity extends BaseActivity {
    private static final String URL = "http://app.shop.example/Api/Index/Index";
    /**
     * 28 labels from 08:00 to 21:30 in half-hour steps: i=0 gives 08:00, i=1 gives 08:30, and i=27
     * gives hour 8+13=21 with ":30".
     */
    private static final String[] TIMES = new String[28];

    static {
        for (int i = 0; i < TIMES.length; i++) {
            TIMES[i] = String.format("%02d:%s", 8 + i / 2, i % 2 == 0 ? "00" : "30");
        }
    }

    private ImageView left_title_back;
    private TextView normal_title_text;
    private TextView right_title_text;
    private RecyclerView rv_time;
    private TimeQuantumAdapter adapter;
    /**
     * Replaced whole by the 1093 reply; until then, painting and clicks work on this first
     * instance.
     */
    private TimeQuantumBean bean = new TimeQuantumBean();
    private String user_id;
    /**
     * date1 is the day sent to the server, while the date extra is only shown in the title.
     */
    private String date1;

    @Override
    public int getLayoutID() {
        return R.layout.activity_time_quantum;
    }

    @Override
    public void initView() {
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        right_title_text = (TextView) findViewById(R.id.right_title_text);
        rv_time = (RecyclerView) findViewById(R.id.rv_time);
        // Six columns, three hours per row, so the 28 slots fill four full rows and a fifth row of
        // four.
        rv_time.setLayoutManager(new GridLayoutManager(this, 6));
        adapter = new TimeQuantumAdapter(this, TIMES) {
            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // showState reads the cell's text, so it must run after the base binding has put
                // the slot time there. This is also how every cell is repainted after
                // notifyDataSetChanged.
                showState(holder.tv);
            }
        };
        rv_time.setAdapter(adapter);
    }

    @Override
    public void getData() {
        // Uses the views from initView, so it must run after it. date1 and user_id are set here
        // before json() reads them, and user_id is an empty string when nothing is stored under
        // userId.
        normal_title_text.setText(getIntent().getStringExtra("date"));
        right_title_text.setText("保存");
        date1 = getIntent().getStringExtra("date1");
        user_id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        OKHttpCommons com = new OKHttpCommons(true, this, URL, "1093", json().toString());
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            public void loadComplete(Common common) {
                // On any code other than "1", bean keeps its previous lists and only the message
                // is shown.
                if (common.getResCode().equals("1")) {
                    bean = new Gson().fromJson(common.getResData(), TimeQuantumBean.class);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(TimeQuantumActivity.this, common.getResMsg());
                }
            }
        });
    }

    @Override
    public void initEvent() {
        left_title_back.setOnClickListener(this);
        right_title_text.setOnClickListener(this);
        adapter.setOnItemClickListener(new TimeQuantumAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(String[] timeValues, int position, TimeQuantumAdapter.ViewHolder holder) {
                String time = timeValues[position];
                // Booked times can't be changed, so a click on one does nothing.
                if (bean.getUser_time().contains(time)) {
                    return;
                }
                // Toggles the slot: remove returns true and drops the time if it was offered,
                // otherwise the time is added. For example, 09:30 absent is added and painted red;
                // clicked again, it is removed and painted white.
                if (!bean.getMerchant_time().remove(time)) {
                    bean.getMerchant_time().add(time);
                }
                // Only the clicked cell is repainted; the adapter is not notified.
                showState(holder.tv);
            }
        });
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
            case R.id.right_title_text:
                save();
                break;
        }
    }

    private JSONObject json() {
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", user_id);
            json.put("date", date1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The cell's tag tells whether its time is offered. */
    private void showState(TextView tv) {
        String time = tv.getText().toString();
        boolean booked = bean.getUser_time().contains(time);
        boolean offered = bean.getMerchant_time().contains(time);
        // The cell's tag holds offered as a Boolean, so the state can be read from the view
        // itself.
        tv.setTag(offered);
        // Booked wins over offered, so a time in both lists is grey. Free cells get a white
        // background with grey text; booked and offered cells get white text.
        tv.setBackgroundColor(ContextCompat.getColor(this, booked ? R.color.main_button_grey
                : offered ? R.color.main_color_red : R.color.main_color_white));
        tv.setTextColor(ContextCompat.getColor(this, booked || offered ? R.color.main_color_white : R.color.main_text_grey));
    }

    private void save() {
        JSONObject json = json();
        try {
            // Sends the whole current merchant_time list, not only the changes, together with
            // CraftId and date from json().
            json.put("merchant_time", new JSONArray(bean.getMerchant_time()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OKHttpCommons com = new OKHttpCommons(true, this, URL, "1094", json.toString());
        com.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @Override
            public void loadComplete(Common common) {
                // The message is shown whatever the outcome. Only code "1" closes the screen, so
                // after a failure the edits stay and can be saved again.
                showToast(TimeQuantumActivity.this, common.getResMsg());
                if (common.getResCode().equals("1")) {
                    finish();
                }
            }
        });
    }
}
