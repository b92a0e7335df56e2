// Stand-in for the AgentWeb library: global WebView settings helpers.
package com.just.agentweb;

import android.content.Context;

import java.io.File;

/**
 * Clears what WebViews keep on disk.
 */
public class AgentWebConfig {

    /** Deletes the WebView HTTP caches under the app's cache directory. */
    public static void clearDiskCache(Context context) {
        if (context == null) return;
        File[] files = context.getCacheDir().listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith("WebView") || name.startsWith("org.chromium.android_webview")) delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
