/*
 * Stand-in for the permission request that the app names com.yanzhenjie.permission.b_2, which no
 * registry here serves: b_2.a(context).a(permissions).a(onGranted).b(onDenied).a() answers at once
 * when all are held, else asks the system through PermissionActivity.
 */
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class b_2 {

    /**
     * The request that PermissionActivity answers.
     */
    static b_2 pending;

    private final Context context;
    private String[] permissions;
    private a_2 onGranted;
    private a_2 onDenied;

    private b_2(Context context) {
        this.context = context;
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    public b_2 a(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public b_2 a(a_2 onGranted) {
        this.onGranted = onGranted;
        return this;
    }

    public b_2 b(a_2 onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public void a() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answer(new ArrayList<>(Arrays.asList(permissions)), new ArrayList<String>());
            return;
        }
        pending = this;
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.KEY_PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    void answer(List<String> granted, List<String> denied) {
        if (denied.isEmpty()) {
            if (onGranted != null) {
                onGranted.a(granted);
            }
        } else if (onDenied != null) {
            onDenied.a(denied);
        }
    }
}
