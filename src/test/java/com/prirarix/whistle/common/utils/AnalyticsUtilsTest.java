/*
 * Checks that AnalyticsUtils hands events to the Umeng SDK, that the SDK then stores them on disk
 * in a file containing the manifest's app key, and that no "Appkey" message is logged under the
 * MobclickAgent tag. It also checks the parameter map built for app-name events. The Config line
 * makes Robolectric load the SDK's package through its instrumenting class loader.
 */
package com.prirarix.whistle.common.utils;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import com.prirarix.whistle.TestSupport;
import com.prirarix.whistle.common.prefs.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// A sandbox of its own: the SDK keeps the first Application it meets in its statics.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.umeng.analytics")
public class AnalyticsUtilsTest {

    /** The SDK takes the events and keeps them, in an envelope under the manifest's key, to send. */
    @Test
    public void eventsAreKeptByUmengUnderTheAppKey() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // The key is read from the manifest meta-data, so the assertion does not hardcode it.
        String appKey = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("UMENG_APPKEY");
        // The domain "abc" feeds both parameter helpers used below.
        PrefsUtils.put("domain", "abc");
        AnalyticsUtils.countEvent(context, "041", AnalyticsUtils.getDomainParams());
        AnalyticsUtils.durationEvent(context, "050", AnalyticsUtils.getAppNameParams("Mail"), 1200);
        File cache = new File(context.getFilesDir(), ".um");
        // The SDK writes its cache files under files/.um in the background, so the test polls
        // until at least one file exists.
        TestSupport.waitFor(() -> cache.list() != null && cache.list().length > 0);
        // ISO-8859-1 maps each byte to one character, so the binary file can be searched for the
        // ASCII key without decoding errors.
        assertTrue(new String(Files.readAllBytes(cache.listFiles()[0].toPath()), "ISO-8859-1").contains(appKey));
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().noneMatch(l -> l.msg.contains("Appkey")));
        // The TreeMap sorts the keys, so the comparison does not depend on map order; domain_app
        // joins the domain and the app name with an underscore, "abc" + "_" + "Mail".
        assertEquals("{appname=Mail, domain=abc, domain_app=abc_Mail}",
                new TreeMap<>(AnalyticsUtils.getAppNameParams("Mail")).toString());
    }
}
