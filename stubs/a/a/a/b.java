/*
 * Stand-in for the swipe-back helper that the app names a.a.a.b, which no registry here serves.
 * It has no swipe gesture: it opens the next screen and goes back, and a swipe is never under way.
 */
package a.a.a;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

public class b {

    private final Activity activity;

    public b(Activity activity, a_2 delegate) {
        this.activity = activity;
    }

    /**
     * Sets the helper up for the application; without a gesture there is nothing to keep.
     */
    public static void a(Application application, List<Class<? extends View>> problemViewClasses) {
    }

    // The gesture's settings: swipe enabled, edge only, shadow and its drawable, shadow alpha,
    // parallax, threshold, navigation bar. Without a gesture they change nothing.
    public void a(boolean swipeBackEnable) {
    }

    public void b(boolean isOnlyTrackingLeftEdge) {
    }

    public void c(boolean isWeChatStyle) {
    }

    public void a(int shadowResId) {
    }

    public void d(boolean isNeedShowShadow) {
    }

    public void e(boolean isShadowAlphaGradient) {
    }

    public void a(float threshold) {
    }

    public void f(boolean isNavigationBarOverlap) {
    }

    /**
     * Whether a swipe is under way.
     */
    public boolean a() {
        return false;
    }

    public void a(Intent intent) {
        activity.startActivity(intent);
    }

    public void a(Class<?> activityClass) {
        a(new Intent(activity, activityClass));
    }

    /**
     * Goes back: the activity finishes.
     */
    public void e() {
        activity.finish();
    }

    /**
     * Finishes the activity after a completed swipe.
     */
    public void f() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    public interface a_2 {
        /**
         * Whether the screen takes the swipe-back gesture.
         */
        boolean a();

        void a(float progress);

        void b();

        void c();
    }
}
