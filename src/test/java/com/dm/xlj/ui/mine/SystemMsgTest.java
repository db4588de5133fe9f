/*
 * Pages through system messages, opens an order from one and deletes another, checking the list
 * and the server's messages table after each step. The first load shows ten messages and a pull-up
 * brings the remaining two; every count adds two for the pull indicators.
 */
package com.dm.xlj.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.ui.home.trademanager.TradeManagerActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.Data;

import static org.junit.Assert.assertEquals;

public class SystemMsgTest extends MineTestBase {

    /** The row of a message; the list's first and last rows are the pull indicators. */
    private static View row(ListView list, int message) {
        // getView is called with no recycled view, so the row is built from current data even when
        // it is off screen.
        return list.getAdapter().getView(message + 1, null, list);
    }

    private static void pullUp(PullToRefreshListView pull, ListView list) {
        // Scrolls in 200-pixel steps until the last adapter row, the bottom indicator, is visible,
        // so the drag below starts with the list at its end.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(200);
        }
        long t = SystemClock.uptimeMillis();
        float y = pull.getHeight() - 10;
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 100},
                {MotionEvent.ACTION_MOVE, y - 300}, {MotionEvent.ACTION_UP, y - 300}}) {
            // All events share one timestamp and x of 50: a press 10 pixels above the bottom,
            // moves up by 100 and 300, and a release, a 300-pixel upward drag.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 50, step[1], 0));
        }
    }

    @Test
    public void messagesPageOpenOrdersAndDelete() throws Exception {
        loggedIn("1");
        SystemMsgActivity s = launch(SystemMsgActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) s.findViewById(R.id.lv_app_message);
        ListView list = pull.getRefreshableView();
        waitUntil(() -> list.getAdapter().getCount() == 10 + 2);
        pullUp(pull, list);
        waitUntil(() -> list.getAdapter().getCount() == 12 + 2);
        assertEquals("您有一笔新订单待付款，订单号 201703112", ((TextView) row(list, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_ts).getVisibility());

        row(list, 0).performClick();
        Intent trade = nextStarted(s);
        assertEquals(TradeManagerActivity.class.getName(), trade.getComponent().getClassName());
        assertEquals("1", trade.getStringExtra("type"));
        // Opening marks message 12 with read 2 and the unread mark then hides; row 0 is id 12 and
        // row 2 is id 10, so the newest id comes first.
        waitUntil(() -> Data.str(server.data().byId("messages", "12"), "read").equals("2"));
        waitUntil(() -> row(list, 0).findViewById(R.id.iv_ts).getVisibility() == View.GONE);

        row(list, 2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(null, server.data().byId("messages", "10"));
        waitUntil(() -> list.getAdapter().getCount() == 11 + 2);
    }
}
