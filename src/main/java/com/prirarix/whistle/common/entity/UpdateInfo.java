package com.prirarix.whistle.common.entity;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

/** The latest version, its APK's url and md5, and whether updating is forced. */
public class UpdateInfo {
    private String version;
    private String url;
    private String md5;
    private String description;
    private boolean force;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    public boolean forceUpdate() {
        return force;
    }

    /** Whether the server's version is newer than the installed one, compared part by part. */
    public boolean needUpdate() {
        if (version == null) {
            return false;
        }
        String[] server = version.trim().split("\\.");
        String[] local = WhistleUtils.getVersionName(WhistleApplication.getInstance()).split("\\.");
        for (int i = 0; i < Math.max(server.length, local.length); i++) {
            int s = i < server.length ? Integer.parseInt(server[i]) : 0;
            int l = i < local.length ? Integer.parseInt(local[i]) : 0;
            if (s != l) {
                return s > l;
            }
        }
        return false;
    }
}
