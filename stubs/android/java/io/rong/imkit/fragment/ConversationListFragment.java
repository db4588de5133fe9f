// Stand-in for the RongCloud chat SDK (io.rong.imkit.fragment.ConversationListFragment),
// which can't be had here. A plain list of this install's conversations (see RongIM);
// a tap opens the conversation as startPrivateChat does.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * Each row holds only the conversation's name and, when there is one, the latest message's text.
 * The library's list also shows a portrait, a time and an unread count for each conversation. The
 * rows are rebuilt from RongIM's list on every change.
 */
public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private final List<Conversation> shown = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    private final Runnable onChange = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    /**
     * rong://&lt;package&gt;/conversationlist?&lt;type name&gt;=…: the types named in the query are listed
     * (the value, whether to group them, is not used here). Without a URI every type is listed.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        listView = new ListView(context);
        TextView empty = new TextView(context);
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(empty);
        listView.setEmptyView(empty);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation c = shown.get(position);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(),
                        c.getTargetId(), names.get(position));
            }
        });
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

    private void refresh() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        shown.clear();
        names.clear();
        List<String> rows = new ArrayList<>();
        for (Conversation c : RongIM.getInstance().getConversationList(getActivity())) {
            if (c.getConversationType() == null
                    || (uri != null && !uri.getQueryParameterNames().contains(c.getConversationType().getName()))) {
                continue;
            }
            String name = nameOf(c);
            Message latest = c.getLatestMessage();
            shown.add(c);
            names.add(name);
            rows.add(latest == null ? name : name + "\n" + latest.getText());
        }
        adapter.clear();
        adapter.addAll(rows);
    }

    /** The name from the user info (cache or provider), else the chat's title, else the id. */
    private static String nameOf(Conversation c) {
        UserInfo info = RongIM.getInstance().getUserInfo(c.getTargetId());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        if (!TextUtils.isEmpty(c.getConversationTitle())) {
            return c.getConversationTitle();
        }
        return c.getTargetId();
    }
}
