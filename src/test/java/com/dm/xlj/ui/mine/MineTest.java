/*
 * Drives the Mine tab and the notice, feedback and password screens it leads to, logging in as
 * owner 1 and checking both what the screens show and what reaches the server's data. The mine()
 * helper returns only once the header shows the shop name loaded for that owner, so later steps
 * act on a loaded screen. A screen that a test starts is launched from the captured intent, and
 * its result is fed back with returnResult.
 */
package com.dm.xlj.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.dm.xlj.ui.login.LoginPswActivity;
import com.dm.xlj.ui.rongIm.ConversationListActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.dm.xlj.ui.tabhost.MineActivity;

import org.junit.Test;

import stub.server.Data;

import static org.junit.Assert.assertEquals;

public class MineTest extends MineTestBase {

    private MineActivity mine() throws Exception {
        loggedIn("1");
        MineActivity mine = launch(MineActivity.class);
        waitUntil(() -> "林小美美甲店".equals(text(mine, R.id.tv_name)));
        return mine;
    }

    private static String noticeRow(MineActivity mine) {
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mine_recyclerView);
        // Position 0 of the tab's list is the notice row, so its tv_body text is the notice as
        // shown.
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_body)).getText().toString();
    }

    @Test
    public void mineTabRowsAndHeaderOpenTheirScreens() throws Exception {
        MainTabActivity tabs = launch(MainTabActivity.class);
        // Switching by tag and reading the tag back checks that a tab with this name exists.
        tabs.getTabHost().setCurrentTabByTag("我的");
        assertEquals("我的", tabs.getTabHost().getCurrentTabTag());
        MineActivity mine = mine();
        Class<?>[] screens = {ShopShowActivity.class, BusinessManagerActivity.class, SuggestionActivity.class, ChangePasswordActivity.class};
        // Positions 1 to 4 map to screens[row - 1], so row 3 must start SuggestionActivity;
        // position 0 is the notice row, which the next test covers.
        for (int row = 1; row <= 4; row++) {
            tapRow(mine, R.id.mine_recyclerView, row);
            assertEquals(screens[row - 1].getName(), nextStarted(mine).getComponent().getClassName());
        }
        click(mine, R.id.ll_head);
        assertEquals(PersonDetailActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        click(mine, R.id.tv_system_msg);
        assertEquals(SystemMsgActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        click(mine, R.id.tv_message);
        assertEquals(ConversationListActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
    }

    @Test
    public void publishedNoticeShowsOnTheMineTab() throws Exception {
        MineActivity mine = mine();
        // The row first shows the owner's stored notice, so the test waits for it before tapping.
        waitUntil(() -> noticeRow(mine).startsWith("本店周一"));
        tapRow(mine, R.id.mine_recyclerView, 0);
        Intent started = nextStarted(mine);
        AnnounceActivity announce = launch(AnnounceActivity.class, started);
        assertEquals(noticeRow(mine), text(announce, R.id.ed_body));
        // A body of a single space is refused with the empty-notice toast, so whitespace alone
        // counts as empty.
        type(announce, R.id.ed_body, " ");
        click(announce, R.id.right_title_text);
        waitForToast("公告不能为空");
        type(announce, R.id.ed_body, "本周新品八折");
        click(announce, R.id.right_title_text);
        // The new text reaches the tab only through the finished screen's result; the server copy
        // is checked separately in the shop record's notice field.
        returnResult(mine, started, announce);
        waitUntil(() -> noticeRow(mine).equals("本周新品八折"));
        assertEquals("本周新品八折", Data.str(server.data().byId("shop", "1"), "notice"));
    }

    @Test
    public void feedbackNeedsTextAndAMobileNumber() throws Exception {
        loggedIn("1");
        SuggestionActivity s = launch(SuggestionActivity.class);
        click(s, R.id.tv_submit);
        waitForToast("内容不能为空");
        type(s, R.id.ed_body, "希望增加夜间预约");
        // A ten-digit number starting with 2 is refused, while the eleven-digit one below is
        // accepted, and only then does the screen finish and the feedback reach the feedbacks
        // table.
        type(s, R.id.ed_phone, "2391234567");
        click(s, R.id.tv_submit);
        waitForToast("请输入正确的电话号码");
        type(s, R.id.ed_phone, "13912345678");
        click(s, R.id.tv_submit);
        waitUntil(s::isFinishing);
        assertEquals("13912345678", Data.str(server.data().find("feedbacks", "content", "希望增加夜间预约"), "phone"));
    }

    @Test
    public void changedPasswordIsTheOneTheNextLoginTakes() throws Exception {
        loggedIn("1");
        ChangePasswordActivity c = launch(ChangePasswordActivity.class);
        click(c, R.id.tv_submit);
        waitForToast("原始密码不能为空");
        // Checks come in this order: empty old password first, then a confirmation that differs
        // from the new password, and only after both pass is the old password found wrong.
        type(c, R.id.ed_old_password, "000000");
        type(c, R.id.ed_new_password, "abc12345");
        type(c, R.id.ed_new_password_copy, "abc1234");
        click(c, R.id.tv_submit);
        waitForToast("新密码与确认密码不一致");
        type(c, R.id.ed_new_password_copy, "abc12345");
        click(c, R.id.tv_submit);
        waitForToast("原始密码错误");
        type(c, R.id.ed_old_password, "123456");
        click(c, R.id.tv_submit);
        waitUntil(c::isFinishing);

        // Logging in with the account and the new password reaches the tab screen, so the change
        // reached the account used at login.
        LoginPswActivity login = launch(LoginPswActivity.class);
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_psw, "abc12345");
        click(login, R.id.tv_login);
        assertEquals(MainTabActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }
}
