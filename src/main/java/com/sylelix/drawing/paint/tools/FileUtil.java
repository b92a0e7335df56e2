package com.sylelix.drawing.paint.tools;

import android.content.Context;

import com.sylelix.drawing.MyApp;

import java.io.File;

/**
 * Folders of the drawing screen in the app's external files (the storage its callers ask
 * permission for): "fly" (projects), "auto_fly" (auto-saves), "screen" (recordings) and "image"
 * (exported pictures). The internal files/fly folder is the engine's undo store, which it empties.
 */
public class FileUtil {
    /**
     * The folder dir under the app's external files folder (under files/paint when there is no
     * external storage), created if missing.
     */
    public static File getFilePath(Context context, String dir) {
        File ext = context.getExternalFilesDir(null);
        File f = new File(ext != null ? ext : new File(context.getFilesDir(), "paint"), dir);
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
