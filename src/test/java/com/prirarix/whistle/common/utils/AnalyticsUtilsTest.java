package com.prirarix.whistle.common.utils;

import android.content.Context;

import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.prefs.PrefsUtils;
import com.umeng.analytics.pro.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUtilsTest {

    @Test
    public void eventsReachUmengWithPrefixAndDomainParams() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        PrefsUtils.put("domain", "abc");
        AnalyticsUtils.countEvent(c, "000");
        // Once the SDK is set up, its event cache is swapped for a list.
        List<String> events = new CopyOnWriteArrayList<>();
        aq.b(c).a(new at() {
            public void a(Object e) { events.add(e.toString().replaceAll("\"ts\":\\d+,", "")); }
            public void a() { }
            public void b() { }
        });
        AnalyticsUtils.countEvent(c, "041", AnalyticsUtils.getDomainParams());
        AnalyticsUtils.durationEvent(c, "050", AnalyticsUtils.getAppNameParams("Mail"), 1200);
        String count = "{\"id\":\"ws_041\",\"__t\":2049,\"domain\":\"abc\"}";
        TestSupport.waitFor(() -> events.contains(count) && events.stream().anyMatch(e -> e.contains("ws_050")
                && e.contains("\"__ct__\":1200") && e.contains("\"domain_app\":\"abc_Mail\"")));
    }
}
