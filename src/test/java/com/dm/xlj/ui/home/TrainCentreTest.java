/*
 * Checks that the training centre's pull-to-refresh list loads articles page by page and ends with
 * a row saying nothing more remains. It also checks that tapping a row opens WebsActivity on that
 * article.
 */
package com.dm.xlj.ui.home;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;


import static org.junit.Assert.assertEquals;

public class TrainCentreTest extends AppTest {

    /**
     * The refreshable view counts two rows beyond the articles, so ten articles make a count of
     * 12.
     */
    private static ListView rows(TrainCentreActivity screen, int articles) throws Exception {
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.lv_train_centre)).getRefreshableView();
        waitUntil(() -> rows.getAdapter().getCount() == articles + 2);
        return rows;
    }

    private static void pullUp(PullToRefreshListView list) throws Exception {
        ListView rows = list.getRefreshableView();
        // Scrolls in 200 px steps until the last row is visible, which the pull-up gesture needs
        // in order to load more.
        while (rows.getLastVisiblePosition() < rows.getCount() - 1) {
            rows.scrollListBy(200);
        }
        long t = SystemClock.uptimeMillis();
        float y = list.getHeight() - 10;
        // The drag starts 10 px above the list's bottom at x 50 and moves up 300 px in two steps,
        // with every event stamped at the same time.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, y}, {MotionEvent.ACTION_MOVE, y - 100},
                {MotionEvent.ACTION_MOVE, y - 300}, {MotionEvent.ACTION_UP, y - 300}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) step[0], 50, step[1], 0));
        }
    }

    private static boolean has(View view, String text) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().equals(text);
        }
        // A TextView is matched on its exact text; other views are searched depth-first through
        // their children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (has(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void articlesPageToTheEnd() throws Exception {
        TrainCentreActivity screen = launch(TrainCentreActivity.class);
        PullToRefreshListView list = screen.findViewById(R.id.lv_train_centre);
        ListView rows = rows(screen, 10);
        // Position 1 holds the first article, after the extra leading row.
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("数据统计帮你看清经营状况", ((TextView) first.findViewById(R.id.tv_train_adv)).getText().toString());
        pullUp(list);
        // The second page adds two articles, 12 in all, so the count becomes 14.
        rows(screen, 12);
        pullUp(list);
        // A third pull loads nothing more; the end text appears in the last row instead, position
        // 13 of 14.
        waitUntil(() -> has(rows.getAdapter().getView(13, null, rows), "没有更多内容啦"));
        assertEquals(14, rows.getAdapter().getCount());
    }

    @Test
    public void rowOpensArticle() throws Exception {
        TrainCentreActivity screen = launch(TrainCentreActivity.class);
        ListView rows = rows(screen, 10);
        // Position 2 is the second article, whose id in the expected URL is 11.
        rows.performItemClick(null, 2, 0);
        Intent next = nextStarted(screen);
        assertEquals(WebsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://api.example/train/article.html?id=11", next.getStringExtra("url"));
        assertEquals("培训中心", next.getStringExtra("title"));
    }
}
