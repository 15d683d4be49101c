// Stand-in for the RxPermissions copy bundled with PictureSelector (missing from the served v2.7.3-rc10): only the members this app calls.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

/**
 * Asks for runtime permissions through a headless fragment added to the given activity (it must
 * be a FragmentActivity).
 */
public class RxPermissions {
    static final String TAG = RxPermissions.class.getName();

    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /**
     * On subscribe, asks the user for the permissions not yet granted and emits once: true only if
     * all of them are granted. Subscribe on the main thread.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                return getPermissionsFragment().request(missing.toArray(new String[0]));
            }
        });
    }

    private boolean isGranted(String permission) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private RxPermissionsFragment getPermissionsFragment() {
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        RxPermissionsFragment permissionsFragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
        if (permissionsFragment == null) {
            permissionsFragment = new RxPermissionsFragment();
            fm.beginTransaction().add(permissionsFragment, TAG).commitNowAllowingStateLoss();
        }
        return permissionsFragment;
    }
}
