/*
 * Robolectric UI tests for the income tab, withdrawals and payout accounts, run as owner "1"
 * against the stub server. The income helper waits until the balance has loaded. cashAdvance and
 * accounts go one screen deeper each, launching the next activity from the intent the previous
 * screen started. Account choice and add results are passed back by hand with receiveResult, and
 * server.data() is checked afterwards to see what was stored. Lists are read through their wrapped
 * adapters, and the pull-to-refresh list is driven by synthetic touch events.
 */
package com.dm.xlj.ui.income;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.ui.tabhost.IncomeActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IncomeTest extends AppTest {

    @Before
    public void owner() {
        loggedIn("1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    private static int rows(ListView lv) {
        // The header and footer views that pull-to-refresh adds are removed from the count, so
        // only data items are counted.
        return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** The text of a view in item i (from 0) of the list. */
    private static String rowText(ListView lv, int i, int id) {
        // The wrapped adapter skips the header, so item 0 is the first record. Like getView with a
        // null convertView, it builds a fresh view whose text is then read.
        ListAdapter items = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        return ((TextView) items.getView(i, null, lv).findViewById(id)).getText().toString();
    }

    /** A finger drag on the pull-to-refresh list: down (dy > 0) or up (dy < 0), then released. */
    private static void pull(Activity a, int id, float dy) {
        View v = a.findViewById(id);
        // The gesture starts at mid-height. For example, with a height of 800 and dy -400 the
        // touch goes 400 → 200 → 0 → 0, each event 50 ms after the last, at the horizontal centre.
        float y = v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] at = {y, y + dy / 2, y + dy, y + dy};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], v.getWidth() / 2f, at[i], 0);
            v.dispatchTouchEvent(e);
            // Each obtained event goes back to the pool once the view has handled it.
            e.recycle();
        }
    }

    private IncomeActivity income() throws Exception {
        IncomeActivity income = launch(IncomeActivity.class);
        // A balance of "0.00" is taken as the screen not having loaded its summary yet. Every
        // later test starts from the loaded figure of 852.50.
        waitUntil(() -> !text(income, R.id.tv_deposit_money).equals("0.00"));
        return income;
    }

    private CashAdvanceActivity cashAdvance() throws Exception {
        IncomeActivity income = income();
        income.findViewById(R.id.iv_income_about).performClick();
        return launch(CashAdvanceActivity.class, nextStarted(income));
    }

    private void submit(CashAdvanceActivity cash, String amount) {
        ((EditText) cash.findViewById(R.id.ed_money)).setText(amount);
        cash.findViewById(R.id.tv_submit).performClick();
    }

    private AccountSettingsActivity accounts() throws Exception {
        CashAdvanceActivity cash = cashAdvance();
        cash.findViewById(R.id.ll_account_setting).performClick();
        AccountSettingsActivity accounts = launch(AccountSettingsActivity.class, nextStarted(cash));
        waitUntil(() -> rows(list(accounts, R.id.lv_account_setting)) == 2);
        return accounts;
    }

    private View longPressRow(AccountSettingsActivity accounts, int position) {
        ListView lv = list(accounts, R.id.lv_account_setting);
        // The listener is called directly with a null view. The position counts the pull header as
        // 0, so 1 is the first account and 2 the second.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
        // The options dialog's decor view is returned so callers can find its option views by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void summaryShowsBalanceWithdrawnAndPending() throws Exception {
        // The tab tagged "收入" in the main tabs has to open IncomeActivity.
        TabHost.TabSpec tab = shadowOf(launch(MainTabActivity.class).getTabHost()).getSpecByTag("收入");
        assertEquals(IncomeActivity.class.getName(), shadowOf(tab).getContentAsIntent().getComponent().getClassName());
        IncomeActivity income = income();
        assertEquals("852.50", text(income, R.id.tv_deposit_money));
        assertEquals("￥500.00", text(income, R.id.tv_withdraw));
        assertEquals("￥100.00", text(income, R.id.tv_fee));
    }

    @Test
    public void historyPagesUpAndReloadsDown() throws Exception {
        IncomeActivity income = income();
        income.findViewById(R.id.tv_detail).performClick();
        PaymentDetailsActivity details = launch(PaymentDetailsActivity.class, nextStarted(income));
        ListView lv = list(details, R.id.lv_paymentDetails);
        waitUntil(() -> rows(lv) == 10);
        assertEquals("128.00", rowText(lv, 0, R.id.tv_money));
        assertEquals("12.05", rowText(lv, 0, R.id.tv_month_day));
        assertEquals("周二", rowText(lv, 0, R.id.tv_week));
        assertEquals("-100.00", rowText(lv, 1, R.id.tv_money));

        // The selection jumps to the end of the list. The pull up only pages once the last item is
        // visible.
        lv.setSelection(rows(lv));
        waitUntil(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
        pull(details, R.id.lv_paymentDetails, -400);
        // Paging up adds three records (10 become 13). Item 12 is the last one loaded.
        waitUntil(() -> rows(lv) == 13);
        assertEquals("300.00", rowText(lv, 12, R.id.tv_money));

        // The scroll goes back to the top so a downward pull triggers a refresh, and the refresh
        // brings the list back to its first 10 records.
        lv.scrollListBy(-100000);
        // The screen ends a refresh about 1 s later, on a task queued after others; a pull
        // before that is ignored.
        waitUntil(() -> {
            pull(details, R.id.lv_paymentDetails, 400);
            settle();
            return rows(lv) == 10;
        });
    }

    /** Chooses the second account (linxm@example.com) on the withdrawal screen. */
    private void chooseSecondAccount(CashAdvanceActivity cash) throws Exception {
        cash.findViewById(R.id.ll_account_setting).performClick();
        Intent toAccounts = nextStarted(cash);
        AccountSettingsActivity accounts = launch(AccountSettingsActivity.class, toAccounts);
        ListView lv = list(accounts, R.id.lv_account_setting);
        waitUntil(() -> rows(lv) == 2);
        // Position 2 is the second account, since the header takes position 0. Clicking it
        // finishes the accounts screen with the choice as its result.
        shadowOf(lv).performItemClick(2);
        assertTrue(accounts.isFinishing());
        // The finished screen's result code and intent are passed back to the withdrawal screen,
        // which then shows that account's masked name.
        shadowOf(cash).receiveResult(toAccounts, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
        assertEquals("*小美", text(cash, R.id.tv_count_name));
    }

    @Test
    public void withdrawToChosenAccountLowersBalanceAndShowsInHistory() throws Exception {
        CashAdvanceActivity cash = cashAdvance();
        assertEquals("852.50", text(cash, R.id.tc_balance));
        chooseSecondAccount(cash);

        // Withdrawing 52.5 leaves 852.50 - 52.50 = 800.00, and the pending figure rises from
        // 100.00 to 152.50, as checked below. The stored record gets id 3, after the two already
        // on the server.
        submit(cash, "52.5");
        assertEquals(WithDrawSubmitActivity.class.getName(), nextStarted(cash).getComponent().getClassName());
        waitForToast("申请提现成功");
        assertEquals("linxm@example.com", server.data().byId("withdrawals", "3").get("cash_acc").getAsString());

        IncomeActivity income = launch(IncomeActivity.class);
        waitUntil(() -> text(income, R.id.tv_deposit_money).equals("800.00"));
        assertEquals("￥152.50", text(income, R.id.tv_fee));
        PaymentDetailsActivity details = launch(PaymentDetailsActivity.class);
        ListView history = list(details, R.id.lv_paymentDetails);
        waitUntil(() -> rows(history) == 10);
        assertEquals("-52.50", rowText(history, 0, R.id.tv_money));
    }

    @Test
    public void refusedWithdrawalSaysWhyAndNoneIsSentWithoutOwner() throws Exception {
        CashAdvanceActivity cash = cashAdvance();
        chooseSecondAccount(cash);
        // The row is removed while holding the data object's lock, so the removal doesn't
        // interleave with other code that synchronizes on the same object.
        synchronized (server.data()) {
            server.data().remove("accounts", "2");
        }
        submit(cash, "52.5");
        waitForToast("提现账户不存在");

        // Removing userId from the USER preferences makes the next submit fail on the device.
        // After settle, the count of 2 shows that neither refused attempt stored a withdrawal.
        context().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().remove("userId").commit();
        submit(cash, "52.5");
        waitForToast("获取用户ID失败");
        settle();
        assertEquals(2, server.data().rows("withdrawals").size());
    }

    @Test
    public void amountChecks() throws Exception {
        CashAdvanceActivity cash = cashAdvance();
        // The button starts disabled, but performClick runs its listener anyway, so the amount
        // checks below are reached.
        assertFalse(cash.findViewById(R.id.tv_submit).isEnabled());
        submit(cash, "");
        waitForToast("请输入体现金额");
        submit(cash, "0");
        waitForToast("提现金额应大于零元");
        // A valid amount with no account chosen is stopped at the account check.
        submit(cash, "10");
        waitForToast("提现账户不能为空");

        // 900 is more than the 852.50 balance, so a dialog appears instead of a request. Its
        // positive button clears the amount and nothing gets stored.
        submit(cash, "900");
        Dialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("金额已超过可提现金额!", shadowOf((android.app.AlertDialog) dialog).getMessage());
        ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(cash, R.id.ed_money).isEmpty());
        assertEquals(2, server.data().rows("withdrawals").size());
    }

    @Test
    public void addAccountReloadsList() throws Exception {
        AccountSettingsActivity accounts = accounts();
        accounts.findViewById(R.id.tv_add_account).performClick();
        Intent toAdd = nextStarted(accounts);
        PaymentAccountSettingActivity add = launch(PaymentAccountSettingActivity.class, toAdd);
        add.findViewById(R.id.tv_submit).performClick();
        waitForToast("账号或者真实姓名为空");

        ((EditText) add.findViewById(R.id.ed_account)).setText(" 13900000002 ");
        ((EditText) add.findViewById(R.id.ed_name)).setText("王芳");
        add.findViewById(R.id.tv_submit).performClick();
        waitUntil(add::isFinishing);
        shadowOf(accounts).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView lv = list(accounts, R.id.lv_account_setting);
        waitUntil(() -> rows(lv) == 3);
        assertEquals("13900000002", rowText(lv, 2, R.id.tv_alipay));
    }

    @Test
    public void editAccountFromLongPress() throws Exception {
        AccountSettingsActivity accounts = accounts();
        // Row 1 is the first account. In its long-press dialog, tv_man opens the editor filled
        // with that account, and the save writes the new name to account 1.
        longPressRow(accounts, 1).findViewById(R.id.tv_man).performClick();
        PaymentAccountSettingActivity edit = launch(PaymentAccountSettingActivity.class, nextStarted(accounts));
        assertEquals("13800000001", text(edit, R.id.ed_account));
        assertEquals("修改账户", text(edit, R.id.tv_submit));
        ((EditText) edit.findViewById(R.id.ed_name)).setText("林美");
        edit.findViewById(R.id.tv_submit).performClick();
        waitForToast("修改成功");
        assertEquals("林美", server.data().byId("accounts", "1").get("name").getAsString());
    }

    @Test
    public void deleteAccountFromLongPress() throws Exception {
        AccountSettingsActivity accounts = accounts();
        // Row 2 is the second account, and tv_woman deletes it. The list is checked right after
        // the toast, without a further wait.
        longPressRow(accounts, 2).findViewById(R.id.tv_woman).performClick();
        waitForToast("删除成功");
        ListView lv = list(accounts, R.id.lv_account_setting);
        assertEquals(1, rows(lv));
        assertEquals("13800000001", rowText(lv, 0, R.id.tv_alipay));
        assertEquals(null, server.data().byId("accounts", "2"));
    }
}
