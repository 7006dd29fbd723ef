/*
 * Requests READ_PHONE_STATE at run time and passes the result to every caller that asked for it.
 * Callers that ask while the permission is missing are queued in listeners, and the requesting
 * flag lets only the first of them start a request while the later ones wait for its answer. A
 * grant calls onPermissionGranted on each queued callback through notifyAllListeners, a denial
 * calls onPermissionDenied, and both empty the queue.
 */
package com.landatec.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.landatec.ads.listener.PermissionCallback;
import com.yanzhenjie.permission.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * android 6.0动态权限的封装
 */
public class PermissionManager {
    private static PermissionManager instance;
    private boolean requesting = false;
    private List<PermissionCallback> listeners;

    private PermissionManager() {
        listeners = new ArrayList<>();
        requesting = false;
    }

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private static boolean hasPhoneStatePermission(Context context) {
        // A null context counts as not granted.
        return context != null && hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean hasPermission(Context context, String permission) {
        int rc = context.getPackageManager().checkPermission(permission, PackageUtils.getPackageName(context));
        return rc == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPhoneState(Context ctx, final PermissionCallback callback) {
        if (hasPhoneStatePermission(ctx)) {
            // When the permission is already granted, the callback is answered at once and never
            // queued.
            callback.onPermissionGranted();
            return;
        } else {
            listeners.add(callback);
            if (requesting == false) {
                b_2.a(ctx).a(Manifest.permission.READ_PHONE_STATE)
                        .a(new com.yanzhenjie.permission.a_2() {
                            @Override
                            public void a(List<String> grantedPermissions) {
                                // Clearing the flag lets the next call made while the permission
                                // is missing start a fresh request; if the list lacks the
                                // permission, the queued callbacks are left waiting.
                                requesting = false;
                                if (grantedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                                    notifyAllListeners();
                                }
                            }
                        })
                        .b(new com.yanzhenjie.permission.a_2() {
                            @Override
                            public void a(List<String> denyPermissions) {
                                requesting = false;
                                if (denyPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                                    // On denial every queued caller is told, and the list is
                                    // emptied as on a grant.
                                    for (PermissionCallback listener : listeners) {
                                        listener.onPermissionDenied();
                                    }
                                    listeners.clear();
                                }
                            }
                        })
                        .a();
                requesting = true;
            }
        }
    }

    /**
     * Each queued callback is told of the grant once, then the list is cleared so a later grant
     * does not tell it again.
     */
    public void notifyAllListeners() {
        for (PermissionCallback listener : listeners) {
            listener.onPermissionGranted();
        }
        listeners.clear();
    }
}
