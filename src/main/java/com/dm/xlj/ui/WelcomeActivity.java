/*
 * Splash screen that picks the first screen. It reads the stored userId and "first" values and
 * sets "updata" to "1". On the first launch it stores "first" as "true" and opens login only when
 * the image is tapped. On later launches a thread waits one second and then messages the handler.
 * The handler opens LoginPswActivity when no userId is stored, otherwise MainTabActivity, and
 * closes the splash. Pause and resume are also passed on to JPushInterface.
 */
package com.dm.xlj.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.dm.xlj.R;
import com.dm.xlj.ui.login.LoginPswActivity;
import com.dm.xlj.ui.tabhost.MainTabActivity;
import com.dm.xlj.widget.StatusBarCompat;

public class WelcomeActivity extends CheckPermissionsActivity{


    private static final String TAG = "WelcomeActivity";
    private ImageView iv_welcome_car;
    SharedPreferences preferences;
    private String userId, first;

    @SuppressLint("HandlerLeak")
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (TextUtils.isEmpty(userId)){
                startActivity(new Intent(WelcomeActivity.this, LoginPswActivity.class));
                finish();
            }else {
                startActivity(new Intent(WelcomeActivity.this, MainTabActivity.class));
                finish();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.translucentStatusBar(this);
        setContentView(R.layout.activity_welcome);
        // A new activity instance has no preferences yet, so this block runs on every onCreate.
        if (preferences == null) {
            preferences = getSharedPreferences("USER", MODE_PRIVATE);
            userId = preferences.getString("userId", "");
            first = preferences.getString("first", "");
            SharedPreferences.Editor edt = preferences.edit();
            edt.putString("updata", "1");
            // commit writes synchronously before the screen is set up.
            edt.commit();
        }
        settingPager();
    }


    private void settingPager() {
        iv_welcome_car = (ImageView) findViewById(R.id.iv_welcome_car);
        if (TextUtils.isEmpty(first)) {
            SharedPreferences preferences = getSharedPreferences("USER", MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("first", "true");
            editor.apply();

            // On a first launch this path always leads to login, whatever userId is stored.
            iv_welcome_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WelcomeActivity.this, LoginPswActivity.class));
                    finish();
                }
            });
        } else {
            new MyThread().start();
        }
    }


    @Override
    public void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }

    class MyThread extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                // The one-second delay is the splash duration; message code 1 is never read by the
                // handler.
                sleep(1000);
                handler.sendEmptyMessage(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
