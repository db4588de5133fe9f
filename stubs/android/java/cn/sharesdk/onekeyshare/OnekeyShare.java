// Stand-in for the ShareSDK one-key share sheet (cn.sharesdk.onekeyshare), which can't be had here.
// show() lists a few platforms in an AlertDialog. Picking one reports onComplete (or onError when
// ShareSDK.initSDK was not called or nothing was given to share); backing out reports onCancel.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

    /**
     * Only these four targets are offered, whereas the real share sheet lists the platforms
     * enabled in the ShareSDK setup.
     */
    private static final String[] PLATFORMS = {"Wechat", "WechatMoments", "QQ", "SinaWeibo"};
    private static final String[] LABELS = {"微信", "微信朋友圈", "QQ", "新浪微博"};

    private final HashMap<String, Object> params = new HashMap<>();
    private PlatformActionListener callback;

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    /** Authorize through a web page instead of the platform's app. The stand-in never authorizes. */
    public void disableSSOWhenAuthorize() {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(LABELS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(new Platform(PLATFORMS[which]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel(null, Platform.ACTION_SHARE);
                        }
                    }
                })
                .show();
    }

    /**
     * Nothing is sent to the chosen platform. Success is reported at once, with the given fields
     * plus the platform name as the result, whereas the real SDK first shares through that
     * platform.
     */
    private void share(Platform platform) {
        if (callback == null) {
            return;
        }
        if (!ShareSDK.isInitialized()) {
            callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("ShareSDK.initSDK not called"));
            return;
        }
        if (isEmpty("title") && isEmpty("text") && isEmpty("imageUrl") && isEmpty("url")) {
            callback.onError(platform, Platform.ACTION_SHARE, new IllegalStateException("nothing to share"));
            return;
        }
        HashMap<String, Object> result = new HashMap<>(params);
        result.put("platform", platform.getName());
        callback.onComplete(platform, Platform.ACTION_SHARE, result);
    }

    private boolean isEmpty(String key) {
        return TextUtils.isEmpty((CharSequence) params.get(key));
    }
}
