/*
 * Keeps one shared horizontal progress dialog with a maximum of 100: the first showProgress builds
 * and shows it, later calls move its bar, and dismiss closes and drops it.
 */
package com.landatec.ads.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 下载进度
 *
 */
public class DownloadDialog {
    private static DownloadDialog instance;

    public static DownloadDialog getInstance() {
        if (instance == null) {
            instance = new DownloadDialog();
        }
        return instance;
    }

    /**
     * The progress passed on the call that creates the dialog is not applied; the bar starts at 0
     * and only later calls set it.
     */
    public void showProgress(Context ctx, int progress) {
        if (dialog == null) {
            dialog = new ProgressDialog(ctx);
            dialog.setTitle("下载");
            dialog.setMax(100);
            dialog.setProgress(0);
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.show();
        } else {
            dialog.setProgress(progress);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        // Dropped, so the next showProgress shows a new dialog and no activity is held.
        dialog = null;
    }

    private ProgressDialog dialog;
}
