// Stand-in for the Umeng analytics SDK's UMConfigure: the served SDK's bytecode fails the JVM's verifier, so
// it cannot load here. It keeps the settings it is given and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean logEnabled;

    public static void preInit(Context context, String appKey, String channel) {
        log("preInit");
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        log("init");
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    static void log(String msg) {
        if (logEnabled) {
            Log.d("UMConfigure", msg);
        }
    }
}
