/*
 * Stand-in for PhotoView's OnOutsidePhotoTapListener, which no registry here serves.
 */
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}
