// Stand-in of the share service (ShareSDK): hands out platforms by name and keeps the last share.
package cn.sharesdk.framework;

public class ShareSDK {
    /** The platform of the last completed share (its name and params), for a look afterwards. */
    public static Platform lastShared;

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
