/*
 * Checks owner 1's customer list and the per-customer order list reached from it. Covered are
 * paging, sex icons, and the phone and chat buttons. The order actions tested are refuse, finish,
 * delete and contact, plus a comment reply whose result updates the order row. Row actions go
 * through the tap and confirm helpers of OrdersTest.
 */
package com.dm.xlj.ui.home.customerinfo;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;
import com.dm.xlj.base.BaseListAdapter;
import com.dm.xlj.bean.CustomerInfo;
import com.dm.xlj.bean.OrderReviewBean;
import com.dm.xlj.ui.mine.ReplyCommentsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import stub.server.Data;

import static com.dm.xlj.ui.home.trademanager.OrdersTest.confirm;
import static com.dm.xlj.ui.home.trademanager.OrdersTest.pullUp;
import static com.dm.xlj.ui.home.trademanager.OrdersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CustomersTest extends AppTest {

    @Before
    public void owner() {
        loggedIn("1");
    }

    @SuppressWarnings("unchecked")
    private static <T> BaseListAdapter<T> rows(PullToRefreshListView view) {
        // The pull-to-refresh list wraps the app's adapter in a HeaderViewListAdapter; unwrapping
        // it lets items be read by position without the extra rows.
        return (BaseListAdapter<T>) ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static PullToRefreshListView customers(CustomerInfoActivity a) {
        return a.findViewById(R.id.lv_customer_info);
    }

    private static PullToRefreshListView orders(OrderReviewActivity a) {
        return a.findViewById(R.id.lv_order_review);
    }

    /** The row of the customer with that nickname, bound afresh. */
    private static View row(CustomerInfoActivity a, String nickname) {
        BaseListAdapter<CustomerInfo> rows = rows(customers(a));
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i).getNickname().equals(nickname)) {
                // Passing null as convertView binds a new row view from the current item rather
                // than reusing one.
                return rows.getView(i, null, customers(a).getRefreshableView());
            }
        }
        throw new AssertionError("no customer " + nickname);
    }

    /**
     * With no rows added by the test, the server gives owner 1 four customers; the paging test's 4
     * + 8 = 12 bears this out.
     */
    private CustomerInfoActivity loaded() throws Exception {
        CustomerInfoActivity a = launch(CustomerInfoActivity.class);
        waitUntil(() -> rows(customers(a)).getCount() == 4);
        return a;
    }

    @Test
    public void listShowsOwnCustomersPageByPage() throws Exception {
        // Each new customer gets an order from craft 1 so that it joins owner 1's list: 4 seeded
        // plus 8 makes 12, of which 10 show on the first page and 2 more after the pull.
        for (int i = 0; i < 8; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("nickname", "顾客" + i);
            c.addProperty("sex", "2");
            String id = Data.str(server.data().add("customers", c), "id");
            JsonObject o = new JsonObject();
            o.addProperty("craft_id", "1");
            o.addProperty("user_id", id);
            server.data().add("orders", o);
        }
        CustomerInfoActivity a = launch(CustomerInfoActivity.class);
        waitUntil(() -> rows(customers(a)).getCount() == 10);
        pullUp(customers(a));
        waitUntil(() -> rows(customers(a)).getCount() == 12);

        TextView name = row(a, "李先生").findViewById(R.id.tv_item_name);
        // Index 2 of getCompoundDrawables is the right-hand drawable, where the sex icon is
        // expected.
        assertEquals(R.mipmap.man, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
        name = row(a, "张小姐").findViewById(R.id.tv_item_name);
        assertEquals(R.mipmap.woman, shadowOf(name.getCompoundDrawables()[2]).getCreatedFromResId());
    }

    @Test
    public void callNeedsANumber() throws Exception {
        // CALL_PHONE is granted on top of the permissions from the base setup.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.CALL_PHONE);
        CustomerInfoActivity a = loaded();
        row(a, "赵同学").findViewById(R.id.iv_phone).performClick();
        // 赵同学 has no phone number, so a toast is expected and no call is started.
        waitForToast("没有电话号码");
        row(a, "王女士").findViewById(R.id.iv_phone).performClick();
        // The started intent's data is the customer's number as a tel: URI.
        assertEquals("tel:13900000003", nextStarted(a).getDataString());
    }

    @Test
    public void messageIconOpensChat() throws Exception {
        CustomerInfoActivity a = loaded();
        row(a, "张小姐").findViewById(R.id.iv_message).performClick();
        Intent chat = nextStarted(a);
        assertEquals("user_1", chat.getData().getQueryParameter("targetId"));
        assertEquals("张小姐", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void customerOrdersButtonsWorkOnTheRow() throws Exception {
        CustomerInfoActivity a = loaded();
        row(a, "张小姐").findViewById(R.id.iv_order).performClick();
        OrderReviewActivity o = launch(OrderReviewActivity.class, nextStarted(a));
        BaseListAdapter<OrderReviewBean> rows = rows(orders(o));
        ListView list = orders(o).getRefreshableView();
        // The customer opened from the row has four orders.
        waitUntil(() -> rows.getCount() == 4);

        // Refusing asks for confirmation first; afterwards the server stores service "2" for order
        // 2, and its row offers the refused label.
        tap(rows, list, "2", "拒绝接单");
        confirm();
        waitForToast("已拒绝接单");
        assertEquals("2", Data.str(server.data().byId("orders", "2"), "service"));
        tap(rows, list, "2", "已拒绝");

        tap(rows, list, "7", "服务完成");
        // Finishing order 7 sets its adapter item's state to "4", after which its row offers
        // delete.
        waitUntil(() -> byId(rows, "7").getOrder_state().equals("4"));
        tap(rows, list, "7", "删除");
        // Deleting removes both the row and the server's record.
        waitUntil(() -> rows.getCount() == 3);
        assertNull(server.data().byId("orders", "7"));

        // Order 8 is removed on the server first, so its delete gets the not-found toast.
        server.data().remove("orders", "8");
        tap(rows, list, "8", "删除");
        waitForToast("订单不存在");

        tap(rows, list, "1", "联系TA");
        assertEquals("user_1", nextStarted(o).getData().getQueryParameter("targetId"));
    }

    @Test
    public void replyComesBackToTheCustomerOrders() throws Exception {
        OrderReviewActivity o = launch(OrderReviewActivity.class,
                new Intent(context(), OrderReviewActivity.class).putExtra("userid", "1"));
        BaseListAdapter<OrderReviewBean> rows = rows(orders(o));
        waitUntil(() -> rows.getCount() == 4);
        tap(rows, orders(o).getRefreshableView(), "8", "回复评论");
        Intent open = shadowOf(o).getNextStartedActivityForResult().intent;
        // The reply screen is built from the intent that OrderReviewActivity started for a result.
        ReplyCommentsActivity reply = launch(ReplyCommentsActivity.class, open);
        waitUntil(() -> ((ListView) reply.findViewById(R.id.listview)).getAdapter().getCount() == 1);
        ((TextView) reply.findViewById(R.id.editText)).setText("感谢支持");
        reply.findViewById(R.id.tv_save).performClick();
        waitUntil(reply::isFinishing);

        // The result is delivered by hand: the reply's code and intent are passed to the order
        // list through receiveResult.
        shadowOf(o).receiveResult(open, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        // Once the reply is saved, order 8's is_exist becomes "0" in the list's data.
        assertEquals("0", byId(rows, "8").getIs_exist());
    }

    private static OrderReviewBean byId(BaseListAdapter<OrderReviewBean> rows, String id) {
        for (OrderReviewBean b : rows.getList()) {
            if (b.getId().equals(id)) {
                return b;
            }
        }
        // Throws AssertionError when the adapter holds no order with that id.
        throw new AssertionError("no order " + id);
    }
}
