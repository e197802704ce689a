package com.prirarix.whistle.common.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirarix.whistle.common.entity.GlobalConfig;
import com.prirarix.whistle.common.info.DeviceInfo;
import com.prirarix.whistle.common.prefs.PrefsUtils;

import java.util.Locale;

public class WhistleApplication extends Application {
    private static WhistleApplication instance;

    public DeviceInfo deviceInfo;
    /** The app's own config; its defaults until a screen sets them (e.g. login_bind). */
    public GlobalConfig globalConfig;
    private Handler handler;

    public static WhistleApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        deviceInfo = new DeviceInfo();
        globalConfig = new GlobalConfig();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /** The school's domain, stored under "domain" ("" until set). */
    public String getDomain() {
        return PrefsUtils.getString("domain", "");
    }

    public Handler getHandler() {
        return handler;
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
