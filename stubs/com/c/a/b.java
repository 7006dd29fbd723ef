/*
 * Stand-in for the logger that the app names com.c.a.b, which no registry here serves.
 */
package com.c.a;

import android.util.Log;

public class b {

    public static void a(String message) {
        Log.d("Logger", message);
    }
}
