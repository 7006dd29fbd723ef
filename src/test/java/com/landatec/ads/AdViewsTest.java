/*
 * Drives the three ad views and the phone-state PermissionManager inside a Robolectric activity
 * backed by a local AdServer. BannerAdView is expected to shift the activity's content frame by
 * its picture's height and undo the shift on close. FixedAdView is expected to show its picture,
 * report the impression and open WebAct on a tap, and FullScreenAdView to report a missing ad to
 * its listener. Each test gets a fresh server through the static AdConfig.serverUrl and a reset
 * permission manager, and waits for network and image work with TestHelper.until.
 */
package com.landatec.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.landatec.ads.api.AdConfig;
import com.landatec.ads.listener.LoadAdListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.util.PermissionManager;
import com.landatec.ads.view.BannerAdView;
import com.landatec.ads.view.FixedAdView;
import com.landatec.ads.view.FullScreenAdView;
import com.landatec.ads.view.WebAct;
import com.sun.net.httpserver.HttpServer;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;
import me.zhouzhuo810.cardphoto.R;
import me.zhouzhuo810.cardphoto.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private AdServer adServer;
    private Activity activity;
    private FrameLayout content;

    @Before
    public void setUp() throws Exception {
        // PermissionManager is a singleton, so it is reset to keep queued callbacks or answers
        // from a previous test out of this one.
        TestHelper.resetPermissionManager();
        adServer = new AdServer();
        AdConfig.serverUrl = adServer.url();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The banner's effect is read from this frame's layout params, so the frame must be the
        // activity's content view filling the window (-1 is MATCH_PARENT).
        content = new FrameLayout(activity);
        activity.setContentView(content, new FrameLayout.LayoutParams(-1, -1));
    }

    @After
    public void tearDown() {
        adServer.stop();
        AdConfig.serverUrl = null;
    }

    /**
     * Loads a banner and closes it once the content has moved; gives the margin it moved by.
     */
    private int showAndCloseBanner(boolean top) throws Exception {
        BannerAdView banner = new BannerAdView(activity);
        assertEquals(View.GONE, banner.getVisibility());
        banner.loadAd("banner-slot");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) content.getLayoutParams();
        // Visibility changes before the picture arrives, as the next test shows, so the wait is on
        // the margin, which moves only once the height is known.
        TestHelper.until(() -> (top ? params.topMargin : params.bottomMargin) > 0);
        int moved = top ? params.topMargin : params.bottomMargin;
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The shift equals the ad image's height, so the content sits exactly beside the banner.
        assertEquals(moved, banner.findViewById(R.id.ad_img).getLayoutParams().height);
        ImageView close = banner.findViewById(R.id.close_img);
        // Also waits for the close icon's picture, so both loads have finished before the click.
        TestHelper.until(() -> close.getDrawable() != null);

        close.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // Closing clears both margins, whichever side the banner was on.
        assertEquals(0, params.topMargin);
        assertEquals(0, params.bottomMargin);
        return moved;
    }

    @Test
    public void bannerMovesContentByItsHeightUntilClosed() throws Exception {
        // The 600x300 picture across the 320 px screen.
        assertEquals(160, showAndCloseBanner(true));
        // With displayPosition set to bottom, the content's bottom margin moves instead. The shift
        // is again 320 × 300 / 600 = 160.
        adServer.displayPosition = "bottom";
        assertEquals(160, showAndCloseBanner(false));
        // One impression is reported per banner that was shown, so two in all.
        assertEquals(2, adServer.pvCount.get());
    }

    @Test
    public void bannerClosedBeforeItsPictureArrivesLeavesTheContentInPlace() throws Exception {
        BannerAdView banner = new BannerAdView(activity);
        banner.loadAd("banner-slot");
        // The banner turns visible before its picture loads, so this close runs ahead of the image
        // load.
        TestHelper.until(() -> banner.getVisibility() == View.VISIBLE);
        banner.findViewById(R.id.close_img).performClick();
        ImageView ad = banner.findViewById(R.id.ad_img);
        // The picture still arrives after the close. It must neither show the banner again nor
        // push the content.
        TestHelper.until(() -> ad.getDrawable() != null);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin);
    }

    @Test
    public void bannerFromALayoutKeepsItsPlace() throws Exception {
        // The attribute-set constructor is the one a layout inflater calls.
        BannerAdView banner = new BannerAdView(activity, Robolectric.buildAttributeSet().build());
        content.addView(banner); // as the layout inflater does
        banner.loadAd("banner-slot");
        ImageView ad = banner.findViewById(R.id.ad_img);
        TestHelper.until(() -> ad.getDrawable() != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A banner placed by a layout stays where it was put and does not shift the content frame.
        assertEquals(content, banner.getParent());
        assertEquals(0, ((FrameLayout.LayoutParams) content.getLayoutParams()).topMargin);
    }

    @Test
    public void bannerRetriesAFailedRequestUpToTheMaximum() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // A loopback server on a free port that counts requests and answers each one with status
        // 500 and no body (a length of -1).
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        AdConfig.serverUrl = "http://127.0.0.1:" + failing.getAddress().getPort();
        BannerAdView banner = new BannerAdView(activity);
        banner.loadAd("banner-slot");
        // The banner retries a failed request until AdConfig.maxRequestCount requests have been
        // made.
        TestHelper.until(() -> requests.get() == AdConfig.maxRequestCount);
        // Waiting past the last attempt and polling once more gives any further retry time to
        // reach the server before the count is checked.
        Thread.sleep(300);
        TestHelper.until(() -> true);
        failing.stop(0);
        assertEquals(AdConfig.maxRequestCount, requests.get());
        // After the last failure the banner stays hidden.
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void fixedViewShowsItsAdAndOpensTheLandingPageOnTap() throws Exception {
        FixedAdView fixed = new FixedAdView(activity);
        content.addView(fixed);
        assertEquals(View.GONE, fixed.getVisibility());
        fixed.loadAd("fixed-slot");
        ImageView ad = fixed.findViewById(R.id.ad_img);
        // Waits for both the picture and the impression report; exactly one impression is expected
        // for the shown ad.
        TestHelper.until(() -> ad.getDrawable() != null && adServer.pvCount.get() == 1);
        assertEquals(View.VISIBLE, fixed.getVisibility());

        ad.performClick();
        // The tap starts WebAct with the landing URL in its url extra and also reports a click to
        // the server.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("url").startsWith(adServer.url() + "/landing?slot=fixed-slot"));
        TestHelper.until(() -> adServer.clickCount.get() == 1);
    }

    @Test
    public void fixedViewStaysHiddenWithoutAnAd() throws Exception {
        FixedAdView fixed = new FixedAdView(activity);
        content.addView(fixed);
        // An empty slot id gets a response without an ad, as the request tests show. The view must
        // therefore stay hidden and report no impression.
        fixed.loadAd("");
        // lastRequest being set shows the request reached the server. The sleep and the extra poll
        // then let the response be handled before the checks.
        TestHelper.until(() -> adServer.lastRequest != null);
        Thread.sleep(300);
        TestHelper.until(() -> true);
        assertEquals(View.GONE, fixed.getVisibility());
        assertEquals(0, adServer.pvCount.get());
    }

    @Test
    public void fullScreenViewReportsAFailureWithoutAnAd() throws Exception {
        FullScreenAdView view = new FullScreenAdView(activity);
        // A one-element array lets the anonymous listener store the message it receives.
        String[] failure = new String[1];
        view.setLoadAdListener(new LoadAdListener() {
            @Override
            public void onFailure(String message) {
                failure[0] = message;
            }

            @Override
            public void onSuccess() {
            }
        });
        // With an empty slot the server has no ad, so onFailure must be called with a message.
        view.loadAd("", true);
        TestHelper.until(() -> failure[0] != null);
        view.clean();
    }

    /**
     * Records the last answer a request got; null means no answer has arrived yet.
     */
    private static class Answer implements PermissionCallback {
        String answer;

        @Override
        public void onPermissionGranted() {
            answer = "granted";
        }

        @Override
        public void onPermissionDenied() {
            answer = "denied";
        }
    }

    /**
     * Asks through the permission activity, which answers with result.
     */
    private void answerRequest(int result) {
        // Exactly one activity, the PermissionActivity, is started however many requests are
        // waiting, which the null check on the next one confirms.
        Intent ask = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Building the PermissionActivity from that intent makes it ask the system. That dialog's
        // intent is then taken off the queue, and the answer is fed in directly with request code
        // 1.
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        // result follows PackageManager: 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{result});
    }

    @Test
    public void permissionManagerAnswersHeldAtOnceGrantsToAllAndRefusesTheAsker() {
        PermissionManager manager = PermissionManager.getInstance();
        Answer held = new Answer();
        // With the permission held, the callback runs at once and no activity starts.
        manager.requestPhoneState(activity, held);
        assertEquals("granted", held.answer);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // From here on the permission is not held, so requests go through PermissionActivity.
        TestHelper.denyPhoneState();
        Answer first = new Answer();
        Answer second = new Answer();
        manager.requestPhoneState(activity, first);
        // Two requests made while one is pending share it, so one grant answers both.
        manager.requestPhoneState(activity, second);
        answerRequest(0);
        assertEquals("granted", first.answer);
        assertEquals("granted", second.answer);

        Answer asker = new Answer();
        Answer queued = new Answer();
        manager.requestPhoneState(activity, asker);
        manager.requestPhoneState(activity, queued);
        // A denial likewise reaches every waiting callback.
        answerRequest(-1);
        assertEquals("denied", asker.answer);
        assertEquals("denied", queued.answer);

        Answer later = new Answer();
        // After a denial, a new request asks again, and earlier callbacks keep the answer they
        // already had.
        manager.requestPhoneState(activity, later);
        answerRequest(0);
        assertEquals("granted", later.answer);
        assertEquals("denied", asker.answer);
    }
}
