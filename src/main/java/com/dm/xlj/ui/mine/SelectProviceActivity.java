/*
 * Lets the user pick a province and then one of its cities, and returns the choice to the calling
 * screen. The province and city tree is read from the asset area.json with Gson. The province list
 * is filled from it, and the city list starts with the first province's cities. Each click marks
 * one row as selected and writes its id and name into the shared map. Save checks that both ids
 * are present, then returns the map in a Bundle with result code 7002.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dm.xlj.R;
import com.dm.xlj.adapter.RegionSelectionCityAdapter;
import com.dm.xlj.adapter.RegionSelectionProviceAdapter;
import com.dm.xlj.base.BaseActivity;
import com.dm.xlj.bean.SelectProviceBean;
import com.google.gson.Gson;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SelectProviceActivity extends BaseActivity implements RegionSelectionProviceAdapter.ProviceOnItemClickListener, RegionSelectionCityAdapter.CityOnItemClickListener {

    private ImageView left_title_back;
    private TextView tv_save;
    private TextView normal_title_text;
    private RecyclerView recyclerView_province,recyclerView_city;
    private RegionSelectionProviceAdapter mProviceAdapter;
    private RegionSelectionCityAdapter mCityAdapter;

    private ArrayList<SelectProviceBean> mProviceList = new ArrayList<>();
    private ArrayList<SelectProviceBean.CityBean> mCityList = new ArrayList<>();
    /**
     * Holds the keys "province", "proviceName", "city" and "cityName". The whole map is handed
     * back to the caller, so these key spellings are part of the result.
     */
    private HashMap<String,String> map = new HashMap<>();
    /**
     * Passed to setResult as the result code instead of RESULT_OK, so the caller must compare
     * against 7002.
     */
    private int ADDERSSRESPONSE_CODE = 7002;



    @Override
    public int getLayoutID() {
        return R.layout.activity_select_provice;
    }


    @Override
    public void initView() {

        tv_save = (TextView) findViewById(R.id.tv_save);
        left_title_back = (ImageView) findViewById(R.id.left_title_back);
        normal_title_text = (TextView) findViewById(R.id.normal_title_text);

        normal_title_text.setText("选择籍贯");
        recyclerView_province = (RecyclerView) findViewById(R.id.recyclerView_province);
        LinearLayoutManager provinceLayoutManager = new LinearLayoutManager(this);
        provinceLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView_province.setLayoutManager(provinceLayoutManager);
        // The adapter keeps this same list instance, which is why filling mProviceList afterwards
        // and calling notifyDataSetChanged is enough to show the data.
        mProviceAdapter = new RegionSelectionProviceAdapter(this, mProviceList);
        recyclerView_province.setAdapter(mProviceAdapter);
        // getProviceList returns null if the asset can't be read or parsed. Both addAll and
        // list.get(0) below require at least one parsed province.
        List<SelectProviceBean> list = getProviceList();
        mProviceList.addAll(list);
        mProviceAdapter.notifyDataSetChanged();

        LinearLayoutManager cityLayoutManager = new LinearLayoutManager(this);
        recyclerView_city = (RecyclerView) findViewById(R.id.recyclerView_city);
        recyclerView_city.setLayoutManager(cityLayoutManager);
        mCityAdapter = new RegionSelectionCityAdapter(this, mCityList);
        recyclerView_city.setAdapter(mCityAdapter);
        // Shows the first province's cities without recording that province in map. Picking only a
        // city and saving still asks for a province.
        mCityList.addAll(list.get(0).getCity());
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void getData() {

    }

    @Override
    public void initEvent() {
        mCityAdapter.setCityOnItemClickListener(this);
        mProviceAdapter.setProviceItemClickListener(this);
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
                // Each break inside these checks leaves the switch before setResult, so the screen
                // stays open and returns nothing.
                if (TextUtils.isEmpty(map.get("province"))){
                    Toast.makeText(this,"请选择省份",Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(map.get("city"))){
                    Toast.makeText(this,"请选择市区",Toast.LENGTH_SHORT).show();
                    break;
                }
                Bundle bundle = new Bundle();
                // The caller reads the extra "bundle", then the key "serializable" inside it, to
                // get the HashMap.
                Intent intent = new Intent().putExtra("bundle",bundle);
                bundle.putSerializable("serializable", map);
                setResult(ADDERSSRESPONSE_CODE,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8 into an
     * array of beans. Any exception is printed and null is returned. The list from Arrays.asList
     * has a fixed size, and it is only read from.
     */
    private List<SelectProviceBean> getProviceList() {
        AssetManager assets = getAssets();
        InputStream is = null;
        String json = null;
        byte[] buf = null;
        List<SelectProviceBean> proviceList = null;
        try {
            is = assets.open("area.json");
            buf = new byte[is.available()];
            is.read(buf);
            json = new String(buf, "UTF-8");
            Gson gson = new Gson();
            SelectProviceBean[] provices = gson.fromJson(json,SelectProviceBean[].class);
            proviceList = Arrays.asList(provices);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return proviceList;
    }

    @Override
    public void proviceOnItemClick(RegionSelectionProviceAdapter.ProviceViewHolder proviceHolder, int position, ArrayList<SelectProviceBean> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setState(0);
        }
        dataList.get(position).setState(1);
        mProviceAdapter.notifyDataSetChanged();
        map.put("province",dataList.get(position).getId());
        map.put("proviceName",dataList.get(position).getName());
        map.remove("city");

        mCityList.clear();
        mCityList.addAll(dataList.get(position).getCity());
        mCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void cityOnItemClick(RegionSelectionCityAdapter.DistrictViewHolder districtHolder, int position, ArrayList<SelectProviceBean.CityBean> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setState(0);
        }
        dataList.get(position).setState(1);
        map.put("city",dataList.get(position).getId());
        map.put("cityName",dataList.get(position).getName());
        mCityAdapter.notifyDataSetChanged();
    }
}
