/*
 * Robolectric tests for the shop's marketing tools: the shop card, the coupon list and its
 * actions, coupon creation, and opening a group buy. Each test logs in as user 1, taps through
 * from the tools screen, and waits on toasts, list counts or view text. It then checks the
 * server's data rows for what was saved. The open helpers assert which screen a tap starts and
 * launch it with that intent, so a screen's entry point is checked along the way. The coupon tests
 * depend on seeded rows: five coupons, of which the tabs count four, one per state, and coupon 6
 * is the next one created.
 */
package com.dm.xlj.ui.home.markettool;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.tallera.utils.okhttp.OkHttpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;

import stub.server.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test starts logged in as user 1, so the server returns that shop's name, coupons and group
 * buys.
 */
public class MarketToolsTest extends AppTest {

    @Before
    public void login() {
        loggedIn("1");
    }

    /** Taps the view and opens the screen it starts. */
    private <T extends Activity> T open(Activity from, int id, Class<T> cls) throws Exception {
        return open(from, from.findViewById(id), cls);
    }

    /**
     * Fails unless the tap started exactly cls, then builds that screen from the same intent, so
     * the extras the tapped screen put in are what the next screen reads.
     */
    private <T extends Activity> T open(Activity from, View tap, Class<T> cls) throws Exception {
        tap.performClick();
        Intent next = nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return launch(cls, next);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /**
     * Returns null once the row is deleted, which the delete test relies on.
     */
    private JsonObject coupon(String id) {
        return server.data().byId("coupons", id);
    }

    // ---- shop card ----

    @Test
    public void shopCardShowsNameAndShares() throws Exception {
        BusinessCardActivity card = open(launch(MarketToolsActivity.class), R.id.tv_business_card, BusinessCardActivity.class);
        // The name and the QR image arrive from the server after launch, so both are waited for
        // rather than read at once.
        waitUntil(() -> text(card, R.id.tv_business_name).equals("林小美美甲店"));
        ImageView qr = card.findViewById(R.id.iv_business_card);
        waitUntil(() -> qr.getDrawable() != null);
        // Both the QR and the error image end up as a drawable, so only the class tells them apart
        // here.
        assertFalse("the QR image, not the error image", qr.getDrawable() instanceof BitmapDrawable);
        card.findViewById(R.id.right_title_image).performClick();
        // Item 0 of the share chooser leads to the success toast; the negative button of a second
        // chooser leads to the cancel toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("分享成功");
        card.findViewById(R.id.right_title_image).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitForToast("您取消了分享");
    }

    @Test
    public void replyThatIsNotJsonClosesTheSpinnerAndSaysSo() throws Exception {
        // Port 0 lets the system pick a free port, read back below from getAddress().
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // Every path answers 200 with a body that is not JSON, so the reply fails when it is
            // parsed, not at the HTTP level.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write("<html>".getBytes());
            ex.close();
        });
        broken.start();
        try {
            System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
            // Pooled connections are dropped so the next request opens a new one to the port set
            // above instead of reusing an older connection.
            OkHttpUtils.getInstance().getOkHttpClient().connectionPool().evictAll();
            launch(BusinessCardActivity.class);
            waitForToast("系统繁忙，请稍后再试");
            // The loading dialog must be closed on a parse failure, not only on a network error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // settle runs before the server stops, so the request started above is handled by this
            // server.
            settle();
            broken.stop(0);
        }
    }

    // ---- coupons ----

    private CouponActivity coupons() throws Exception {
        // Four tabs with the last one reading 已结束(1) means the counts from the server have been
        // applied, not just the initial tab titles.
        CouponActivity a = open(launch(MarketToolsActivity.class), R.id.tv_coupon, CouponActivity.class);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        waitUntil(() -> tabs.getTabCount() == 4 && String.valueOf(tabs.getTabAt(3).getText()).equals("已结束(1)"));
        return a;
    }

    /** The tab's list; its count has the pull-down and pull-up rows besides the coupons. */
    private static ListView list(CouponActivity a, int tab) {
        ViewPager pager = a.findViewById(R.id.viewpager_works);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return ((PullToRefreshListView) page.findViewById(R.id.lv_works_manager)).getRefreshableView();
    }

    private static View row(CouponActivity a, int tab, int position) {
        // Goes through the wrapped adapter, so position 0 is the first coupon and the extra rows
        // are not counted.
        return ((HeaderViewListAdapter) list(a, tab).getAdapter()).getWrappedAdapter().getView(position, null, null);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void couponTabsCountAndListTheShopsCoupons() throws Exception {
        CouponActivity a = coupons();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        waitUntil(() -> String.valueOf(tabs.getTabAt(0).getText()).equals("全部(4)"));
        assertEquals("领取中(2)", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("已领完(1)", String.valueOf(tabs.getTabAt(2).getText()));
        // Four coupons in the 全部 tab; the two extra rows are taken off the list count.
        assertEquals(4, list(a, 0).getCount() - 2);
        // newest first: coupon 4 is a stopped 满减券
        View stopped = row(a, 0, 0);
        assertEquals("¥10", rowText(stopped, R.id.tv_coupons_money));
        assertEquals("满100可用", rowText(stopped, R.id.tv_coupons_condition));
        assertEquals("开始发放", rowText(stopped, R.id.tv_grant));
        // Row 1 is the ended coupon, which shows no issue button at all.
        View ended = row(a, 0, 1);
        assertEquals("已结束", rowText(ended, R.id.tv_coupons_status));
        assertEquals(View.GONE, ended.findViewById(R.id.ll_grant).getVisibility());
        // Row 3, the oldest, is coupon 1, which has 20 of 100 taken.
        View first = row(a, 0, 3);
        assertEquals("林小美美甲店店铺的通用券", rowText(first, R.id.tv_coupons_describe));
        assertEquals("有效期：2017.03.01至2099.12.31", rowText(first, R.id.tv_coupons_time));
        assertEquals("已领取20张 共100张", rowText(first, R.id.tv_coupons_num));
    }

    @Test
    public void stopAndStartIssuingAfterConfirm() throws Exception {
        CouponActivity a = coupons();
        // Tab 1 holds the two coupons being issued plus the two extra rows; row 1 is coupon 1.
        waitUntil(() -> list(a, 1).getCount() == 4);
        row(a, 1, 1).findViewById(R.id.ll_grant).performClick();
        confirm();
        waitForToast("停止发放成功");
        // Stopping sets stop_start to 2 and the same row's button turns to 开始发放; starting again
        // sets it back to 1.
        assertEquals("2", Data.str(coupon("1"), "stop_start"));
        assertEquals("开始发放", rowText(row(a, 1, 1), R.id.tv_grant));
        row(a, 1, 1).findViewById(R.id.ll_grant).performClick();
        confirm();
        waitForToast("开始发放成功");
        assertEquals("1", Data.str(coupon("1"), "stop_start"));
    }

    @Test
    public void addMoreCouponsNeedsACount() throws Exception {
        CouponActivity a = coupons();
        waitUntil(() -> list(a, 1).getCount() == 4);
        // The add-count screen is reached from the row's own button, so it is launched from the
        // started intent rather than through open().
        row(a, 1, 1).findViewById(R.id.ll_add_num).performClick();
        Intent next = nextStarted(a);
        CouponAddNumActivity add = launch(CouponAddNumActivity.class, next);
        assertEquals("优惠券名称 : 林小美美甲店店铺通用券", text(add, R.id.tv_coupons_name));
        add.findViewById(R.id.tv_save).performClick();
        waitForToast("请先输入要添加优惠券的张数");
        // Coupon 1 had 100; adding 30 stores 130, so the server adds to the total rather than
        // replacing it.
        type(add, R.id.et_num, "30");
        add.findViewById(R.id.tv_save).performClick();
        waitForToast("添加成功");
        assertTrue(add.isFinishing());
        assertEquals("130", Data.str(coupon("1"), "num"));
    }

    @Test
    public void deleteCouponAfterConfirm() throws Exception {
        CouponActivity a = coupons();
        // Tab 2 holds one coupon, coupon 2, plus the two extra rows, so after deleting, the list
        // count falls from 3 to 2.
        waitUntil(() -> list(a, 2).getCount() == 3);
        row(a, 2, 0).findViewById(R.id.ll_delete).performClick();
        confirm();
        waitForToast("删除成功");
        assertEquals(2, list(a, 2).getCount());
        assertNull(coupon("2"));
    }

    // ---- create a coupon ----

    private NewCouponsActivity newCoupon() throws Exception {
        return open(coupons(), R.id.tv_add_coupons, NewCouponsActivity.class);
    }

    /**
     * Opens the type dialog, picks the radio button, then taps the dialog's send view to apply the
     * choice.
     */
    private static void chooseType(NewCouponsActivity a, int radio) {
        a.findViewById(R.id.et_coupons_type).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(radio).performClick();
        d.findViewById(R.id.tv_send).performClick();
    }

    /**
     * DatePicker months are zero-based, so month 0 is written as 01 in the field.
     */
    private static void pickDate(NewCouponsActivity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the date field is filled before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void createFullReductionCoupon() throws Exception {
        NewCouponsActivity a = newCoupon();
        chooseType(a, R.id.rb_full_coupon);
        assertEquals("满减券", text(a, R.id.et_coupons_type));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_full).getVisibility());
        type(a, R.id.et_works_full, "300");
        type(a, R.id.et_works_reduce, "50");
        type(a, R.id.et_num_money, "40");
        // Start and end dates are picked before the limit is typed, matching the order the form is
        // filled in by hand.
        pickDate(a, R.id.et_start_time, 2030, 0, 5);
        pickDate(a, R.id.et_end_time, 2030, 1, 28);
        assertEquals("2030-01-05", text(a, R.id.et_start_time));
        type(a, R.id.et_limit, "2");
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("创建成功");
        assertTrue(a.isFinishing());
        // Five coupons exist before this test, so the new one gets id 6.
        JsonObject c = coupon("6");
        // Checks store 1, type 2 for a full-reduction coupon, the three amounts, the limit, both
        // dates as picked and the shop name copied onto the coupon.
        assertEquals("1 2 300 50 40 2 2030-01-05 2030-02-28 林小美美甲店", String.join(" ", Data.str(c, "store_id"),
                Data.str(c, "type"), Data.str(c, "full"), Data.str(c, "reduce"), Data.str(c, "num"), Data.str(c, "limit"),
                Data.str(c, "begin_time"), Data.str(c, "end_time"), Data.str(c, "store_name")));
    }

    @Test
    public void createCouponChecks() throws Exception {
        NewCouponsActivity a = newCoupon();
        // With nothing filled in, the first check to fail is the missing type.
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("请选择优惠券类别");

        chooseType(a, R.id.rb_full_coupon);
        // A reduction equal to the threshold, 50 off 50, is rejected as unreasonable.
        type(a, R.id.et_works_full, "50");
        type(a, R.id.et_works_reduce, "50");
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("请输入合理的满减数值");

        chooseType(a, R.id.rb_denomi_coupon);
        // A lone dot is not a value, so the face value counts as missing.
        type(a, R.id.et_works_money, ".");
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("请输入通用券的面额");
        type(a, R.id.et_works_money, "10");
        type(a, R.id.et_num_money, "5");
        pickDate(a, R.id.et_start_time, 2030, 0, 5);
        pickDate(a, R.id.et_end_time, 2030, 1, 28);
        // A limit of 6 with only 5 coupons issued is rejected before any request, so the table
        // still holds its 5 rows.
        type(a, R.id.et_limit, "6");
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("每人限领张数不能大于发布总张数");
        assertEquals(5, server.data().rows("coupons").size());
        // A limit equal to the total, 5 of 5, is allowed.
        type(a, R.id.et_limit, "5");
        a.findViewById(R.id.tv_submit).performClick();
        waitForToast("创建成功");
        assertEquals("5", Data.str(coupon("6"), "limit"));
    }

    // ---- group buys ----

    @Test
    public void openGroupBuyWithSizeAndPrice() throws Exception {
        GroupBuyActivity list = open(launch(MarketToolsActivity.class), R.id.tv_group_buy, GroupBuyActivity.class);
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_group_project)).getRefreshableView();
        // Three group buys plus the two extra rows.
        waitUntil(() -> lv.getCount() == 3 + 2);
        // The list's own adapter is used here, so position 1 is the first group buy, not the
        // second.
        View row = lv.getAdapter().getView(1, null, null);
        assertEquals("法式美甲", rowText(row, R.id.tv_groupbuy_name));
        assertEquals("￥128.00", rowText(row, R.id.tv_group_price));

        GroupDetailActicity detail = open(list, row.findViewById(R.id.rl_group), GroupDetailActicity.class);
        waitUntil(() -> text(detail, R.id.tv_order_title).equals("法式美甲"));
        assertEquals("90分钟", text(detail, R.id.tv_time));
        assertEquals("会员价格:98.00", text(detail, R.id.tv_price_right));
        detail.findViewById(R.id.tv_group_start).performClick();
        waitForToast("请设置开团价格");
        // A lone dot is rejected with the same text as no price, so the toast is read directly
        // instead of waited for a second time.
        type(detail, R.id.edt_group_price, ".");
        detail.findViewById(R.id.tv_group_start).performClick();
        assertEquals("请设置开团价格", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.tv_group_setNum).performClick();
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lst_group_popu);
        // Item 3 in the size list is the 5-person group.
        shadowOf(sizes).performItemClick(3);
        assertEquals("5人团", text(detail, R.id.tv_group_setNum));
        type(detail, R.id.edt_group_price, "99");
        detail.findViewById(R.id.tv_group_start).performClick();
        waitForToast("开团成功");
        assertTrue(detail.isFinishing());
        JsonObject g = server.data().byId("group_buys", "1");
        // The typed 99 is stored as 99.00, with is_group set to 1 and group_num to 5.
        assertEquals("1 5 99.00", Data.str(g, "is_group") + " " + Data.str(g, "group_num") + " " + Data.str(g, "group_price"));
    }
}
