/*
 * Robolectric tests for the order list and its screens: tabs by order state, paging, state changes
 * from row buttons, the detail screen, calling, navigating, chat and location reports. Orders come
 * from the server's orders table; tabs 0 to 5 each list a subset, and tests move orders between
 * tabs and read back the row ids. The static location list in MainTabActivity is shared by the
 * list screen and the location service and is cleared before each test. The server's data object
 * is read under its own lock wherever a test touches it while background work may be using it.
 */
package com.dm.xlj.ui.home.trademanager;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.adapter.TradeManagerFragmentAdapter;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.bean.TradeBean;
import com.dm.xlj.ui.LocationService;
import com.dm.xlj.ui.fragment.TradeManagerFragment;
import com.dm.xlj.ui.home.customerinfo.OrderReviewActivity;
import com.dm.xlj.ui.mine.ImagePrvActivity;
import com.dm.xlj.ui.mine.ReplyCommentsActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTest {

    @Before
    public void owner() {
        loggedIn("1");
        // The list is static, so entries left by one test would make the contains checks in
        // another pass or fail wrongly.
        MainTabActivity.list.clear();
    }

    /** The device's position fix, as the location stand-in reads it. */
    public static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Drags the list up from its bottom, as a finger does to load the next page. */
    public static void pullUp(PullToRefreshBase<ListView> view) {
        ListView list = view.getRefreshableView();
        // A list that has not been measured and laid out has no visible rows, so it is given a
        // fixed 480 by 800 size first.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
        // Scrolls at most 20 times, 400 pixels each, until the last row is visible, since the drag
        // only loads more from the bottom.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(400);
        }
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at 700, then moves to 600 and 300, up at 300: a 400-pixel drag upward in the middle
        // of the width, 50 ms between events.
        float[] ys = {700, 600, 300, 300};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 240, ys[i], 0));
        }
    }

    /** Taps the visible button with this text on the row of the order. */
    public static void tap(BaseListAdapter<?> rows, ListView list, String orderId, String text) throws Exception {
        for (int i = 0; i < rows.getCount(); i++) {
            // Items are matched by calling their getId through reflection, so any item type with
            // that method works.
            if (orderId.equals(rows.getItem(i).getClass().getMethod("getId").invoke(rows.getItem(i)))) {
                View row = rows.getView(i, null, list);
                // The first of the three row buttons that is visible and has this text is clicked;
                // a hidden button with the same text is skipped.
                for (int id : new int[]{R.id.tv_trade_btn, R.id.tv_trade_btn1, R.id.tv_trade_btn2}) {
                    TextView b = row.findViewById(id);
                    if (b.getVisibility() == View.VISIBLE && b.getText().toString().equals(text)) {
                        b.performClick();
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no button " + text + " on order " + orderId);
    }

    public static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static PullToRefreshListView pull(TradeManagerActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewpager_trade);
        TradeManagerFragment f = ((TradeManagerFragmentAdapter) pager.getAdapter()).getItem(tab);
        return f.getView().findViewById(R.id.lv_trade_manager);
    }

    private static ListView list(TradeManagerActivity a, int tab) {
        return pull(a, tab).getRefreshableView();
    }

    @SuppressWarnings("unchecked")
    private static BaseListAdapter<TradeBean> rows(TradeManagerActivity a, int tab) {
        return (BaseListAdapter<TradeBean>) ((HeaderViewListAdapter) list(a, tab).getAdapter()).getWrappedAdapter();
    }

    private static String ids(TradeManagerActivity a, int tab) {
        StringBuilder sb = new StringBuilder();
        for (TradeBean b : rows(a, tab).getList()) {
            sb.append(sb.length() == 0 ? "" : ",").append(b.getId());
        }
        return sb.toString();
    }

    private void tap(TradeManagerActivity a, int tab, String orderId, String text) throws Exception {
        tap(rows(a, tab), list(a, tab), orderId, text);
    }

    /**
     * Locked because other tests change or scan these rows under the same lock while background
     * work may be running.
     */
    private JsonObject order(String id) {
        synchronized (server.data()) {
            return server.data().byId("orders", id);
        }
    }

    private String field(String id, String name) {
        return Data.str(order(id), name);
    }

    private TradeManagerActivity loaded() throws Exception {
        TradeManagerActivity a = launch(TradeManagerActivity.class);
        // Ready when the all, third and fifth tabs hold 10, 5 and 2 orders.
        waitUntil(() -> rows(a, 0).getCount() == 10 && rows(a, 2).getCount() == 5 && rows(a, 4).getCount() == 2);
        return a;
    }

    @Test
    public void tabsListOrdersByStateAndPageOn() throws Exception {
        // A type extra of 2 opens the list on tab 2.
        Intent fromMessage = new Intent(context(), TradeManagerActivity.class).putExtra("type", "2");
        TradeManagerActivity a = launch(TradeManagerActivity.class, fromMessage);
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewpager_trade)).getCurrentItem());
        waitUntil(() -> rows(a, 5).getCount() == 2 && rows(a, 2).getCount() == 5 && rows(a, 0).getCount() == 10);
        // Rows are newest first, by descending id.
        assertEquals("11,10", ids(a, 5));
        assertEquals("6,5,4,3,2", ids(a, 2));
        assertEquals("1", ids(a, 1));

        // The first page has 10 orders; one pull-up brings it to 12, and a second finds no more.
        pullUp(pull(a, 0));
        waitUntil(() -> rows(a, 0).getCount() == 12);
        pullUp(pull(a, 0));
        waitForToast("暂无更多订单");
    }

    @Test
    public void acceptDepartArriveReportThePosition() throws Exception {
        // The position reported on depart and arrive is this static value, not a device fix.
        MainTabActivity.mLatLng = new LatLng(30.25, 120.16);
        TradeManagerActivity a = loaded();
        tap(a, 2, "2", "开始接单");
        confirm();
        waitForToast("已接单");
        // Accepting moves service to 1, departing to 3 and arriving to 4.
        assertEquals("1", field("2", "service"));

        tap(a, 2, "2", "开始出发");
        waitForToast("已出发");
        assertEquals("3", field("2", "service"));
        // Departing adds the order to the travelling list; arriving takes it out again.
        assertTrue(MainTabActivity.list.contains("2"));
        waitUntil(() -> field("2", "craft_lat").equals("30.25"));

        // craft_lat is blanked so the wait below proves arriving reported the position again, not
        // that the earlier value stayed.
        order("2").addProperty("craft_lat", "");
        tap(a, 2, "2", "到达位置");
        waitForToast("已到达");
        assertFalse(MainTabActivity.list.contains("2"));
        waitUntil(() -> field("2", "craft_lat").equals("30.25"));
        assertEquals("4", field("2", "service"));
    }

    @Test
    public void startDoneAndDeleteMoveOrdersBetweenTabs() throws Exception {
        TradeManagerActivity a = loaded();
        tap(a, 2, "5", "开始服务");
        waitForToast("服务已开始");
        // Starting order 5 moves it from tab 2 to tab 3, after order 7.
        waitUntil(() -> ids(a, 3).equals("7,5") && !ids(a, 2).contains("5"));

        tap(a, 3, "5", "服务完成");
        waitForToast("服务已完成");
        // Done orders are listed in the order 8, 5, 9 on tab 4.
        waitUntil(() -> ids(a, 4).equals("8,5,9") && ids(a, 3).equals("7"));

        tap(a, 4, "9", "删除");
        confirm();
        waitForToast("删除成功");
        assertNull(order("9"));
        // Deleting removes the row from the server and from both the done and all tabs.
        waitUntil(() -> ids(a, 4).equals("8,5") && !ids(a, 0).contains("9"));
    }

    @Test
    public void detailCallsTheCustomerOnceAllowed() throws Exception {
        TradeManagerActivity a = loaded();
        // Position 0 of the list is the pull-down row, so the item's index is shifted by one.
        shadowOf(list(a, 0)).performItemClick(1 + rows(a, 0).getList().indexOf(byId(a, "4")));
        Intent open = nextStarted(a);
        assertEquals("4", open.getStringExtra("order_id"));
        TradeDetailActivity d = launch(TradeDetailActivity.class, open);
        waitUntil(() -> d.findViewById(R.id.scr_parent).getVisibility() == View.VISIBLE);
        assertEquals("日式美甲", text(d, R.id.tv_proname));
        assertEquals("¥12.00", text(d, R.id.tv_lufei));
        assertEquals("13900000002", text(d, R.id.tv_phone));

        d.findViewById(R.id.tv_phone).performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by calling the screen's result callback directly.
        d.onRequestPermissionsResult(0x11, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("您拒绝了拨打电话");

        // Once the permission is granted, the same tap places the call with no request.
        shadowOf(d.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        d.findViewById(R.id.tv_phone).performClick();
        Intent call = nextStarted(d);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000002", call.getDataString());
    }

    @Test
    public void detailWithoutTripShowsAndStopsLocatingWhenClosed() throws Exception {
        fix(30.2741, 120.1551);
        synchronized (server.data()) {
            server.data().byId("orders", "3").remove("trip");
        }
        ActivityController<TradeDetailActivity> c = Robolectric.buildActivity(TradeDetailActivity.class,
                new Intent(context(), TradeDetailActivity.class).putExtra("order_id", "3")).setup();
        TradeDetailActivity d = c.get();
        waitUntil(() -> d.findViewById(R.id.scr_parent).getVisibility() == View.VISIBLE);
        // Without a trip the traffic block is hidden.
        assertEquals(View.GONE, d.findViewById(R.id.ly_traffic).getVisibility());

        LocationManager manager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        c.pause().stop().destroy();
        // Destroying the screen must leave no GPS request registered.
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void navigationWithoutMapAppShowsOwnFixAndDestination() throws Exception {
        fix(30.2741, 120.1551);
        TradeDetailActivity d = launch(TradeDetailActivity.class,
                new Intent(context(), TradeDetailActivity.class).putExtra("order_id", "3"));
        waitUntil(() -> d.findViewById(R.id.scr_parent).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.btn_navi).performClick();
        // With no map app installed the screen warns, then opens its own map with the device fix
        // and the order's position.
        waitForToast("安装高德地图或百度地图能获取更多规划路线！");
        Intent navi = nextStarted(d);
        assertEquals(30.2741, navi.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(30.2840, navi.getDoubleExtra("lat", 0), 1e-9);
        NaviActivity n = launch(NaviActivity.class, navi);
        // The distance is shown with two decimals in kilometres.
        assertEquals("直线距离：1.20 公里", text(n, R.id.tv_navi_distance));
    }

    @Test
    public void screensWithoutTheirIdSendNothing() throws Exception {
        TradeDetailActivity d = launch(TradeDetailActivity.class);
        waitForToast("获取信息失败");
        assertEquals(View.GONE, d.findViewById(R.id.scr_parent).getVisibility());
        launch(OrderReviewActivity.class);
        launch(ReplyCommentsActivity.class);
        // Each of the three screens shows one toast when opened without its id.
        assertEquals(3, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void replyToReviewUpdatesTheRow() throws Exception {
        TradeManagerActivity a = loaded();
        tap(a, 4, "8", "回复评论");
        // The reply screen is started for a result, so the intent comes from that record, not the
        // plain started list.
        Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
        ReplyCommentsActivity reply = launch(ReplyCommentsActivity.class, open);
        ListView thread = reply.findViewById(R.id.listview);
        waitUntil(() -> thread.getAdapter().getCount() == 1);

        View row = thread.getAdapter().getView(0, null, thread);
        android.support.v7.widget.RecyclerView pictures = row.findViewById(R.id.recyclerview_iv);
        // The pictures only have children after a layout, so a size is forced before child 1 can
        // be tapped.
        pictures.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 480, 200);
        pictures.getChildAt(1).performClick();
        Intent preview = nextStarted(reply);
        // The tapped picture's index, 1, is passed on and the preview opens on that page of 2.
        assertEquals(1, preview.getIntExtra("position", 0));
        ImagePrvActivity p = launch(ImagePrvActivity.class, preview);
        ViewPager pager = p.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ((EditText) reply.findViewById(R.id.editText)).setText("谢谢您的好评");
        reply.findViewById(R.id.tv_save).performClick();
        waitUntil(reply::isFinishing);
        // Robolectric does not return results between activities by itself, so the reply's result
        // is handed to the list by hand.
        shadowOf(a).receiveResult(open, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // After the reply order 8 leaves tab 4, its state becomes 4, and the reply is stored
        // against review pid 1.
        assertEquals("9", ids(a, 4));
        assertEquals("4", field("8", "order_state"));
        assertEquals("谢谢您的好评", Data.str(server.data().find("reviews", "pid", "1"), "content"));
    }

    @Test
    public void contactOpensChatWithTheCustomer() throws Exception {
        TradeManagerActivity a = loaded();
        tap(a, 0, "3", "联系TA");
        Intent chat = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("user_2", chat.getData().getQueryParameter("targetId"));
        assertEquals("李先生", chat.getData().getQueryParameter("title"));
        // Opening the chat registers the customer's name for user_2 only; user_3 stays unknown.
        assertEquals("李先生", RongIM.getInstance().getUserInfo("user_2").getName());
        assertNull(RongIM.getInstance().getUserInfo("user_3"));
    }

    @Test
    public void eachFixReportsOwnerAndTravellingOrders() throws Exception {
        fix(30.26, 120.17);
        // A token of expired is stored before launch; the test expects reports to reach the server
        // anyway.
        context().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().putString("token", "expired").commit();
        Intent start = shadowOf(launch(MainTabActivity.class)).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        // The started service is not run by Robolectric, so it is built and started from that
        // intent.
        LocationService service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1).get();
        try {
            // Order 4 gets the fix and joins the travelling list, while order 13 keeps an empty
            // craft_lat.
            waitUntil(() -> field("4", "craft_lat").equals("30.26") && MainTabActivity.list.contains("4"));
            assertEquals("120.17", field("4", "craft_lng"));
            assertEquals("", field("13", "craft_lat"));
            waitUntil(() -> {
                synchronized (server.data()) {
                    JsonObject fix = server.data().find("locations", "craft_id", "1");
                    return fix != null && "30.26".equals(Data.str(fix, "latitude"));
                }
            });
            // The chat user is expected to become 1, while an unknown id gets no user info.
            waitUntil(() -> "1".equals(RongIM.getInstance().getCurrentUserId()));
            assertNull(RongIM.getInstance().getUserInfo("cu_stranger"));
        } finally {
            // In finally so this runs even when a wait above fails.
            service.setFlag(false);
        }
    }

    /**
     * Searches only tab 0, which holds every loaded order.
     */
    private static TradeBean byId(TradeManagerActivity a, String id) {
        for (TradeBean b : rows(a, 0).getList()) {
            if (b.getId().equals(id)) {
                return b;
            }
        }
        throw new AssertionError("no order " + id);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
