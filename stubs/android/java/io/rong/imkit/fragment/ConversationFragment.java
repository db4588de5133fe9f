// Stand-in for the RongCloud chat SDK (io.rong.imkit.fragment.ConversationFragment),
// which can't be had here. It shows the conversation named by its activity's
// rong://<package>/conversation/<type>?targetId=… intent: a plain list of the messages,
// an input box and a send button that appends a message.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Each row is only the sender's name and the message text, rebuilt from RongIM's whole message
 * list on every change. The library's conversation view also shows portraits and times, and its
 * input panel offers more than this plain text box.
 */
public class ConversationFragment extends Fragment {

    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;
    private EditText input;

    private final Runnable onChange = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = getActivity() == null ? null : getActivity().getIntent().getData();
        if (data != null) {
            type = Conversation.ConversationType.fromName(data.getLastPathSegment());
            targetId = data.getQueryParameter("targetId");
        }
        if (type == null) {
            type = Conversation.ConversationType.PRIVATE;
        }

        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        input = new EditText(context);
        input.setHint("输入消息");
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIM.getInstance().addConversationChangeListener(onChange);
        refresh();
    }

    @Override
    public void onPause() {
        RongIM.getInstance().removeConversationChangeListener(onChange);
        super.onPause();
    }

    private void send() {
        String text = input.getText().toString().trim();
        if (text.isEmpty() || TextUtils.isEmpty(targetId)) {
            return;
        }
        RongIM.getInstance().sendMessage(getActivity(), type, targetId, text);
        input.setText("");
        refresh();
    }

    private void refresh() {
        if (adapter == null || getActivity() == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        ArrayList<String> rows = new ArrayList<>();
        for (Message m : RongIM.getInstance().getMessages(getActivity(), type, targetId)) {
            rows.add(senderName(m) + ": " + m.getText());
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    private static String senderName(Message m) {
        UserInfo info = m.getUserInfo();
        if (info == null) {
            info = m.isIncoming() ? RongIM.getInstance().getUserInfo(m.getSenderUserId())
                    : RongIM.getInstance().getCurrentUserInfo();
        }
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return m.isIncoming() ? m.getSenderUserId() : "我";
    }
}
