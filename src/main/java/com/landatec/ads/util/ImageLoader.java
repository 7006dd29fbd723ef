/*
 * Loads an image from a link into an ImageView through a chained call that is given a callback
 * object whose first method resizes the view. That method stretches the image to fill the view and
 * sets the view's height so the drawable keeps its aspect ratio at the view's current width. It
 * then reports the new content height to the optional listener.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a.a.c_2;

/***
 * 加载图片, 并按ImageView宽度等比调整其高度
 */
public class ImageLoader {
    public interface ProgressListener {
        void onProgress(int height);
    }

    public interface LoadCallback {
        void onReady();
    }

    public static void loadImage(final Context context, String imageLink, final ImageView imageView, final ProgressListener listener) {
        c_2.c(context)
            .b(imageLink)
            .a(new com.a.a.g.f<Drawable>() {
                @Override
                public boolean a(Drawable resource, Object model, com.a.a.g.a.n<Drawable> target, com.a.a.c.a_2 dataSource, boolean isFirstResource) {
                    if (null == imageView) {
                        return false;
                    }

                    if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    ViewGroup.LayoutParams params = imageView.getLayoutParams();
                    int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                    // Example: a 400-pixel-wide view with 10 pixels of padding on each side has vw
                    // 380; a 760x500 drawable gives scale 0.5 and vh 250, and the top and bottom
                    // padding are added back to the layout height.
                    float scale = (float) vw / resource.getIntrinsicWidth();
                    int vh = Math.round(resource.getIntrinsicHeight() * scale);
                    params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
                    imageView.setLayoutParams(params);

                    if (null != listener) {
                        listener.onProgress(vh);
                    }

                    return false;
                }

                @Override
                public boolean a(@Nullable com.a.a.c.b.p exception, Object model, com.a.a.g.a.n<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            })
            .a(imageView);
    }
}
