// Stand-in for the RongCloud chat SDK (io.rong.imkit.RongIM), which can't be had here.
// Written from the app's calls. There is no chat service: connect checks the token's form,
// conversations and messages of this install are kept in a SharedPreferences file of their own,
// and deliverIncomingMessage(...) plays the part of the service handing over a received message.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final String TAG = "RongIM";
    private static final String PREFS = "rong_standin";
    private static final String KEY_CONVERSATIONS = "conversations";

    /**
     * The form of the tokens the app's server issues (code 1056): "rtk-&lt;ownerId&gt;-&lt;hex&gt;",
     * with at least 8 hex digits. The owner id is the chat user id the token belongs to.
     */
    private static final Pattern TOKEN = Pattern.compile("rtk-([A-Za-z0-9_]+)-([0-9a-fA-F]{8,})");

    /** Gives the name and portrait of a chat user. */
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM INSTANCE = new RongIM();

    private UserInfoProvider userInfoProvider;
    private boolean cacheUserInfo;
    private RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private final List<Runnable> changeListeners = new ArrayList<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;
    private String connectedUserId;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /**
     * Connects with a token from the app's server. The callback comes later on the main thread:
     * onSuccess(ownerId) for a token of the server's form, onTokenIncorrect for anything else.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Matcher m = TOKEN.matcher(token == null ? "" : token);
                if (m.matches()) {
                    INSTANCE.connectedUserId = m.group(1);
                    if (callback != null) {
                        callback.onSuccess(m.group(1));
                    }
                } else {
                    INSTANCE.connectedUserId = null;
                    if (callback != null) {
                        callback.onTokenIncorrect();
                    }
                }
            }
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        INSTANCE.userInfoProvider = provider;
        INSTANCE.cacheUserInfo = isCacheUserInfo;
        INSTANCE.notifyChanged();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        INSTANCE.receiveMessageListener = listener;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        refreshUserInfoCache(userInfo);
    }

    public UserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    /** When true, each message sent carries the current user's info. */
    public void setMessageAttachedUserInfo(boolean attached) {
        messageAttachedUserInfo = attached;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            userInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** The info of a user: from the cache, else from the provider (kept if caching was asked for), else null. */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = userInfoCache.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null && cacheUserInfo) {
                userInfoCache.put(userId, info);
            }
        }
        return info;
    }

    /** The user id of the last successful connect, or null. */
    public String getCurrentUserId() {
        return connectedUserId;
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Records the conversation and opens it with an ACTION_VIEW intent for
     * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=…&amp;title=…
     */
    public void startConversation(Context context, Conversation.ConversationType type,
                                  String targetId, String title) {
        if (TextUtils.isEmpty(targetId)) {
            Log.w(TAG, "startConversation: no targetId");
            return;
        }
        JSONArray all = load(context);
        touchConversation(all, type, targetId, title);
        save(context, all);
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title == null ? "" : title)
                .build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Sends a text message from this install; it is recorded at once. */
    public Message sendMessage(Context context, Conversation.ConversationType type, String targetId, String text) {
        String sender = connectedUserId;
        if (sender == null && currentUserInfo != null) {
            sender = currentUserInfo.getUserId();
        }
        Message message = new Message(type, targetId, sender, text, false, System.currentTimeMillis(),
                messageAttachedUserInfo ? currentUserInfo : null);
        addMessage(context, message);
        notifyChanged();
        return message;
    }

    /**
     * Test hook, in place of the chat service: a private message from fromUserId arrives.
     * On the main thread (posted), it is recorded in that user's conversation, handed to the
     * listener set with setOnReceiveMessageListener (onReceived(message, 0)), and the
     * conversation screens are refreshed. Returns the message.
     */
    public Message deliverIncomingMessage(final Context context, String fromUserId, String text) {
        if (TextUtils.isEmpty(fromUserId)) {
            throw new IllegalArgumentException("fromUserId is empty");
        }
        final Message message = new Message(Conversation.ConversationType.PRIVATE, fromUserId, fromUserId,
                text, true, System.currentTimeMillis(), null);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                addMessage(context, message);
                if (receiveMessageListener != null) {
                    receiveMessageListener.onReceived(message, 0);
                }
                notifyChanged();
            }
        });
        return message;
    }

    /** The conversations of this install, the most recently active first. */
    public List<Conversation> getConversationList(Context context) {
        List<Conversation> list = new ArrayList<>();
        JSONArray all = load(context);
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.optJSONObject(i);
            JSONArray messages = c.optJSONArray("messages");
            Message latest = messages.length() == 0 ? null
                    : toMessage(c, messages.optJSONObject(messages.length() - 1));
            list.add(new Conversation(Conversation.ConversationType.fromName(c.optString("type")),
                    c.optString("targetId"), c.optString("title"), latest));
        }
        return list;
    }

    /** The messages of one conversation, oldest first. */
    public List<Message> getMessages(Context context, Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        JSONArray all = load(context);
        int i = indexOf(all, type, targetId);
        if (i >= 0) {
            JSONObject c = all.optJSONObject(i);
            JSONArray messages = c.optJSONArray("messages");
            for (int j = 0; j < messages.length(); j++) {
                list.add(toMessage(c, messages.optJSONObject(j)));
            }
        }
        return list;
    }

    /** Run (on the main thread) whenever a conversation or message is added. */
    public void addConversationChangeListener(Runnable listener) {
        changeListeners.add(listener);
    }

    public void removeConversationChangeListener(Runnable listener) {
        changeListeners.remove(listener);
    }

    private void notifyChanged() {
        for (Runnable listener : new ArrayList<>(changeListeners)) {
            listener.run();
        }
    }

    private static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // Storage: a JSON array of conversations, least recently active first, each
    // {type, targetId, title, messages: [{sender, text, incoming, time, userId?, userName?, portrait?}]}.

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONArray load(Context context) {
        try {
            return new JSONArray(prefs(context).getString(KEY_CONVERSATIONS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static void save(Context context, JSONArray all) {
        prefs(context).edit().putString(KEY_CONVERSATIONS, all.toString()).commit();
    }

    private static int indexOf(JSONArray all, Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.optJSONObject(i);
            if (type.getName().equals(c.optString("type")) && targetId.equals(c.optString("targetId"))) {
                return i;
            }
        }
        return -1;
    }

    /** Finds or makes the conversation in all and moves it to the end (the most recent place). */
    private static JSONObject touchConversation(JSONArray all, Conversation.ConversationType type,
                                                String targetId, String title) {
        int i = indexOf(all, type, targetId);
        try {
            JSONObject c;
            if (i >= 0) {
                c = all.getJSONObject(i);
                all.remove(i);
            } else {
                c = new JSONObject().put("type", type.getName()).put("targetId", targetId)
                        .put("title", "").put("messages", new JSONArray());
            }
            if (!TextUtils.isEmpty(title)) {
                c.put("title", title);
            }
            all.put(c);
            return c;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addMessage(Context context, Message message) {
        JSONArray all = load(context);
        JSONObject c = touchConversation(all, message.getConversationType(), message.getTargetId(), null);
        try {
            JSONObject m = new JSONObject()
                    .put("sender", message.getSenderUserId() == null ? "" : message.getSenderUserId())
                    .put("text", message.getText() == null ? "" : message.getText())
                    .put("incoming", message.isIncoming())
                    .put("time", message.getSentTime());
            UserInfo info = message.getUserInfo();
            if (info != null) {
                m.put("userId", info.getUserId()).put("userName", info.getName())
                        .put("portrait", info.getPortraitUri() == null ? null : info.getPortraitUri().toString());
            }
            c.getJSONArray("messages").put(m);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        save(context, all);
    }

    private static Message toMessage(JSONObject conversation, JSONObject m) {
        UserInfo info = null;
        if (m.has("userId")) {
            String portrait = m.optString("portrait", null);
            info = new UserInfo(m.optString("userId"), m.optString("userName"),
                    portrait == null ? null : Uri.parse(portrait));
        }
        return new Message(Conversation.ConversationType.fromName(conversation.optString("type")),
                conversation.optString("targetId"), m.optString("sender"), m.optString("text"),
                m.optBoolean("incoming"), m.optLong("time"), info);
    }
}
