// Stand-in for the RxPermissions library: runtime permission requests as RxJava 2 streams.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Asks for runtime permissions on behalf of an activity. Each subscription to requestEach checks
 * Android's permission state, emits the permissions already held as granted, asks the system for
 * the rest through a headless fragment, emits those with the user's answer, and completes.
 * Subscribe on the main thread.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions.RequestFragment";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /** One Permission per name, in the order held ones first, then the requested ones. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                    emitter.onNext(new Permission(permission, true));
                } else {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onComplete();
                return;
            }
            FragmentManager fm = activity.getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(missing.toArray(new String[0]), emitter);
        });
    }

    /** Headless fragment that owns the system permission request and emits its result. */
    public static class RequestFragment extends Fragment {
        private final List<ObservableEmitter<Permission>> pending = new ArrayList<>();
        private final List<String[]> pendingNames = new ArrayList<>();

        void request(String[] permissions, ObservableEmitter<Permission> emitter) {
            pending.add(emitter);
            pendingNames.add(permissions);
            requestPermissions(permissions, pending.size());
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode < 1 || requestCode > pending.size()) return;
            ObservableEmitter<Permission> emitter = pending.get(requestCode - 1);
            pending.set(requestCode - 1, null);
            if (emitter == null || emitter.isDisposed()) return;
            // An interrupted request comes back empty: every name asked for counts as denied.
            if (permissions.length == 0) permissions = pendingNames.get(requestCode - 1);
            for (int i = 0; i < permissions.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                emitter.onNext(new Permission(permissions[i], granted));
            }
            emitter.onComplete();
        }
    }
}
