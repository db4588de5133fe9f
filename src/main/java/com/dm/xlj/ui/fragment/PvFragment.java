/*
 * Shows a seven-point line chart of counts and a total figure for the user id in the "USER"
 * preferences, with two radio buttons that choose request type 1 or 2. getVolumes sends code 1008,
 * and its callback fills volumeBeanList, beginTime and the total text. It then builds one
 * LineChartItem through generateDataLine and getDays and sets a new ChartDataAdapter on the list.
 * After the first call, a request for the type already chosen is skipped.
 */
package com.dm.xlj.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.bean.VolumeBean;
import com.dm.xlj.method.Chart.ChartDataAdapter;
import com.dm.xlj.method.Chart.ChartItem;
import com.dm.xlj.method.Chart.LineChartItem;
import com.dm.xlj.method.Common;
import com.dm.xlj.method.OKHttpCommons;
import com.dm.xlj.widget.NoScrollListView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvFragment extends Fragment {
    private RadioGroup volume_rg;
    private RadioButton volume_btn1;
    private RadioButton volume_btn2;
    private TextView all_trades;
    private NoScrollListView lv_volume;
    private String allTrades;
    /**
     * Type whose data is shown; it starts at 1, matching the first request made from onCreateView.
     */
    private int selectType = 1;
    private ArrayList<VolumeBean> volumeBeanList;
    /**
     * Chart rows backing cda; each successful reply leaves exactly one line chart in it.
     */
    ArrayList<ChartItem> list;
    private ChartDataAdapter cda;
    /**
     * Largest of the seven counts, set by generateDataLine and passed to the LineChartItem.
     */
    private int max;
    /**
     * Date string from the reply's begin_time, used as the first x-axis label in place of the
     * first entry's time.
     */
    private String beginTime;
    private String user_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_pv, container, false);
        user_id = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("userId", "");
        initView(view);
        getVolumes(selectType);

        initEvent();

        return view;
    }

    private void initView(View view) {
        list = new ArrayList<>();
        lv_volume = (NoScrollListView) view.findViewById(R.id.lv_volume);
        all_trades = (TextView) view.findViewById(R.id.all_trades);
        volume_rg = (RadioGroup) view.findViewById(R.id.volume_rg);
        volume_btn1 = (RadioButton) view.findViewById(R.id.volume_btn1);
        volume_btn2 = (RadioButton) view.findViewById(R.id.volume_btn2);
        volume_rg.setOnCheckedChangeListener(listener);

    }

    private void initEvent() {

    }


    /**
     * True until the first getVolumes call, which sends its request without comparing types.
     */
    Boolean isFist = true;

    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.volume_btn1:
                    // The checked button gets white text and the other gets black, then data for
                    // that type is requested.
                    volume_btn1.setTextColor(getResources().getColor(R.color.main_color_white));
                    volume_btn2.setTextColor(getResources().getColor(R.color.main_tv_black));

                    getVolumes(1);
                    break;

                case R.id.volume_btn2:
                    volume_btn1.setTextColor(getResources().getColor(R.color.main_tv_black));
                    volume_btn2.setTextColor(getResources().getColor(R.color.main_color_white));
                    getVolumes(2);
                    break;
            }
        }
    };

    /**
     * Builds the line data from the first seven entries of volumeBeanList and records their
     * maximum in max. The reply must hold at least seven entries or get throws, and any further
     * entries are ignored.
     */
    private LineData generateDataLine(int cnt) {
        ArrayList<Entry> e1 = new ArrayList<Entry>();
        for (int i = 0; i < 7; i++) {
            // The x index is the position 0 to 6, and the y value is the entry's num.
            e1.add(new Entry(volumeBeanList.get(i).getNum(), i));
        }

        LineDataSet d1 = new LineDataSet(e1, "");
        d1.setCircleSize(4f);
        d1.setColor(Color.rgb(254, 85, 80));
        d1.setCircleColor(Color.rgb(254, 85, 80));

        d1.setCircleColorHole(Color.TRANSPARENT);

        d1.setDrawValues(false);
        int[] counts = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            counts[i] = (int) e1.get(i).getVal();
        }
        // Exchange sort into ascending order, so counts[6] ends up as the largest; for example,
        // counts 3, 9, 1, 4, 4, 0, 2 sort to 0, 1, 2, 3, 4, 4, 9, and max becomes 9.
        for (int i = 0; i < counts.length - 1; i++) {
            for (int j = i; j < counts.length; j++) {
                if (counts[i] > counts[j]) {
                    int tmp = counts[j];
                    counts[j] = counts[i];
                    counts[i] = tmp;
                }
            }
        }
        for (int i = 0; i < counts.length; i++) {
            System.out.println(counts[i]);
        }
        max = counts[6];

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);

        // The x labels come from getDays, one per point, in the same order as the entries.
        LineData cd = new LineData(getDays(), sets);
        return cd;
    }

    /**
     * Builds seven axis labels by taking characters 5 to 9 of each date string and turning dashes
     * into dots, which leaves month.day for a year-month-day string. Label 0 uses beginTime and
     * labels 1 to 6 use the entries' times, so every one of these strings must be at least ten
     * characters long.
     */
    private ArrayList<String> getDays() {
        ArrayList<String> days = new ArrayList<String>();
        days.add(beginTime.substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(1).getTime().substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(2).getTime().substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(3).getTime().substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(4).getTime().substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(5).getTime().substring(5, 10).replaceAll("-", "."));
        days.add(volumeBeanList.get(6).getTime().substring(5, 10).replaceAll("-", "."));
        return days;
    }

    /**
     * Fetches chart data for type 1 or 2. After the first call, asking again for the current type
     * returns at once. A new type is recorded in selectType before the request, and the old chart
     * is cleared at once so it is not shown while the reply is pending.
     */
    private void getVolumes(int type) {
        if (isFist) {
            isFist = false;
        } else {
            if (selectType == type) {
                return;
            } else {
                selectType = type;
                // cda exists only after a reply has filled list, so the clear is skipped while
                // list is empty.
                if (list.size() != 0) {
                    list.clear();
                    cda.notifyDataSetChanged();
                }
            }

        }
        JSONObject json = new JSONObject();
        try {
            json.put("CraftId", user_id);
            json.put("type", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("damai", "getVolumes: " + json.toString());
        OKHttpCommons request = new OKHttpCommons(false, getActivity(), "http://app.service.example/Api/Index/Index", "1008", json.toString());
        request.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common response) {
                // A reply for a type no longer chosen, or for a fragment already replaced, is dropped.
                if (!isAdded() || type != selectType) {
                    return;
                }
                if (response.getResCode().equals("1")) {
                    try {
                        JSONObject json = new JSONObject(response.getResData());

                        // optString turns missing fields into empty strings, and optInt turns a
                        // missing num into 0.
                        beginTime = json.optString("begin_time");
                        allTrades = json.optString("info_num");
                        all_trades.setText(allTrades);
                        // A fresh list is built for each reply, so entries from the previous type
                        // never mix with the new ones.
                        volumeBeanList = new ArrayList<>();

                        JSONArray array = new JSONArray(json.getString("info"));
                        for (int i = 0; i < array.length(); i++) {
                            VolumeBean volumeBean = new VolumeBean();
                            JSONObject object = array.optJSONObject(i);
                            volumeBean.setNum(object.optInt("num"));
                            volumeBean.setTime(object.optString("time"));
                            volumeBeanList.add(volumeBean);
                        }

                        // Ensures the adapter shows exactly one chart built from this reply.
                        list.clear();
                        for (int i = 0; i < 1; i++) {
                            list.add(new LineChartItem(generateDataLine(i), getActivity(), max));
                            LineChartItem lineChartItem = new LineChartItem(generateDataLine(i), getActivity(), max);
                            lineChartItem.set(max);
                        }
                        // A new adapter is set for each reply rather than reusing the previous
                        // cda.
                        cda = new ChartDataAdapter(getActivity(), list);
                        lv_volume.setAdapter(cda);
                        cda.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


}
