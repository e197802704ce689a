package com.prirarix.whistle;

import android.support.v4.content.FileProvider;

import com.prirarix.whistle.common.app.WhistleApplication;

import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** The app under test: FileProvider's static cache would keep an earlier test's temp dirs. */
public class TestWhistleApplication extends WhistleApplication {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        super.onCreate();
    }
}
