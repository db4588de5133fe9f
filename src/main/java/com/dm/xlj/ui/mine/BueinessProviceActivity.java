/*
 * First step of choosing a service area. It lists provinces and shows the cities of the tapped
 * province. On a city tap it opens BueinessDistrictActivity with the province and city ids, plus
 * the edit flag and the optional entry id received from BusinessManagerActivity. The choices build
 * up in one map that is passed on as a Serializable inside a Bundle. The save button of the shared
 * layout is hidden, and nothing is submitted from this screen.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.adapter.BueinessProviceAdapter;
import com.dm.xlj.adapter.BusinessCityAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.CityAddress;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BueinessProviceActivity extends BaseActivity implements BueinessProviceAdapter.ProviceOnItemClickListener, BusinessCityAdapter.CityOnItemClickListener {
    private ArrayList<CityAddress> mProviceList = new ArrayList<>();
    private ArrayList<CityAddress> mCityList = new ArrayList<>();
    private RecyclerView recyclerView_province;
    private BueinessProviceAdapter mProviceAdapter;
    private RecyclerView recyclerView_city;
    private ImageView left_title_back;
    private TextView normal_title_text;
    /**
     * Starting value used as both pid and type for the province query in initView.
     */
    private String sProvice = "0";
    private BusinessCityAdapter mCityAdapter;
    /**
     * Collects "provice", "city", "id" and "edit" for the next screen. The same map is reused
     * across taps, so each city tap sends the latest values.
     */
    private HashMap<String, String> map = new HashMap<>();

    @Override
    public int getLayoutID() {
        return R.layout.activity_bueiness_provice;
    }

    @Override
    public void initView() {

        TextView tv_save = (TextView)findViewById(R.id.tv_save);
        tv_save.setVisibility(View.GONE);
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("服务商圈");
        recyclerView_province = (RecyclerView) findViewById(R.id.recyclerView_province);
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(this);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_province.setLayoutManager(provinceLayoutManager);
        mProviceAdapter = new BueinessProviceAdapter(BueinessProviceActivity.this, mProviceList);
        recyclerView_province.setAdapter(mProviceAdapter);

        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(this);
        recyclerView_city = (RecyclerView) findViewById(R.id.recyclerView_city);
        recyclerView_city.setLayoutManager(cityLayoutManager);
            mCityAdapter = new BusinessCityAdapter(BueinessProviceActivity.this, mCityList,R.layout.activity_bueiness_city_item);
            recyclerView_city.setAdapter(mCityAdapter);
        // Requests the top level with pid "0" and type "0" to fill the province list.
        doLoadData(sProvice, sProvice, mProviceList, mProviceAdapter);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        mCityAdapter.setCityOnItemClickListener(this);
        mProviceAdapter.setProviceOnItemClickListener(this);
        left_title_back.setOnClickListener(this);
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

    /**
     * 加载数据
     */
    public void doLoadData(String id, String type, final ArrayList array, final RecyclerView.Adapter adapter) {
        // An empty id skips the request entirely and leaves the list and adapter untouched.
        if (!TextUtils.isEmpty(id)) {
            JSONObject json = new JSONObject();
            try {

                json.put("pid", id);
                json.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            OkHttpUtils.post()
                    .addParams("code", "1044")
                    .addParams("json", json.toString())
                    .url("http://api.example/Api/Index/Index")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            Log.i("请求异常", e.toString());
                        }

                        @Override
                        public void onResponse(String response) {

                            // Cleared before parsing so that each response replaces the list.
                            // Unlike the district screen, the adapter is refreshed even when
                            // resCode is not "1", so the emptied list is shown.
                            array.clear();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("resCode").equals("1")) {
                                    // Here resData is itself the array. A missing or empty array
                                    // leaves the list empty.
                                    JSONArray addressArray = jsonObject.optJSONArray("resData");
                                    if (addressArray != null && addressArray.length() > 0) {
                                        for (int i = 0; i < addressArray.length(); i++) {
                                            JSONObject addressObject = addressArray.optJSONObject(i);
                                            CityAddress city = new CityAddress();
                                            city.setId(addressObject.optString("id"));
                                            city.setName(addressObject.optString("name"));
                                            array.add(i, city);
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void proviceOnItemClick(BueinessProviceAdapter.ProviceViewHolder proviceHolder, int position, ArrayList<CityAddress> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setState(0);
        }
        dataList.get(position).setState(1);
        mProviceAdapter.notifyDataSetChanged();
        // Type "1" asks for the cities under the tapped province. The id is also kept as "provice"
        // for the save request on the next screen.
        doLoadData(dataList.get(position).getId(), "1", mCityList, mCityAdapter);
        map.put("provice", dataList.get(position).getId());
    }

    @Override
    public void cityOnItemClick(BusinessCityAdapter.CityViewHolder cityHolder, int position, ArrayList<CityAddress> dataList) {

        Intent intent = new Intent(BueinessProviceActivity.this, BueinessDistrictActivity.class);
        map.put("city", dataList.get(position).getId());
        // The "id" extra is sent only when editing an entry. It is what the district screen sends
        // as "Id" with request 1052.
        if (getIntent().getStringExtra("id")!= null){
            map.put("id",getIntent().getStringExtra("id"));
        }
        // Stored as the text "true" or "false" because the map holds only strings. The next screen
        // compares it with "true".
        map.put("edit",getIntent().getBooleanExtra("edit",false) + "");
        Bundle bundle = new Bundle();
        bundle.putSerializable("serializable",map);
        intent.putExtra("bundle",bundle);
        startActivity(intent);
    }
}
