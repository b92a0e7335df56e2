package com.sylelix.drawing.paint.tools;

import android.content.Context;

import com.sylelix.drawing.MyApp;

import java.io.File;

/**
 * Folders of the drawing screen inside the app's files: "fly" (projects), "auto_fly" (auto-saves),
 * "screen" (recordings) and "image" (exported pictures).
 */
public class FileUtil {
    /**
     * The folder dir under the app's files folder, created if missing.
     */
    public static File getFilePath(Context context, String dir) {
        File f = new File(context.getFilesDir(), dir);
        if (!f.exists()) f.mkdirs();
        return f;
    }

    /**
     * A file named name in the "image" folder; an older file of that name is replaced by the
     * caller's write.
     */
    public static File createFile(String name) {
        return new File(getFilePath(MyApp.getContext(), "image"), name);
    }
}
