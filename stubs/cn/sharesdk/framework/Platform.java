// Stand-in of the share service (ShareSDK): a platform that reports each share to its listener.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;
    public ShareParams params;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Completes with the params; a share without title or url can't be built: onError. */
    public void share(ShareParams params) {
        this.params = params;
        if (params.get("title") == null || params.get("url") == null) {
            listener.onError(this, ACTION_SHARE, new IllegalArgumentException("a share needs a title and a url"));
        } else {
            ShareSDK.lastShared = this;
            listener.onComplete(this, ACTION_SHARE, params);
        }
    }

    @Override
    public String toString() {
        return name;
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setImagePath(String imagePath) {
            put("imagePath", imagePath);
        }

        public void setUrl(String url) {
            put("url", url);
        }
    }
}
