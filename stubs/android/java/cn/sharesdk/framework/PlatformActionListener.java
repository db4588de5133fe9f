// Stand-in for the ShareSDK share SDK (cn.sharesdk.framework), which can't be had here.
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a share ended, on the main thread. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
