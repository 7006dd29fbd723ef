/*
 * Drives SplashActivity under Robolectric against a local AdServer through each way off the
 * splash: skip tap, countdown end, tap on the ad, failed ad load and refused phone-state
 * permission; every test ends at MainActivity with the splash finishing. setUp gives each test a
 * fresh server and PermissionManager, and the ad tests share shownSplash, which polls the main
 * looper via TestHelper.until because loading and reporting happen off it.
 */
package me.zhouzhuo810.cardphoto;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatec.ads.api.AdConfig;
import com.landatec.ads.view.WebAct;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import adserver.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private AdServer adServer;

    @Before
    public void setUp() throws Exception {
        TestHelper.resetPermissionManager();
        adServer = new AdServer();
        // Must be set before any SplashActivity is built, since the splash requests its ad from
        // this URL, as failedLoadLeadsToMain relies on.
        AdConfig.serverUrl = adServer.url();
    }

    @After
    public void tearDown() {
        adServer.stop();
        AdConfig.serverUrl = null;
    }

    /**
     * The splash with the permission held, once its ad is shown and counted.
     */
    private SplashActivity shownSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView adImage = splash.findViewById(R.id.full_screen_img);
        // Waits for both the picture and exactly one pv report, so the tests below start from an
        // ad that is already counted.
        TestHelper.until(() -> adImage.getDrawable() != null && adServer.pvCount.get() == 1);
        // The ad request body must ask for a skippable ad, with the flag sent as the string "1".
        assertTrue(adServer.lastRequest.contains("\"can_skip\":\"1\""));
        assertEquals("5s 跳过", ((TextView) splash.findViewById(R.id.skip_btn)).getText().toString());
        return splash;
    }

    private void assertWentToMain(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skipButtonLeadsToMain() throws Exception {
        SplashActivity splash = shownSplash();
        splash.findViewById(R.id.skip_btn).performClick();
        assertWentToMain(splash);
    }

    @Test
    public void endOfCountdownLeadsToMain() throws Exception {
        SplashActivity splash = shownSplash();
        // Two seconds move the label from 5s to 3s, and four more, six in all, run past the
        // five-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3s 跳过", ((TextView) splash.findViewById(R.id.skip_btn)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertWentToMain(splash);
    }

    @Test
    public void tapOnAdReportsOpensLandingPageAndLeadsToMain() throws Exception {
        SplashActivity splash = shownSplash();
        splash.findViewById(R.id.full_screen_img).performClick();
        Intent landing = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").startsWith(adServer.url() + "/landing"));
        assertWentToMain(splash);
        // The click report is sent off the main thread, so it is awaited after the navigation has
        // been checked.
        TestHelper.until(() -> adServer.clickCount.get() == 1);
    }

    @Test
    public void failedLoadLeadsToMain() throws Exception {
        // Binding port 0 takes a free port, and closing the socket leaves an address where nothing
        // listens, so the ad request fails.
        try (ServerSocket closed = new ServerSocket(0)) {
            AdConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestHelper.until(splash::isFinishing);
        assertWentToMain(splash);
    }

    @Test
    public void refusedPermissionToastsAndLeadsToMain() {
        TestHelper.denyPhoneState();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent ask = shadowOf(splash).getNextStartedActivity();
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // A grant result of -1 is PackageManager.PERMISSION_DENIED, which refuses
        // READ_PHONE_STATE.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{-1});
        assertEquals("此权限用于app打开时读取手机网络状态，用于检查app更新(推荐打开)", ShadowToast.getTextOfLatestToast());
        assertWentToMain(splash);
        // The splash leaves without showing an ad, so the pv count stays at zero.
        assertEquals(0, adServer.pvCount.get());
    }
}
