/*
 * Writes error messages to logcat under one fixed tag and skips null or empty messages.
 */
package com.landatec.ads.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 日志输出
 */
public class Logger {
    private static final String TAG = "xcyad";

    /**
     * 错误日志输出
     * @param errorMsg 错信息
     */
    public static void logError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            Log.e(TAG, errorMsg);
        }
    }
}
