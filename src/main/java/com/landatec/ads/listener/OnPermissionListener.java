package com.landatec.ads.listener;

/**
 * Told the outcome of an ad view's phone-state permission request.
 */
public interface OnPermissionListener {

    void permissionDenied();

    void permissionGranted();
}
