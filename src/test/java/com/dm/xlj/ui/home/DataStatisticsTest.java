/*
 * Seeds orders and visits for owner 1, then checks each statistics tab of DataStatisticsActivity.
 * For the week and for the month it checks the total text and a seven-point line chart, and it
 * checks the week again after switching back. A further test checks that late replies for a period
 * or tab already left do not overwrite what is shown.
 */
package com.dm.xlj.ui.home;

import android.view.View;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.ui.fragment.PvFragment;
import com.dm.xlj.ui.fragment.TradesFragment;
import com.dm.xlj.ui.fragment.VolumesFragment;
import com.dm.xlj.widget.NoScrollListView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DataStatisticsTest extends AppTest {

    /**
     * Orders are tied to the owner by craft_id and visits by shop_id, both "1"; add_time is the
     * given number of days before today at 10:00:00. Visits get an empty money field.
     */
    private JsonObject add(String table, int daysAgo, String key, String value, String price) {
        JsonObject row = new JsonObject();
        row.addProperty(table.equals("orders") ? "craft_id" : "shop_id", "1");
        row.addProperty("add_time", LocalDate.now().minusDays(daysAgo) + " 10:00:00");
        row.addProperty(key, value);
        row.addProperty("money", price);
        return server.data().add(table, row);
    }

    @Before
    public void seed() {
        loggedIn("1");
        // The expected turnover follows from these rows. The week's 150.50 is 100.00 + 50.50 from
        // 0 and 3 days ago, leaving out the state-1 order from 2 days ago. The month's 350.50 adds
        // the 200.00 from 10 days ago. The state-5 order from 20 days ago is in neither.
        add("orders", 0, "order_state", "2", "100.00");
        add("orders", 3, "order_state", "4", "50.50");
        add("orders", 10, "order_state", "3", "200.00");
        add("orders", 2, "order_state", "1", "80.00");
        add("orders", 20, "order_state", "5", "30.00");
        // The expected page views match distinct users per day, summed. Today users 2, 3 and 4
        // give 3 and yesterday user 2 gives 1, so the week shows 4; the two users from 15 days ago
        // raise the month to 6.
        String[] users = {"2", "3", "4", "4", "2", "2", "3"};
        int[] daysAgo = {0, 0, 0, 0, 1, 15, 15};
        for (int i = 0; i < users.length; i++) {
            add("visits", daysAgo[i], "user_id", users[i], "");
        }
        // shop_id is set to "2" on the object this add returns, and none of the expected page-view
        // figures counts this visit.
        add("visits", 0, "user_id", "5", "").addProperty("shop_id", "2");
    }

    private static String label(int daysAgo) {
        // Turns yyyy-MM-dd into MM.dd, the form the chart uses for its x labels.
        return LocalDate.now().minusDays(daysAgo).toString().substring(5).replace('-', '.');
    }

    /** The chart's values, once the total shows the expected figure; the labels start the period and its last point. */
    private static List<Entry> shown(View fragment, int totalId, String total, int days, int lastDaysAgo) throws Exception {
        TextView all = fragment.findViewById(totalId);
        NoScrollListView list = fragment.findViewById(R.id.lv_volume);
        // The total alone is not enough: the list must also hold its single chart row before the
        // chart can be read.
        waitUntil(() -> all.getText().toString().equals(total) && list.getAdapter() != null && list.getAdapter().getCount() == 1);
        LineData data = ((LineChart) list.getAdapter().getView(0, null, list).findViewById(R.id.chart)).getData();
        // A week's first label is 6 days ago; a month's first is 29 days ago and its seventh 4
        // days ago.
        assertEquals(label(days - 1), data.getXVals().get(0));
        assertEquals(label(lastDaysAgo), data.getXVals().get(6));
        return data.getDataSets().get(0).getEntries();
    }

    private void checkTab(int tab, Class<?> shows, int totalId, String week, String month, float todayWeek, float lastMonth) throws Exception {
        DataStatisticsActivity screen = launch(DataStatisticsActivity.class);
        screen.findViewById(tab).performClick();
        waitUntil(() -> shows.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.data_fragment)));
        View fragment = screen.getSupportFragmentManager().findFragmentById(R.id.data_fragment).getView();
        List<Entry> points = shown(fragment, totalId, week, 7, 0);
        assertEquals(7, points.size());
        // The last week point is today's value: 100 turnover, 1 trade or 3 page views in the
        // callers.
        assertEquals(todayWeek, points.get(6).getVal(), 0);
        // volume_btn2 selects the month and volume_btn1 the week, in each tab's fragment.
        fragment.findViewById(R.id.volume_btn2).performClick();
        points = shown(fragment, totalId, month, 30, 4);
        assertEquals(7, points.size());
        assertEquals(lastMonth, points.get(6).getVal(), 0);
        fragment.findViewById(R.id.volume_btn1).performClick();
        shown(fragment, totalId, week, 7, 0);
    }

    @Test
    public void repliesForALeftTypeOrTabAreDropped() throws Exception {
        DataStatisticsActivity screen = launch(DataStatisticsActivity.class);
        // On launch the volumes fragment is already shown, without any tab click.
        View volumes = screen.getSupportFragmentManager().findFragmentById(R.id.data_fragment).getView();
        volumes.findViewById(R.id.volume_btn2).performClick();
        // settle lets every request finish and its reply run, so the month total is read after all
        // replies are handled.
        settle();
        shown(volumes, R.id.all_trades, "350.50", 30, 4);

        volumes.findViewById(R.id.volume_btn1).performClick();
        // The week request is still running when the tab changes; after settle the volumes view
        // must still show the month's 350.50, not the week's 150.50.
        screen.findViewById(R.id.rb_data_trades).performClick();
        settle();
        assertEquals("350.50", ((TextView) volumes.findViewById(R.id.all_trades)).getText().toString());
    }

    @Test
    public void turnoverOfWeekAndMonth() throws Exception {
        checkTab(R.id.rb_data_volume, VolumesFragment.class, R.id.all_trades, "150.50", "350.50", 100, 150);
    }

    @Test
    public void tradesOfWeekAndMonth() throws Exception {
        checkTab(R.id.rb_data_trades, TradesFragment.class, R.id.all_info, "2", "3", 1, 2);
    }

    @Test
    public void pageViewsOfWeekAndMonth() throws Exception {
        // Page views show their total under the all_trades id, as turnover does, while trades use
        // all_info.
        checkTab(R.id.rb_data_pv, PvFragment.class, R.id.all_trades, "4", "6", 3, 4);
    }
}
