/*
 * Second step of choosing a service area. It receives a map of earlier choices from the province
 * screen, holding "provice", "city", "edit" and optionally "id". It lists the areas under that
 * city, and once one is tapped it lists the business areas inside it. Picks are written back into
 * the same map under "district" and "location". The save button posts the map's ids either as a
 * new entry or as an update to an existing one, and on success returns to BusinessManagerActivity.
 */
package com.dm.xlj.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.BueinessDistrictAdapter;
import com.dm.xlj.adapter.BueinessProviceAdapter;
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

public class BueinessDistrictActivity extends BaseActivity implements BueinessProviceAdapter.ProviceOnItemClickListener,
        BueinessDistrictAdapter.DistrictOnItemClickListener{

    /**
     * Left list holding the areas under the chosen city, filled by the type "2" query started in
     * initView.
     */
    private ArrayList<CityAddress> mProviceList = new ArrayList<>();
    /**
     * Right list holding the business areas under the selected left entry, filled by the type "3"
     * query. Its size decides which warning doSaveData shows when nothing is picked.
     */
    private ArrayList<CityAddress> mDistrictList = new ArrayList<>();
    private RecyclerView recyclerView_province;
    private BueinessProviceAdapter mProviceAdapter;
    private RecyclerView recyclerView_city;
    private ImageView left_title_back;
    private TextView normal_title_text;
    private BueinessDistrictAdapter mDistrictAdapter;
    private TextView tv_save;
    /**
     * Carries every pick from the province screen and this one. doSaveData reads all the ids it
     * sends from this map.
     */
    private HashMap<String, String> map;

    @Override
    public int getLayoutID() {
        return R.layout.activity_bueiness_provice;
    }

    @Override
    public void initView() {
        tv_save = (TextView) findViewById(R.id.tv_save);
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);
        normal_title_text.setText("服务商圈");
        recyclerView_province = (RecyclerView) findViewById(R.id.recyclerView_province);
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(this);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_province.setLayoutManager(provinceLayoutManager);
        mProviceAdapter = new BueinessProviceAdapter(BueinessDistrictActivity.this, mProviceList);
        recyclerView_province.setAdapter(mProviceAdapter);
        recyclerView_city = (RecyclerView) findViewById(R.id.recyclerView_city);
        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(this);
        cityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_city.setLayoutManager(cityLayoutManager);
        mDistrictAdapter = new BueinessDistrictAdapter(BueinessDistrictActivity.this, mDistrictList);
        recyclerView_city.setAdapter(mDistrictAdapter);
        // The caller must put the map in a Bundle extra named "bundle" under the key
        // "serializable", as BueinessProviceActivity.cityOnItemClick does.
        map = (HashMap<String, String>)getIntent().getBundleExtra("bundle").get("serializable");
        // The city id is the parent for the first query, so the left list fills once the response
        // arrives.
        doLoadData(map.get("city"),"2",mProviceList,mProviceAdapter);
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        tv_save.setOnClickListener(this);
        left_title_back.setOnClickListener(this);
        mProviceAdapter.setProviceOnItemClickListener(this);
        mDistrictAdapter.setDistrictOnItemClickListener(this);
    }

    @Override
    protected void doOther() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_save:
                doSaveData();
                break;
            case R.id.left_title_back:
                finish();
                break;
        }
    }

    /**
     * 提交数据
     */
    private void doSaveData() {

        // Holds the text "true" or "false", built from a boolean extra on the previous screen, so
        // it is compared as a string.
        String edit = map.get("edit");
        JSONObject json = new JSONObject();
        String code = "1051";
        try {
            if (edit.equals("true")){
                String numId = map.get("id");
                // Request 1052 updates the entry named by "id". Otherwise request 1051 creates an
                // entry for the stored user under "CraftId".
                code ="1052";
                json.put("Id", numId);
            }else {
                String id = getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
                json.put("CraftId", id);
            }
            json.put("province_Id",map.get("provice"));
            json.put("city_Id",map.get("city"));
            json.put("area_Id",map.get("district"));
            // Both checks stop before any request is sent when no business area is picked. They
            // tell apart a right list that has entries to choose from and one that came back
            // empty.
            if (TextUtils.isEmpty(map.get("location")) && mDistrictList.size() > 0) {
                Toast.makeText(this, "商圈不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(map.get("location")) && mDistrictList.size() == 0) {
                Toast.makeText(this, "暂未开设相关商圈", Toast.LENGTH_SHORT).show();
                return;
            }
            json.put("addr_Id",map.get("location"));
            Log.e("cityssssss", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.post()
                .addParams("code", code)
                .addParams("json", json.toString())
                .url("http://api.example/Api/Index/Index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("请求异常", e.toString());
                        Toast.makeText(BueinessDistrictActivity.this, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On resCode "1" it goes to the manager list. FLAG_ACTIVITY_CLEAR_TOP
                            // removes the activities above an existing manager instance in the
                            // task, and the manager's onResume then reloads the list. Any other
                            // code shows resMsg and stays here.
                            if (jsonObject.getString("resCode").equals("1")){

                                Intent intent = new Intent(BueinessDistrictActivity.this,BusinessManagerActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            }else {
                                Toast.makeText(BueinessDistrictActivity.this, jsonObject.optString("resMsg"), Toast.LENGTH_SHORT).show();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 加载数据
     */
    public void doLoadData(String id, String type, final ArrayList array, final RecyclerView.Adapter adapter) {
        // Posts request 1044 with the parent id as "pid" and the level as "type". It then replaces
        // the contents of array with the returned id and name pairs and refreshes adapter. Callers
        // pass a list and the adapter that displays it.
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

                        // Cleared before parsing so that each response replaces the previous list
                        // rather than adding to it. For example, tapping a second left entry drops
                        // the first entry's business areas.
                        array.clear();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resCode = jsonObject.getString("resCode");
                            JSONObject data = jsonObject.optJSONObject("resData");

                            if (resCode.equals("1")) {
                                JSONArray addressArray;
                                // Type "2" responses carry their entries in resData.parent; any
                                // other type carries them in resData.next.
                                if (type.equals("2")){
                                    addressArray = data.optJSONArray("parent");
                                }else {
                                    addressArray = data.optJSONArray("next");

                                }
                                if (addressArray.length() > 0) {
                                    for (int i = 0; i < addressArray.length(); i++) {
                                        JSONObject addressObject = addressArray.optJSONObject(i);
                                        CityAddress cityAddress = new CityAddress();
                                        cityAddress.setId(addressObject.optString("id"));
                                        cityAddress.setName(addressObject.optString("name"));
                                        // The list was just cleared, so index i equals the current
                                        // size and this call appends the entries in server order.
                                        array.add(i, cityAddress);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void proviceOnItemClick(BueinessProviceAdapter.ProviceViewHolder proviceHolder, int position, ArrayList<CityAddress> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setState(0);
        }
        // Only the tapped row keeps state 1, leaving exactly one row selected.
        dataList.get(position).setState(1);
        mProviceAdapter.notifyDataSetChanged();
        // Loads the tapped entry's business areas into the right list and stores its id as
        // "district". "location" is removed because an earlier pick belonged to another area, so
        // saving now requires a new pick.
        doLoadData(dataList.get(position).getId(),"3",mDistrictList,mDistrictAdapter);
        map.put("district",dataList.get(position).getId());
        map.remove("location");
    }

    @Override
    public void districtOnItemClick(BueinessDistrictAdapter.DistrictViewHolder districtHolder, int position, ArrayList<CityAddress> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setState(0);
        }
        dataList.get(position).setState(1);
        mDistrictAdapter.notifyDataSetChanged();
        //拼接商圈地址
        StringBuffer sb = new StringBuffer();
        // Joins the ids of rows with a nonzero state and a non-empty id, each followed by a comma.
        // The loop above leaves only the tapped row set, so picking a row with id 12 stores "12,".
        for(int i = 0; i <dataList.size(); i++){
            Log.e("state","" + dataList.get(i).getState());
            if(dataList.get(i).getState() != 0  && !TextUtils.isEmpty(dataList.get(i).getId())){
                sb.append(dataList.get(i).getId() + ",");
            }
        }
        map.put("location",sb.toString());
    }
}
