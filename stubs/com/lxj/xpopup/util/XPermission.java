// Stand-in for the XPopup library: asks for runtime permissions and reports all-granted or denied.
package com.lxj.xpopup.util;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * create(context, permissions...).callback(cb).request(): permissions already held are taken from
 * Android's own state; the missing ones are requested through a headless fragment of the activity,
 * and cb hears onGranted when every one is held, else onDenied. "STORAGE" stands for the read and
 * write external storage permissions.
 */
public final class XPermission {
    private static final String TAG = "XPermission.RequestFragment";
    private final Context context;
    private final Set<String> permissions = new LinkedHashSet<>();
    private SimpleCallback callback;

    private XPermission(Context context, String... permissions) {
        this.context = context;
        for (String permission : permissions) {
            if ("STORAGE".equals(permission)) {
                this.permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                this.permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                this.permissions.add(permission);
            }
        }
    }

    public static XPermission create(Context context, String... permissions) {
        return new XPermission(context, permissions);
    }

    public XPermission callback(SimpleCallback callback) {
        this.callback = callback;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        FragmentActivity activity = findActivity(context);
        // When permissions are missing and the context has no FragmentActivity behind it, this
        // stub reports onDenied at once. The library instead runs the request in its own
        // transparent activity, so it can also ask from a context that is not a FragmentActivity.
        if (missing.isEmpty() || activity == null) {
            report(missing.isEmpty());
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        fragment.request(missing.toArray(new String[0]), this);
    }

    private void report(boolean granted) {
        if (callback == null) return;
        if (granted) callback.onGranted();
        else callback.onDenied();
    }

    private static FragmentActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) return (FragmentActivity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Result of a permission request. */
    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    /** Headless fragment that owns the system permission request and hands back its result. */
    public static class RequestFragment extends Fragment {
        private final List<XPermission> pending = new ArrayList<>();

        void request(String[] permissions, XPermission owner) {
            pending.add(owner);
            requestPermissions(permissions, pending.size());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode < 1 || requestCode > pending.size()) return;
            XPermission owner = pending.get(requestCode - 1);
            pending.set(requestCode - 1, null);
            if (owner == null) return;
            boolean granted = grantResults.length > 0 && grantResults.length == permissions.length;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            owner.report(granted);
        }
    }
}
