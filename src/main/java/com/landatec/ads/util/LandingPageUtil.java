/*
 * Starts WebAct with the landing url passed as its "url" extra.
 */
package com.landatec.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.landatec.ads.view.WebAct;

/**
 * 打开落地页
 */
public class LandingPageUtil {

    /**
     * Shows url in WebAct; an empty url opens nothing.
     */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, WebAct.class).putExtra("url", url);
        // A non-Activity context, such as the application context, cannot start an activity
        // without FLAG_ACTIVITY_NEW_TASK; an Activity keeps the page in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
