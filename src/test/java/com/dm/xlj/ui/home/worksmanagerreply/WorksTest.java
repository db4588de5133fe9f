/*
 * Robolectric UI tests for the works-by-type screens, run as user "1" against the stub server that
 * AppTest exposes. Each test enters through openType, which taps a row on the types screen and
 * launches the works list from the intent that tap started. The static helpers read the
 * pull-to-refresh list through its adapter, not its laid-out children, so rows and titles can be
 * checked before anything is drawn. Tests that edit a type start the picker with the intent the
 * list screen sent for a result, then pass a result back by hand so the list reloads.
 */
package com.dm.xlj.ui.home.worksmanagerreply;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.adapter.WorkManagerChooseAdapter;
import com.dm.xlj.bean.WorkManagerChooseBean;
import com.dm.xlj.ui.home.trademanager.OrdersTest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WorksTest extends AppTest {
    @Before
    public void login() {
        loggedIn("1");
    }

    /** The works screen of the type at that row of the types screen. */
    private WorkManagerListActivity openType(int position) throws Exception {
        WorkChooseTypeActivity types = launch(WorkChooseTypeActivity.class);
        RecyclerView rv = types.findViewById(R.id.recyclerView);
        // The view holder may not exist until the adapter has data and the RecyclerView has laid
        // out, so clicking straight after launch could hit null.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(position) != null);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        return launch(WorkManagerListActivity.class, nextStarted(types));
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.lv_works_manager)).getRefreshableView();
    }

    private static int rows(Activity a) {
        // The adapter also counts two entries that are not works: the header that row() skips and
        // one more. For example, a count of 12 means 10 works.
        return list(a).getAdapter().getCount() - 2;
    }

    /** Row i as the list draws it (after the pull header). */
    private static View row(Activity a, int i) {
        // A fresh view is built on every call, so a click on it runs the row's listeners without
        // the row being on screen. Repeated calls return different view objects.
        return list(a).getAdapter().getView(i + 1, null, list(a));
    }

    private static String title(Activity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_works_name)).getText().toString();
    }

    private static WorkManagerChooseBean choice(WorkManagerAddActivity a, int i) {
        // The wrapped adapter has no header, so i counts from 0 here, with no +1 offset as in
        // row().
        return ((WorkManagerChooseAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter()).getItem(i);
    }

    private static void search(Activity a, String key) {
        // The search box only appears after the title icon is tapped. Firing IME_ACTION_SEARCH
        // stands in for the keyboard's search key.
        a.findViewById(R.id.right_title_image).performClick();
        EditText edit = a.findViewById(R.id.search_edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void typesOpenTheWorksOfTheType() throws Exception {
        WorkManagerListActivity works = openType(0);
        // Ten rows is what this type shows on first load. The later tests use the same count as
        // their baseline.
        waitUntil(() -> rows(works) == 10);
        assertEquals("法式美甲", title(works, 0));
        assertEquals("审核通过", ((TextView) row(works, 0).findViewById(R.id.tv_lable)).getText().toString());
        assertEquals("¥88.00", ((TextView) row(works, 0).findViewById(R.id.tv_works_price)).getText().toString());
    }

    @Test
    public void searchInTheType() throws Exception {
        WorkManagerListActivity works = openType(0);
        waitUntil(() -> rows(works) == 10);
        search(works, "猫眼");
        waitUntil(() -> rows(works) == 1);
        assertEquals("猫眼美甲", title(works, 0));
    }

    @Test
    public void newSearchStartsAtItsFirstPage() throws Exception {
        WorkManagerListActivity works = openType(0);
        PullToRefreshBase<ListView> pull = works.findViewById(R.id.lv_works_manager);
        search(works, "美甲");
        settle();
        // After the first search, one pull up adds one row (10 become 11). So the next search
        // starts after a page counter has moved on.
        OrdersTest.pullUp(pull);
        waitUntil(() -> rows(works) == 11);
        ((EditText) works.findViewById(R.id.search_edit)).setText("猫眼");
        // This starts the second search from the title button, not from the keyboard action.
        works.findViewById(R.id.right_title_text1).performClick();
        waitUntil(() -> rows(works) == 1);

        // A pull up on the one-row result moves the page again. The search that follows must still
        // bring back the first 10 rows, headed by the same first work as before.
        OrdersTest.pullUp(pull);
        settle();
        search(works, "美甲");
        waitUntil(() -> rows(works) == 10);
        assertEquals("法式美甲", title(works, 0));
    }

    @Test
    public void emptySearchIsRefused() throws Exception {
        WorkManagerListActivity works = openType(0);
        // A key of blanks counts as empty, so no search is sent and only the toast is checked.
        search(works, "  ");
        waitForToast("请输入要查找的内容");
    }

    @Test
    public void removeAWorkFromTheType() throws Exception {
        WorkManagerListActivity works = openType(0);
        waitUntil(() -> rows(works) == 10);
        row(works, 0).findViewById(R.id.iv_choose).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitUntil(() -> rows(works) == 9);
        // Removing a work unlinks it: work 4 stays on the server with an empty class_id.
        assertEquals("", server.data().byId("works", "4").get("class_id").getAsString());
    }

    @Test
    public void chooseWorksForTheTypeAndReload() throws Exception {
        WorkManagerListActivity works = openType(1);
        works.findViewById(R.id.right_title_text).performClick();
        Intent request = shadowOf(works).getNextStartedActivityForResult().intent;
        WorkManagerAddActivity picker = launch(WorkManagerAddActivity.class, request);
        // is_choose for row 3 is checked as well as the row count, so the assertions below see the
        // chosen state the picker gets from the server and not just the list.
        waitUntil(() -> rows(picker) == 5 && choice(picker, 3).getIs_choose() == 1);
        assertEquals("睫毛嫁接", title(picker, 0));
        assertEquals("自然款嫁接", title(picker, 3));
        // Tapping row 0 chooses it and tapping row 3 unchooses it. On save, work 1 gets class_id
        // "2" and work 16 loses its class_id.
        row(picker, 0).findViewById(R.id.iv_choose).performClick();
        row(picker, 3).findViewById(R.id.iv_choose).performClick();
        picker.findViewById(R.id.tv_save).performClick();
        waitUntil(picker::isFinishing);
        assertEquals(4783, shadowOf(picker).getResultCode());
        assertEquals("2", server.data().byId("works", "1").get("class_id").getAsString());
        assertEquals("", server.data().byId("works", "16").get("class_id").getAsString());

        shadowOf(works).receiveResult(request, 4783, new Intent());
        // After the reload the type holds the newly chosen work and one it kept, in this order.
        waitUntil(() -> rows(works) == 2 && title(works, 0).equals("睫毛嫁接") && title(works, 1).equals("浓密款嫁接"));
    }

    @Test
    public void emptyChoiceIsRefused() throws Exception {
        // Type 2 offers three works in the picker and none is preselected, so saving with no
        // choice gets refused.
        WorkManagerListActivity works = openType(2);
        works.findViewById(R.id.right_title_text).performClick();
        WorkManagerAddActivity picker = launch(WorkManagerAddActivity.class,
                shadowOf(works).getNextStartedActivityForResult().intent);
        waitUntil(() -> rows(picker) == 3);
        picker.findViewById(R.id.tv_save).performClick();
        waitForToast("您没有选择任何商品");
    }

    @Test
    public void pickerSearchLeavesUnchosenWorksUnchosen() throws Exception {
        WorkManagerListActivity works = openType(0);
        works.findViewById(R.id.right_title_text).performClick();
        WorkManagerAddActivity picker = launch(WorkManagerAddActivity.class,
                shadowOf(works).getNextStartedActivityForResult().intent);
        // Row 3 starts chosen, and the picker is searched only after that state has loaded.
        waitUntil(() -> rows(picker) == 10 && choice(picker, 3).getIs_choose() == 1);
        search(picker, "睫毛");
        waitUntil(() -> rows(picker) == 1);
        // The single hit for this key is a work that was never chosen, and the search result has
        // to keep it unchosen.
        assertEquals(0, choice(picker, 0).getIs_choose());
    }

    @Test
    public void detailShowsTheWorkAndShares() throws Exception {
        WorkManagerListActivity works = openType(0);
        waitUntil(() -> rows(works) == 10);
        row(works, 0).findViewById(R.id.ll_parent).performClick();
        // The controller is kept, unlike with launch, so the test can pause, stop and destroy the
        // detail screen at the end.
        ActivityController<WorkDetailActivity> c = Robolectric.buildActivity(WorkDetailActivity.class, nextStarted(works)).setup();
        WorkDetailActivity detail = c.get();
        TextView time = detail.findViewById(R.id.tv_time);
        waitUntil(() -> time.getText().length() > 0);
        assertEquals("法式美甲", ((TextView) detail.findViewById(R.id.tv_order_title)).getText().toString());
        assertEquals("耗时90分钟", time.getText().toString());
        // The banner is the first child of the root view of the fragment in vp_item_top, and it
        // has five pages.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.getFragmentManager().findFragmentById(R.id.vp_item_top).getView()).getChildAt(0);
        assertEquals(5, banner.getAdapter().getCount());

        // Scrolling the page down 300 pixels is what brings up the tv_title bar.
        detail.findViewById(R.id.src).scrollTo(0, 300);
        waitUntil(() -> detail.findViewById(R.id.tv_title).getVisibility() == View.VISIBLE);

        detail.findViewById(R.id.iv_chat).performClick();
        // The chat icon opens a list dialog, and item 0 is the share choice that produces the
        // success toast.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitForToast("分享成功");
        c.pause().stop().destroy();
    }
}
