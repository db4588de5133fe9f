/*
 * Shows a seven-point line chart of totals fetched from the server for the stored user, switchable
 * between request types 1 and 2 with two radio buttons. onCreateView reads the user id, wires the
 * views and sends the first request; later button changes go through getVolumes, which ignores a
 * repeat of the current type, stores the new one and empties the chart. The reply handler fills
 * volumeBeanList and the summary text, then generateDataLine and getDays turn the first seven
 * entries into points, labels and the largest value max. These feed one LineChartItem shown
 * through a fresh ChartDataAdapter.
 */
package com.dm.xlj.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

public class VolumesFragment extends Fragment {
    /**
     * Parsed entries of the latest accepted reply; only indexes 0 to 6 are read, and only once at
     * least seven exist.
     */
    private ArrayList<VolumeBean> volumeBeanList;
    private NoScrollListView lv_volume;
    private TextView all_trades;
    private ChartDataAdapter cda;

    private RadioGroup volume_rg;
    private RadioButton volume_btn1;
    private RadioButton volume_btn2;

    /**
     * Type currently wanted; starts at 1 to match the first button and is checked against each
     * reply's type so a reply for a type no longer chosen is ignored.
     */
    private int selectType = 1;
    /**
     * Largest of the seven plotted values, set by generateDataLine and passed to LineChartItem.
     */
    private int max;

    /**
     * Raw begin_time from the last reply, used for the first x label instead of entry 0's time.
     */
    private String beginTime;
    /**
     * Last info_num text from a reply, mirrored into all_trades.
     */
    private String allTrades;
    /**
     * Chart items backing cda; emptied on each type switch so the previous chart is blanked.
     */
    ArrayList<ChartItem> list;
    private String user_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_volumes, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("USER", Context.MODE_PRIVATE);
        // A missing id yields an empty string, which is still sent as CraftId.
        user_id = preferences.getString("userId", "");
        initView(view);
        // Not skipped although selectType is already 1, because isFist exempts the first call from
        // the repeat check.
        getVolumes(selectType);
        initEvent();
        return view;
    }

    private void initView(View view) {
        list = new ArrayList<>();
        lv_volume = ((NoScrollListView) view.findViewById(R.id.lv_volume));
        all_trades = ((TextView) view.findViewById(R.id.all_trades));

        volume_rg = ((RadioGroup) view.findViewById(R.id.volume_rg));
        volume_btn1 = ((RadioButton) view.findViewById(R.id.volume_btn1));
        volume_btn2 = ((RadioButton) view.findViewById(R.id.volume_btn2));

        volume_rg.setOnCheckedChangeListener(listener);
    }

    private void initEvent() {

    }

    /**
     * True until getVolumes first runs; exempts that call from the same-type check.
     */
    Boolean isFist = true;

    /**
     * Gives the checked button white text and the other black, then requests type 1 or 2; other
     * ids are ignored.
     */
    RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.volume_btn1:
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
     * Makes one data set from the first seven entries, value num at x index i, and updates max as
     * a side effect; later entries are left out.
     */
    private LineData generateDataLine(int cnt) {
        ArrayList<Entry> e1 = new ArrayList<Entry>();
        for (int i = 0; i < 7; i++) {
            e1.add(new Entry(volumeBeanList.get(i).getNum(), i));
        }

        LineDataSet d1 = new LineDataSet(e1, "");
        d1.setCircleSize(4F);
        d1.setColor(Color.rgb(254, 85, 80));
        d1.setCircleColor(Color.rgb(254, 85, 80));
        d1.setCircleColorHole(Color.TRANSPARENT);
        d1.setDrawValues(false);

        // Works on a copy so sorting does not disturb the points.
        int[] counts = new int[]{0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            counts[i] = (int) e1.get(i).getVal();
        }

        // Each outer pass swaps any smaller later value into slot i, ending ascending; for
        // 5,2,8,2,0,7,1 the result is 0,1,2,2,5,7,8 and max becomes 8.
        for(int i = 0;i<counts.length-1;i++)
            for(int j = i;j<counts.length;j++)
            {
                if(counts[i]>counts[j])
                {
                    int k = counts[j];
                    counts[j] = counts[i];
                    counts[i] = k;
                }
            }

        for(int i = 0;i<counts.length;i++)
            System.out.println(counts[i]);

        max = counts[6];

        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(d1);


        // getDays gives seven labels, one per point.
        LineData cd = new LineData(getDays(), sets);
        // Sets the same seven labels again and a value text size from the ui_22_sp dimension,
        // which getDimension returns in pixels.
        cd.setXVals(getDays());
        cd.setValueTextSize(getResources().getDimension(R.dimen.ui_22_sp));
        return cd;
    }

    /**
     * Seven labels: the first from beginTime, the rest from entries 1 to 6; requires at least
     * seven entries.
     */
    private ArrayList<String> getDays() {
        ArrayList<String> day = new ArrayList<>();
        day.add(formatDay(beginTime));
        day.add(formatDay(volumeBeanList.get(1).getTime()));
        day.add(formatDay(volumeBeanList.get(2).getTime()));
        day.add(formatDay(volumeBeanList.get(3).getTime()));
        day.add(formatDay(volumeBeanList.get(4).getTime()));
        day.add(formatDay(volumeBeanList.get(5).getTime()));
        day.add(formatDay(volumeBeanList.get(6).getTime()));
        return day;
    }

    /**
     * Takes characters 5 to 9 of a YYYY-MM-DD time and swaps dashes for dots, giving MM.DD; null
     * or short input gives an empty label.
     */
    private String formatDay(String time) {
        if (time == null || time.length() < 10) {
            return "";
        }
        return time.substring(5, 10).replaceAll("-", ".");
    }

    /**
     * Requests type 1 or 2; except on the first call a repeat of the current type returns at once,
     * and a new type is recorded before sending so loadComplete accepts only its reply.
     */
    private void getVolumes(int type) {

        if (isFist) {
            isFist = false;
        } else {
            if (selectType == type) {
                return;
            }
            selectType = type;

            // Items are added only by the reply handler, which then assigns cda; clearing here
            // hides the old chart while the new request runs.
            if (list.size() != 0) {
                list.clear();
                cda.notifyDataSetChanged();
            }
        }

        JSONObject json = new JSONObject();
        // String values make put unable to throw here; the catch is for the checked exception.
        try {
            //1009 json
            json.put("CraftId", user_id);
            json.put("type", "" + type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("demo_dev", "getVolumes: " + json.toString());
        // Sends the body with request code 1009; the result arrives through the listener
        // registered next.
        OKHttpCommons okHttp = new OKHttpCommons(false, getActivity(), "http://app.example/Api/Index/Index", "1009", json.toString());
        okHttp.setLoadDataComplete(new OKHttpCommons.isLoadDataListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void loadComplete(Common common) {
                // A reply for a type no longer chosen, or for a fragment already replaced, is dropped.
                if (!isAdded() || type != selectType) {
                    return;
                }
                // Only result code 1 is processed; other codes change nothing on screen.
                if (common.getResCode().equals("1")) {
                    Log.e("demo_app", "loadComplete:统计成交额== " + common.getResData());
                    try {
                        JSONObject json = new JSONObject(common.getResData());
                        beginTime = json.optString("begin_time");
                        allTrades = json.optString("info_num");
                        // The total is shown even if the entry list turns out too short to chart.
                        all_trades.setText(allTrades);

                        volumeBeanList = new ArrayList<VolumeBean>();
                        // getString returns the info value as text, so it may be a JSON array or a
                        // string containing one; a missing key throws into the catch.
                        JSONArray array = new JSONArray(json.getString("info"));
                        for (int i = 0; i < array.length(); i++) {
                            VolumeBean volumeBean = new VolumeBean();
                            JSONObject object = array.optJSONObject(i);
                            volumeBean.setNum(object.optInt("num"));
                            volumeBean.setTime(object.optString("time"));
                            volumeBeanList.add(volumeBean);
                        }

                        // Fewer than seven entries leave the chart unbuilt, so after a switch it
                        // remains blank.
                        if (volumeBeanList.size() < 7) {
                            return;
                        }

                        list.clear();
                        // Single iteration, so list holds exactly one chart item.
                        for (int i = 0; i < 1; i++) {

                            list.add(new LineChartItem(generateDataLine(i), getActivity(), max));

                            LineChartItem lineChartItem = new LineChartItem(generateDataLine(i), getActivity(), max);
                            lineChartItem.set(max);
                        }
                        // Each accepted reply gets a new adapter attached to the list view.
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
