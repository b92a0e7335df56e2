// Stand-in for the Umeng analytics SDK's MobclickAgent: the served SDK cannot load on the JVM. Events are
// logged, never sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", eventId);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.d("MobclickAgent", eventId + " " + map);
    }

    public static void onProfileSignIn(String userId) {
        Log.d("MobclickAgent", "sign in " + userId);
    }

    public static void onProfileSignOff() {
        Log.d("MobclickAgent", "sign off");
    }
}
