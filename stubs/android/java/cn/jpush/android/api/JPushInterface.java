// Stand-in for the JPush push SDK (cn.jpush.android.api), which can't be had here.
// Written from the app's calls only: no push is received; the registration id is made
// once per install and kept in a SharedPreferences file of its own.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class JPushInterface {

    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    /** Called from an activity's onResume: makes sure this install is registered. */
    public static void onResume(Context context) {
        getRegistrationID(context);
    }

    /** Called from an activity's onPause. The stand-in keeps no page statistics. */
    public static void onPause(Context context) {
    }

    /** The registration id of this install, made on first use and kept from then on. */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            byte[] bytes = new byte[10];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            id = sb.toString();
            prefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
