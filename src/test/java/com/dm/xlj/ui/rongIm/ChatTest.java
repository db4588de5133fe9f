/*
 * Exercises private chats through RongIM: starting a chat, listing conversations and receiving a
 * message. Conversation rows are read as plain strings from the list adapter, newest first, and an
 * incoming message shows as sender name and text on two lines. The sender's name is looked up and
 * kept in the USER preferences under Targetname.
 */
package com.dm.xlj.ui.rongIm;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dm.xlj.AppTest;
import com.dm.xlj.R;

import org.junit.Test;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    private static ListView list(ConversationListActivity screen) {
        // The list is the first child of the view of the fragment held in the conversationlist
        // container.
        return (ListView) ((android.view.ViewGroup) screen.getSupportFragmentManager()
                .findFragmentById(R.id.conversationlist).getView()).getChildAt(0);
    }

    private static String row(ListView list, int i) {
        return (String) list.getAdapter().getItem(i);
    }

    @Test
    public void startPrivateChatOpensConversationWithCustomerName() throws Exception {
        ConversationListActivity from = launch(ConversationListActivity.class);
        RongIM.getInstance().startPrivateChat(from, "cu_chat1", "王小丫");
        Intent chat = nextStarted(from);
        // The started intent is matched through the package manager, which finds the activity
        // whether or not the intent names it.
        assertEquals(ConversationActivity.class.getName(),
                context().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity screen = launch(ConversationActivity.class, chat);
        assertEquals("王小丫", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void listShowsConversationsAndOpensOne() throws Exception {
        RongIM.getInstance().startPrivateChat(context(), "cu_list1", "李一");
        RongIM.getInstance().startPrivateChat(context(), "cu_list2", "赵二");
        ConversationListActivity screen = launch(ConversationListActivity.class);
        ListView list = list(screen);
        assertEquals(2, list.getAdapter().getCount());
        // The chat started last is row 0; clicking row 1 opens the first one, whose id arrives as
        // the targetId query parameter.
        assertEquals("赵二", row(list, 0));
        shadowOf(list).performItemClick(1);
        Intent chat = nextStarted(screen);
        assertEquals("cu_list1", chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void incomingMessageSenderIsLookedUpThrough1068() throws Exception {
        RongIM.getInstance().startPrivateChat(context(), "cu_in0", "阿兰");
        ConversationListActivity screen = launch(ConversationListActivity.class);

        RongIM.getInstance().deliverIncomingMessage(screen, "user_2", "在吗");
        waitUntil(() -> "李先生".equals(screen.getSharedPreferences("USER", Context.MODE_PRIVATE)
                .getString("Targetname", "")));
        ListView list = list(screen);
        // The new message moves its sender to the top as name, newline, text, and the earlier chat
        // drops to row 1.
        assertEquals("李先生\n在吗", row(list, 0));
        assertEquals("阿兰", row(list, 1));
        assertTrue(RongIM.getInstance().getUserInfo("user_2").getPortraitUri().toString().endsWith("/img/user_2.png"));
    }
}
