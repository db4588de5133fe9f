/*
 * Fixes the setup order of every subclass screen in onCreate. The layout is set first, then
 * initView, getData, initEvent and doOther run in that order. It also implements OnClickListener
 * with an empty default, so a subclass can register itself as a listener and override onClick only
 * when it needs to. The helpers cover toasts, an MD5 hex digest, a mobile-number check and the
 * screen width.
 */
package com.dm.xlj.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dm.xlj.util.MakeToast;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Base of the app's screens: sets the layout, then initView, getData, initEvent and doOther.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because finding views there needs the inflated
        // content.
        setContentView(getLayoutID());
        initView();
        getData();
        initEvent();
        doOther();
    }

    public abstract int getLayoutID();

    public abstract void initView();

    public abstract void getData();

    public abstract void initEvent();

    protected abstract void doOther();

    @Override
    public void onClick(View v) {
    }

    public void showToast(Context context, String msg) {
        MakeToast.showToast(context, msg);
    }

    /** The password digest the server expects: 32 lower-case hex digits. */
    public String md5(String text) {
        try {
            // UTF-8 bytes make a non-ASCII input give the same 16-byte digest on every device.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so byte -1 becomes "ff". %02x
                // pads, so 0x0a becomes "0a" and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 must be present on every Java platform, so these checked exceptions
            // are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public boolean isMobileNO(String mobile) {
        // The second digit must be 3 to 9. "13812345678" matches; "12812345678" fails on its
        // second digit, and a 10-digit number fails on length. null gives false.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    public static int getScreenWidth() {
        // System display metrics need no Context; the width is in pixels, not dp.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
