/*
 * Hosts the chat conversation list and supplies sender profiles to the chat library. init
 * registers a message listener, and onResume reloads the user's own profile plus the last
 * looked-up contact from the "USER" preferences. Each received message is passed through a Handler
 * to findUserById, which asks the server about the sender. On success it stores the id, name and
 * icon, persists the id and name, and registers this activity as the user info provider.
 * getUserInfo then answers only for that one contact, and onDestroy removes the message listener.
 */
package com.dm.xlj.ui.rongIm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;
import com.tallera.utils.okhttp.OkHttpUtils;
import com.tallera.utils.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationListActivity extends FragmentActivity implements View.OnClickListener, RongIM.UserInfoProvider {

    private ImageView iv_back;

    private TextView tv_unReadNum; //会话未读数
    private String mTargetId;
    private String ry_id;
    private String ry_nickname;

    /**
     * Built from the stored head_img and used as the signed-in user's own portrait in getUserInfo.
     */
    Uri merchant_icon;

    /**
     * onResume restores the name from preferences, but the icon is set only by a successful server
     * lookup because it is never persisted.
     */
    String mTargetname=null;
    String mTargeticon=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_conversationlist);
        init();
        enterFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the listener registered in init, so incoming messages no longer reach this
        // destroyed activity's handler.
        RongIM.setOnReceiveMessageListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so changes saved by findUserById are picked up; a missing
        // key gives an empty string.
        SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        ry_id = sharedPreferences.getString("ry_id", "");
        ry_nickname = sharedPreferences.getString("ry_nickname", "");
        // An absent head_img parses to an empty Uri.
        merchant_icon = Uri.parse(sharedPreferences.getString("head_img", ""));
        Log.i("damai", "onResume: "+sharedPreferences.getString("head_img", ""));
        // TargetId and Targetname hold the most recent sender lookup, written in onResponse below.
        mTargetId=sharedPreferences.getString("TargetId", "");
        mTargetname=sharedPreferences.getString("Targetname", "");

    }

    private void init() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_unReadNum = (TextView) findViewById(R.id.tv_unread_count);

        iv_back.setOnClickListener(this);

        //设置接收消息的监听器。
        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());
        Conversation.ConversationType[] conversationTypes = {Conversation.ConversationType.PRIVATE,
                Conversation.ConversationType.GROUP, Conversation.ConversationType.SYSTEM,
                Conversation.ConversationType.PUBLIC_SERVICE, Conversation.ConversationType.APP_PUBLIC_SERVICE};

    }

    private void enterFragment() {
        // The fragment is declared in the layout; setUri tells it which conversation types to
        // show.
        ConversationListFragment fragment = (ConversationListFragment) getSupportFragmentManager().findFragmentById(R.id.conversationlist);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist")
                .appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")//设置群组
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")//设置系统会话
                .build();
        fragment.setUri(uri);
    }

    // 获取融云用户信息
    @Override
    public UserInfo getUserInfo(String userId) {
        // Each lookup first refreshes the current user's profile from the fields loaded in
        // onResume.
        RongIM.getInstance().setCurrentUserInfo(new UserInfo(ry_id, ry_nickname, merchant_icon));
        if (!userId.equals(mTargetId)) return null; // only the looked-up sender is known here
        // The icon string comes from the last successful sender lookup.
        Uri mTargeticons=Uri.parse(mTargeticon);
        return new UserInfo(mTargetId, mTargetname, mTargeticons);
    }

    /**
     * Wraps each received message in a what-0 Message for hander and returns false without
     * handling the message itself.
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        @Override
        public boolean onReceived(io.rong.imlib.model.Message message, int left) {
            Message msg = new Message();
            msg.obj = message;
            msg.what = 0;
            hander.sendMessage(msg);
            return false;
        }


    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity.
     */
    Handler hander = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Only what 0, the received-message case, is handled; other codes are ignored.
            switch (msg.what) {
                // 收到新消息，查询发送者信息
                case 0:
                  findUserById(msg.obj);
                    break;
            }
        }

        ;
    };

    private void findUserById(Object message) {
       // The cast relies on the listener always putting a chat Message into obj.
       io.rong.imlib.model.Message received= (io.rong.imlib.model.Message) message;
        //查询用户融云id
        JSONObject jsonObject = new JSONObject();
        try {
            // The sender's chat id is sent as sslId.
            jsonObject.put("sslId",received.getSenderUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("damai", "findUserById:" + jsonObject.toString() );
        // Form post with code "1068" and the JSON body; a failed request reaches onError and
        // leaves the fields and preferences unchanged.
        OkHttpUtils.post()
                .addParams("code", "1068")
                .addParams("json", jsonObject.toString())
                .url("http://app.example/Api/Index/Index")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getString throws JSONException when resCode or any resData field is
                            // missing, and that ends the update in the catch below.
                            if (jsonObject.getString("resCode").equals("1")) {
                                mTargetId=jsonObject.getJSONObject("resData").getString("id");
                                mTargetname=jsonObject.getJSONObject("resData").getString("nickname");
                                mTargeticon=jsonObject.getJSONObject("resData").getString("head_img");
                                Log.i("damai", "onResponse: "+mTargetname);
                                Log.i("damai", "onResponse: "+mTargeticon);
                                // Only the id and name are persisted; after a restart, onResume
                                // restores those two, while the icon stays null until the next
                                // lookup.
                                SharedPreferences sharedPreferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
                                SharedPreferences.Editor edit=sharedPreferences.edit();
                                edit.putString("TargetId",mTargetId);
                                edit.putString("Targetname",mTargetname);
                                edit.apply();
                                // Registration is repeated after each successful lookup, once the
                                // target fields hold the new sender.
                                RongIM.setUserInfoProvider(ConversationListActivity.this, true);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });



    }


}
