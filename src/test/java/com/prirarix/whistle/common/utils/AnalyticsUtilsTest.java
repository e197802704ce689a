package com.prirarix.whistle.common.utils;

import android.content.Context;

import com.prirarix.whistle.common.prefs.PrefsUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AnalyticsUtilsTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class AnalyticsUtilsTest {

    /** Records what reaches the SDK's entry points. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, Map<String, String> params) {
            events.add(id + new TreeMap<>(params));
        }

        @Implementation
        protected static void onEventValue(Context context, String id, Map<String, String> params, int value) {
            events.add(id + new TreeMap<>(params) + value);
        }
    }

    @Test
    public void eventsReachUmengWithPrefixAndDomainParams() {
        Context context = RuntimeEnvironment.getApplication();
        PrefsUtils.put("domain", "abc");
        AnalyticsUtils.countEvent(context, "041", AnalyticsUtils.getDomainParams());
        AnalyticsUtils.durationEvent(context, "050", AnalyticsUtils.getAppNameParams("Mail"), 1200);
        assertEquals("[ws_041{domain=abc}, ws_050{appname=Mail, domain=abc, domain_app=abc_Mail}1200]",
                ShadowMobclickAgent.events.toString());
    }
}
