/*
 * Prints rather than asserts: it grants the phone-state permission, waits until the splash shows
 * its ad and a pv report is counted, and runs the main looper past the countdown. It then builds
 * MainActivity from the intent the splash started and lists the folder rows it lays out.
 */
package me.zhouzhuo810.cardphoto;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatec.ads.api.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import adserver.AdServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start: MyApplication and the launcher activity under Robolectric, the ad server
 * stand-in on loopback, through the splash to MainActivity, printing what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AdServer adServer = new AdServer();
        AdConfig.serverUrl = adServer.url();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("ad server on " + adServer.url());
        // The user grants the phone-state permission that the splash asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ImageView adImage = splash.get().findViewById(R.id.full_screen_img);
        // Polls with TestHelper.until because the picture and the pv report arrive from other
        // threads.
        TestHelper.until(() -> adImage.getDrawable() != null && adServer.pvCount.get() > 0);
        TextView skip = splash.get().findViewById(R.id.skip_btn);
        System.out.println("SplashActivity: ad picture " + adImage.getDrawable().getIntrinsicWidth() + "x"
                + adImage.getDrawable().getIntrinsicHeight() + ", skip button \"" + skip.getText() + "\"");

        // Six seconds of simulated time cover the five-second skip countdown, after which the
        // splash starts MainActivity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("SplashActivity finished: " + splash.get().isFinishing() + ", next: " + next.getComponent().getShortClassName());

        // Built from the splash's own intent, so MainActivity sees whatever extras the splash put
        // in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView folders = main.findViewById(R.id.rv_folder);
        System.out.println("MainActivity: " + folders.getAdapter().getItemCount() + " folders");
        // getChildCount counts only the rows laid out on screen, so this can print fewer names
        // than the adapter's count above.
        for (int i = 0; i < folders.getChildCount(); i++) {
            View item = folders.getChildAt(i);
            System.out.println("  " + ((TextView) item.findViewById(R.id.tv_name)).getText());
        }
        adServer.stop();
    }
}
