// Stand-in for the ShareSDK share SDK (cn.sharesdk.framework), which can't be had here.
package cn.sharesdk.framework;

/** A share target, such as a chat or social network app. */
public class Platform {

    /** The action reported to PlatformActionListener for a share. */
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
