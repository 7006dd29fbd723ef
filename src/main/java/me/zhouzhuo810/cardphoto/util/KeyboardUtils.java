/*
 * Shows or hides the soft keyboard for a given view through the application's InputMethodManager,
 * doing nothing when that service is unavailable.
 */
package me.zhouzhuo810.cardphoto.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import me.zhouzhuo810.cardphoto.MyApplication;

public class KeyboardUtils {
    public static void showKeyboard(View view) {
        InputMethodManager inputManager =
                (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager == null) return;

        // The view must be focusable and hold focus first, since showSoftInput targets the focused
        // view; SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        inputManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    public static void hideKeyboard(View v) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) MyApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) return;

        // Hides whichever keyboard is attached to this view's window, so any view in that window
        // can be passed.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
