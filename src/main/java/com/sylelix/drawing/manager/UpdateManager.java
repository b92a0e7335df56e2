/*
 * showDialog stores the dialog and wires its update button to download. download reports progress
 * into that same dialog and, once the file is complete, calls install. The dialog and downloading
 * fields are shared by these steps, so a second showDialog on the same instance redirects progress
 * to the newer dialog.
 */
package com.sylelix.drawing.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.sylelix.drawing.R;
import com.sylelix.drawing.bean.common.GetApkBean;
import com.sylelix.drawing.dialog.NewVersionDialog2;
import com.sylelix.drawing.download.DownInfo;
import com.sylelix.drawing.download.HttpDownManager;
import com.sylelix.drawing.download.HttpDownOnNextListener;
import com.sylelix.drawing.utils.LogUtil;
import com.sylelix.drawing.utils.Utils;
import com.sylelix.drawing.widget.CustomToast;

import java.io.File;

/**
 * The new-version dialog: shows the version and its notes, downloads the apk with progress when
 * the update button is tapped, then hands it to the package installer. A forced update has no
 * close button.
 */
public class UpdateManager {

    /**
     * Must match the authority of a FileProvider declared in the manifest; otherwise getUriForFile
     * throws and install only logs the failure.
     */
    private static final String FILE_PROVIDER = "com.sylelix.drawing.fileprovider";
    private static final String TAG_DIALOG = "new_version";

    private NewVersionDialog2 dialog;
    private boolean downloading;

    /**
     * cancelListener runs when the user closes the dialog without updating.
     */
    public void showDialog(Activity activity, GetApkBean.ApkInfo apkInfo, DialogInterface.OnCancelListener cancelListener) {
        // A FragmentActivity is required because the dialog is shown through the support fragment
        // manager.
        if (!(activity instanceof FragmentActivity) || apkInfo == null || !Utils.isActivityValid(activity)) {
            return;
        }
        dialog = NewVersionDialog2.newInstance().setVersion(apkInfo);
        dialog.setOnUpgradeListener(() -> download(activity, apkInfo));
        // showNow commits synchronously, so the dialog's view exists right after this call and the
        // close button can be looked up.
        dialog.showNow(((FragmentActivity) activity).getSupportFragmentManager(), TAG_DIALOG);
        View close = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.iv_dialog_delete);
        if (close == null) {
            return;
        }
        if (apkInfo.isForce_update()) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(v -> {
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog.getDialog());
                }
                dialog.dismissAllowingStateLoss();
            });
        }
    }

    private void download(Activity activity, GetApkBean.ApkInfo apkInfo) {
        String url = apkInfo.getDownload_url();
        // Guards against repeated taps starting parallel downloads of the same file. The flag is
        // cleared again in onComplete and onError.
        if (downloading || TextUtils.isEmpty(url)) {
            return;
        }
        downloading = true;
        // The app-specific external directory needs no storage permission but can be null when
        // external storage is unavailable; the internal files directory is then used instead.
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "download");
        }
        // The name depends only on the version number, so version_num 25 always saves to
        // app_25.apk and a retry writes to the same path.
        final File apk = new File(dir, "app_" + apkInfo.getVersion_num() + ".apk");
        DownInfo info = new DownInfo();
        info.setUrl(url);
        info.setSavePath(apk.getAbsolutePath());
        info.setUpdateProgress(true);
        info.setListener(new HttpDownOnNextListener<DownInfo>() {
            @Override
            public void onStart() {
                dialog.setProgressSafely(0);
            }

            @Override
            public void onNext(DownInfo downInfo) {
            }

            @Override
            public void updateProgress(long readLength, long countLength) {
                // An unknown or zero total is skipped to avoid dividing by zero. Multiplying in
                // long before the int cast keeps big files exact: 5242880 of 20971520 bytes gives
                // 25.
                if (countLength > 0) {
                    dialog.setProgressSafely((int) (readLength * 100 / countLength));
                }
            }

            @Override
            public void onComplete() {
                downloading = false;
                dialog.setProgressSafely(100);
                install(activity, apk);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                downloading = false;
                CustomToast.showToast("下载失败，请重试");
            }
        });
        HttpDownManager.getInstance().startDown(info);
    }

    private void install(Activity activity, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, FILE_PROVIDER, apk);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // Needed because the installer may be launched from a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // A failed launch, for example no app to handle the intent, is only logged; the user
            // sees no message.
            LogUtil.e("httpm install failed: " + e);
        }
    }
}
