package com.landatec.ads.view.skipview;

/**
 * Told when a SkipButton's countdown reaches zero.
 */
public interface OnReciprocalListener {

    void onReciprocalFinish();
}
