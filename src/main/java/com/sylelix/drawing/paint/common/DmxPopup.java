package com.sylelix.drawing.paint.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lxj.xpopup.XPopup;
import com.sylelix.drawing.paint.dialog.AlertPickerPopup;

/**
 * Shared popups of the drawing screen.
 */
public class DmxPopup {
    /**
     * Tells the user that storage access was refused and offers the app's system settings page,
     * where it can be granted.
     */
    public static void showStoragePopup(Context context) {
        AlertPickerPopup popup = new AlertPickerPopup(context, true);
        popup.setTitle("Storage permission");
        popup.setContent("Saving and opening drawings needs access to storage. Allow it in the app settings.");
        popup.setOkName("Settings");
        popup.setAlertCallback(new AlertPickerPopup.AlertCallback() {
            @Override
            public void ok() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void cancel() {
            }
        });
        new XPopup.Builder(context).hasStatusBar(false).hasNavigationBar(false).asCustom(popup).show();
    }
}
