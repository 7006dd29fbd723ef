package com.landatec.ads.view.skipview;

/**
 * Told when the full-screen ad is done with: skipped, counted down, tapped or failed.
 */
public interface OnFullScreenListener {

    void onSkip();
}
