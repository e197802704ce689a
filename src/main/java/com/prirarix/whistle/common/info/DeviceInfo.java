/*
 * Gathers device maker and model, Android release and the installed version name into a
 * JSONObject.
 */
package com.prirarix.whistle.common.info;

import android.os.Build;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {

    /** The device, system and app version as JSON. */
    public static JSONObject getHiddenInfo() {
        Map<String, String> info = new LinkedHashMap<>();
        // Maker and model are joined by one space; a maker M and model X give "M X".
        info.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("system", "Android " + Build.VERSION.RELEASE);
        // Empty when the package lookup fails, because getVersionName returns "" then.
        info.put("app_version", WhistleUtils.getVersionName(WhistleApplication.getInstance()));
        return new JSONObject(info);
    }
}
