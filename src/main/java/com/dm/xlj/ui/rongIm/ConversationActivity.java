/*
 * Shows a chat screen whose header text is the "title" query parameter of the launching intent's
 * data URI, with a back button that closes it.
 */
package com.dm.xlj.ui.rongIm;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.xlj.R;

import io.rong.imlib.model.Conversation;

public class ConversationActivity extends FragmentActivity  {
    private  String mTargetIds;

    private  String mTargetId;

    private  String mTargetTitle;

    /**
     * 会话类型
     */
    private  Conversation.ConversationType mConversationType;

    private TextView tv_name;
    private ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_conversation);
        init();
    }

    private void init() {
        // Requires the intent to carry a data URI; a URI ending in ?title=Support shows "Support",
        // and a missing parameter gives null.
        mTargetTitle= getIntent().getData().getQueryParameter("title");
        Log.i("damai", "init: "+getIntent().getData().getQueryParameter("title"));
         // targetId is only logged here; nothing in this class stores or uses it.
         Log.i("damai", "init: "+getIntent().getData().getQueryParameter("targetId"));
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_back=(ImageView) findViewById(R.id.iv_back);

        tv_name.setText(mTargetTitle);
        // The back arrow just finishes the activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
            }


}
