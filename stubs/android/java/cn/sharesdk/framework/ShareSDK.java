// Stand-in for the ShareSDK share SDK (cn.sharesdk.framework), which can't be had here.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    /** Readies the SDK; sharing reports an error until this is called. */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return appContext != null;
    }
}
