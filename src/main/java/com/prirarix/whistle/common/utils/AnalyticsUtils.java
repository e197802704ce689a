/*
 * Sends event counts and timed events to the MobclickAgent analytics library, always adding the
 * prefix "ws_" to the event id and writing a debug log first. The map builders make the key/value
 * parameters that go with these events, mostly from the application's current domain. getAppParams
 * and getAppTypeParams both start from getAppNameParams, so the keys they share are always built
 * the same way. The static initializer turns on the library's debug mode once, when the class is
 * first used.
 */
package com.prirarix.whistle.common.utils;

import android.content.Context;

import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.info.DeviceInfo;
import com.prirarix.whistle.common.entity.AppBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装了对umeng事件统计的调用api
 */
public abstract class AnalyticsUtils {
    private static final String TAG = AnalyticsUtils.class.getSimpleName();

    static {
        // A static initializer runs before any static method of the class, so debug mode is
        // already on when the first event is sent.
        MobclickAgent.setDebugMode(true);
    }

    /**
     * 计数事件
     *
     * @param params  参数。key，value
     */
    public static void countEvent(Context context, String id, Map<String, String> params) {
        LogUtils.debug(TAG, "onCountEvent " + id + "    map:" + params);
        // The id gets the "ws_" prefix here, so countEvent(ctx, "open", m) is reported as
        // "ws_open"; the other two senders add the same prefix.
        MobclickAgent.onEvent(context, "ws_" + id, params);
    }

    /**
     * 计数事件
     */
    public static void countEvent(Context context, String id) {
        LogUtils.debug(TAG, "onCountEvent " + id);
        MobclickAgent.onEvent(context, "ws_" + id);
    }

    /**
     * 计时事件
     */
    public static void durationEvent(Context context, String id, Map<String, String> params, int duration) {
        LogUtils.debug(TAG, "onDurationEvent " + id + "   du:" + duration + "    map:" + params);
        // The duration is sent as the numeric value of the event, together with the parameter map.
        MobclickAgent.onEventValue(context, "ws_" + id, params, duration);
    }

    public static Map<String, String> getAppNameParams(String appName) {
        Map<String, String> appNameMap = new HashMap<>();
        String domain = WhistleApplication.getInstance().getDomain();
        appNameMap.put("domain", domain);
        appNameMap.put("appname", appName);
        // Combined key for grouping by both fields, e.g. domain "a" and app "chat" give "a_chat";
        // a null domain becomes the text "null_chat" through string concatenation.
        appNameMap.put("domain_app", domain + "_" + appName);
        return appNameMap;
    }

    public static Map<String, String> getHiddenInfoParams() {
        Map<String, String> params = new HashMap<>();
        DeviceInfo deviceInfo = WhistleApplication.getInstance().deviceInfo;
        // The value is the string form of the static DeviceInfo.getHiddenInfo() result.
        params.put("hidden_info", DeviceInfo.getHiddenInfo().toString());
        return params;
    }

    public static Map<String, String> getDomainParams() {
        Map<String, String> domainMap = new HashMap<>();
        domainMap.put("domain", WhistleApplication.getInstance().getDomain());
        return domainMap;
    }

    public static Map<String, String> getAppParams(AppBean appBean) {
        return getAppNameParams(appBean.getApp_name());
    }

    public static Map<String, String> getAppTypeParams(AppBean appBean, String appType) {
        String domain = WhistleApplication.getInstance().getDomain();
        // Starts from the three app-name keys and adds two more, so the map holds five entries,
        // e.g. app type "game" in domain "a" adds "domain_app_type" = "a_game".
        Map<String, String> appTypeMap = getAppNameParams(appBean.getApp_name());
        appTypeMap.put("app_type", appType);
        appTypeMap.put("domain_app_type", domain + "_" + appType);
        return appTypeMap;
    }

}
