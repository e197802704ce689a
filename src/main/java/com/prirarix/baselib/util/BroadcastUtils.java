package com.prirarix.baselib.util;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.prirarix.whistle.common.app.WhistleApplication;

/**
 * App-wide broadcasts over the application's LocalBroadcastManager (delivered when the main
 * looper runs). Extras: sendBroadcast(action, String) puts the value as String extra "value";
 * sendBroadcast(action, Bundle) puts the bundle's extras (e.g. "msg_id"); send(action) has none.
 */
public final class BroadcastUtils {
    public static final String EXTRA_VALUE = "value";

    private static LocalBroadcastManager manager() {
        return LocalBroadcastManager.getInstance(WhistleApplication.getInstance());
    }

    public static void sendBroadcast(String action, String value) {
        manager().sendBroadcast(new Intent(action).putExtra(EXTRA_VALUE, value));
    }

    public static void sendBroadcast(String action, Bundle extras) {
        manager().sendBroadcast(new Intent(action).putExtras(extras));
    }

    public static void send(String action) {
        manager().sendBroadcast(new Intent(action));
    }

    public static void register(BroadcastReceiver receiver, String action) {
        manager().registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregister(BroadcastReceiver receiver) {
        manager().unregisterReceiver(receiver);
    }
}
