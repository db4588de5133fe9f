/*
 * Robolectric tests for adding, editing and deleting a user's business circles. manager() logs in
 * as user "1" and checks the one circle that user starts with. A circle is picked across two
 * screens: province and city on the first, then district and circle on the second, which reuses
 * the same two list ids. Saving returns to the manager screen, and the stored area_id and addr_ids
 * rows are then read from the stub server.
 */
package com.dm.xlj.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.dm.xlj.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Data;

import static org.junit.Assert.assertEquals;

public class BusinessCircleTest extends MineTestBase {

    private BusinessManagerActivity manager() throws Exception {
        loggedIn("1");
        BusinessManagerActivity m = launch(BusinessManagerActivity.class);
        ListView list = (ListView) m.findViewById(R.id.lv_address_manager);
        // Laid-out children are counted, not adapter items, so the row's views can be read from
        // getChildAt(0).
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("广东省 广州市 天河区", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_province)).getText().toString());
        assertEquals("天河城商圈", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_distinguish)).getText().toString());
        return m;
    }

    /** From the province screen the intent started: a province, a city, a district and a circle. */
    private BueinessDistrictActivity choose(Intent toProvinces, int province, int city, int district, int circle) throws Exception {
        // The province screen is launched from the intent the caller passes in, which can be the
        // add flow or the edit flow.
        BueinessProviceActivity p = launch(BueinessProviceActivity.class, toProvinces);
        tapRow(p, R.id.recyclerView_province, province);
        tapRow(p, R.id.recyclerView_city, city);
        // The district screen is started by the city tap, from the intent the province screen
        // sent.
        BueinessDistrictActivity d = launch(BueinessDistrictActivity.class, nextStarted(p));
        tapRow(d, R.id.recyclerView_province, district);
        tapRow(d, R.id.recyclerView_city, circle);
        return d;
    }

    @Test
    public void addedCircleIsSaved() throws Exception {
        BusinessManagerActivity m = manager();
        click(m, R.id.tv_send_works);
        BueinessProviceActivity p = launch(BueinessProviceActivity.class, nextStarted(m));
        tapRow(p, R.id.recyclerView_province, 0);
        tapRow(p, R.id.recyclerView_city, 1);
        BueinessDistrictActivity d = launch(BueinessDistrictActivity.class, nextStarted(p));
        tapRow(d, R.id.recyclerView_province, 0);
        // Saving with a district but no circle is refused with a toast, and nothing gets stored.
        click(d, R.id.tv_save);
        waitForToast("暂未开设相关商圈");

        click(m, R.id.tv_send_works);
        BueinessDistrictActivity chosen = choose(nextStarted(m), 0, 0, 0, 1);
        click(chosen, R.id.tv_save);
        assertEquals(BusinessManagerActivity.class.getName(), nextStarted(chosen).getComponent().getClassName());
        // Owner 1 now has two circles, and the newly added one is at index 1.
        JsonObject added = server.data().filter("business_circles", "owner_id", "1").get(1);
        assertEquals("440106 [\"9002\"]", Data.str(added, "area_id") + " " + Data.str(added, "addr_ids"));
    }

    @Test
    public void districtChangeNeedsANewCircleThenEditAndDelete() throws Exception {
        BusinessManagerActivity m = manager();
        ListView list = (ListView) m.findViewById(R.id.lv_address_manager);
        list.getChildAt(0).findViewById(R.id.iv_choose).performClick();
        Intent edit = nextStarted(m);
        BueinessDistrictActivity d = choose(edit, 0, 0, 0, 0);
        // Changing the district clears the circle chosen before, so the save is refused until a
        // circle in the new district is tapped.
        tapRow(d, R.id.recyclerView_province, 1);
        click(d, R.id.tv_save);
        waitForToast("商圈不能为空");
        tapRow(d, R.id.recyclerView_city, 0);
        click(d, R.id.tv_save);
        // The intent that save started is consumed, and the edit updates row 1 in place instead of
        // adding a row.
        nextStarted(d);
        assertEquals("440104 [\"9003\"]", Data.str(server.data().byId("business_circles", "1"), "area_id") + " "
                + Data.str(server.data().byId("business_circles", "1"), "addr_ids"));

        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> list.getChildCount() == 0);
        // Deleting the only circle empties both the list and the server table.
        assertEquals(0, server.data().rows("business_circles").size());
    }
}
