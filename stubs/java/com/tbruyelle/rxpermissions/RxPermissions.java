// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1): runtime permission requests as Observables, through a headless fragment.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxPermissions {
    private static final String TAG = "RxPermissionsStandIn";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits one Boolean: true when every permission is granted. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(new Func1<Permission, Boolean>() {
            @Override
            public Boolean call(Permission p) {
                return p.granted;
            }
        });
    }

    /** Emits one Permission per name; granted ones at once, the others after the system dialog. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(new Observable.OnSubscribe<Permission>() {
            @Override
            public void call(Subscriber<? super Permission> s) {
                List<String> missing = new ArrayList<>();
                for (String p : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, p) == PackageManager.PERMISSION_GRANTED) {
                        s.onNext(new Permission(p, true, false));
                    } else {
                        missing.add(p);
                    }
                }
                // With no names passed this completes at once, so request emits true; the library
                // throws IllegalArgumentException for an empty permission list.
                if (missing.isEmpty()) {
                    s.onCompleted();
                } else {
                    fragment().request(missing.toArray(new String[0]), s);
                }
            }
        });
    }

    private ResultFragment fragment() {
        // The cast fails unless the activity is a FragmentActivity; the library attaches its
        // headless fragment through the plain Activity's fragment manager.
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        ResultFragment f = (ResultFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new ResultFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /** Headless fragment that issues the request and receives onRequestPermissionsResult. */
    public static class ResultFragment extends Fragment {
        private final SparseArray<Subscriber<? super Permission>> subscribers = new SparseArray<>();
        private final SparseArray<String[]> names = new SparseArray<>();
        private int nextCode = 1;

        void request(String[] permissions, Subscriber<? super Permission> s) {
            int code = nextCode++;
            subscribers.put(code, s);
            names.put(code, permissions);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Subscriber<? super Permission> s = subscribers.get(requestCode);
            String[] asked = names.get(requestCode);
            if (s == null) {
                return;
            }
            subscribers.remove(requestCode);
            names.remove(requestCode);
            // An interrupted request comes back with empty arrays: every permission counts as denied.
            for (int i = 0; i < asked.length; i++) {
                boolean granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                s.onNext(new Permission(asked[i], granted, shouldShowRequestPermissionRationale(asked[i])));
            }
            s.onCompleted();
        }
    }
}
