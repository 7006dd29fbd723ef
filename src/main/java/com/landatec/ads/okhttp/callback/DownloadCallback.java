/*
 * Abstract callback a download reports to: progress as current and total lengths, the resulting
 * File, or a failure message.
 */
package com.landatec.ads.okhttp.callback;

import java.io.File;

public abstract class DownloadCallback {

    public abstract void onSuccess(File result);

    public abstract void onProgress(long currentLength, long totalLength);

    public abstract void onFailure(String msg);

}
