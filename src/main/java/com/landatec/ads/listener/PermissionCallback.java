package com.landatec.ads.listener;

/**
 * What PermissionManager tells a caller of requestPhoneState.
 */
public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
