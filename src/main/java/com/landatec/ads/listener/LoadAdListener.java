package com.landatec.ads.listener;

/**
 * Told whether a full-screen ad was loaded.
 */
public interface LoadAdListener {

    void onFailure(String message);

    void onSuccess();
}
