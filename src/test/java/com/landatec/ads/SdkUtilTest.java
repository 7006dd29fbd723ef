/*
 * Unit tests for the SDK's helpers, each run against Robolectric's application. They cover
 * PackageRegistry storing package names in preferences, FullScreenIdReader reading manifest
 * meta-data, and CrashHandler installing itself and writing a crash log. They also cover DateUtils
 * formatting and relative times, the single DownloadDialog, ImageLoader sizing a view to its
 * picture, and Logger. The tests share nothing but the application, though the CrashHandler and
 * DateUtils tests touch process-wide settings: the default exception handler and the default time
 * zone.
 */
package com.landatec.ads;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;

import com.landatec.ads.util.CrashHandler;
import com.landatec.ads.util.DateUtils;
import com.landatec.ads.util.DownloadDialog;
import com.landatec.ads.util.FullScreenIdReader;
import com.landatec.ads.util.ImageLoader;
import com.landatec.ads.util.Logger;
import com.landatec.ads.util.PackageRegistry;
import com.landatec.ads.util.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import adserver.AdServer;
import me.zhouzhuo810.cardphoto.TestHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void packageRegistryAddsChecksRemovesAndSavesUrls() {
        // PreferencesHelper is initialised first because the registry's list is read back through
        // it.
        PreferencesHelper.init(app);
        PackageRegistry.addPackage("com.a.app");
        PackageRegistry.addPackage("com.b.app");
        PackageRegistry.addPackage("com.a.app");
        PackageRegistry.addPackage("");
        // Names are kept in one string under packageNames, each followed by a dash. The repeated
        // name and the empty one add nothing.
        assertEquals("com.a.app-com.b.app-", PreferencesHelper.getInstance().get("packageNames", "", String.class));
        assertTrue(PackageRegistry.containsPackage("com.b.app"));
        // An empty name is not reported as present.
        assertFalse(PackageRegistry.containsPackage(""));

        assertTrue(PackageRegistry.removePackage("com.a.app"));
        assertFalse(PackageRegistry.containsPackage("com.a.app"));
        // Removing returns false when the name is absent, both for a second removal and for an
        // empty name.
        assertFalse(PackageRegistry.removePackage("com.a.app"));
        assertFalse(PackageRegistry.removePackage(""));

        // A name inside a longer one is a package of its own.
        PackageRegistry.addPackage("b.app");
        // b.app is a suffix of com.b.app, yet it is stored as a separate entry.
        assertEquals("com.b.app-b.app-", PreferencesHelper.getInstance().get("packageNames", "", String.class));
        // Removal matches whole entries, so a prefix such as com.b removes nothing.
        assertFalse(PackageRegistry.removePackage("com.b"));
        assertTrue(PackageRegistry.removePackage("b.app"));
        assertEquals("com.b.app-", PreferencesHelper.getInstance().get("packageNames", "", String.class));

        // Values are stored under keys made of the package name plus a suffix. For example,
        // com.b.appunurl holds the second value and com.b.apprid the last.
        PackageRegistry.saveAdUrls("com.b.app", "u", "uu", "7", "9");
        assertEquals("uu", PreferencesHelper.getInstance().get("com.b.appunurl", "", String.class));
        assertEquals("9", PreferencesHelper.getInstance().get("com.b.apprid", "", String.class));
    }

    @Test
    public void fullScreenIdComesFromTheManifest() {
        // The value comes from the application's manifest meta-data.
        assertEquals("YOUR_AD_ID", FullScreenIdReader.getFullScreenId(app));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With no meta-data at all, the reader returns an empty string instead of failing.
        info.applicationInfo.metaData = null;
        assertEquals("", FullScreenIdReader.getFullScreenId(app));
    }

    @Test
    public void crashHandlerBecomesTheDefaultHandlerAndCollectsDeviceInfo() throws Exception {
        // The default handler is process-wide, so the previous one is restored in finally whatever
        // the assertion does.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        try {
            CrashHandler.getInstance().init(app);
            assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        CrashHandler.getInstance().collectDeviceInfo(app);
        // Device details are logged under CrashHandler.TAG, and the model line is one of them.
        assertTrue(ShadowLog.getLogsForTag(CrashHandler.TAG).stream().anyMatch(log -> log.msg.startsWith("MODEL : ")));

        // A crash (short of ending the process) writes its log, which is read back to logcat.
        Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
        // handleException is private, so it needs setAccessible before invoke.
        handle.setAccessible(true);
        // Marks external storage as mounted so the handler has somewhere to write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        handle.invoke(CrashHandler.getInstance(), new IllegalStateException("crash log test"));
        assertTrue(ShadowLog.getLogsForTag("info").stream().anyMatch(log -> log.msg.contains("crash log test")));
        // Removes the written crash files so they do not pile up across runs.
        for (File log : new File("/mnt/sdcard/crash/").listFiles()) {
            log.delete();
        }
    }

    @Test
    public void dateUtilsFormatAndCountTimeAgo() {
        // Formatting follows the default time zone, so it is pinned to UTC for the fixed
        // timestamps below, which are given in seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // 1577934245 seconds after the epoch is 2020-01-02 03:04:05 in UTC.
        assertEquals("2020-01-02 03:04:05", DateUtils.formatDateTime(1577934245L));
        assertEquals("2020-01-02", DateUtils.formatDate(1577934245L));
        assertEquals("03:04:05", DateUtils.formatTime(1577934245L));
        // The compact form of the current time is 14 characters long.
        assertEquals(14, DateUtils.nowCompact().length());

        long now = DateUtils.currentTimeSeconds();
        assertEquals("刚刚", DateUtils.timeAgo(now - 30));
        // Minutes are whole and rounded down: 150 s gives 150 / 60 = 2.
        assertEquals("2分钟前", DateUtils.timeAgo(now - 150));
        assertEquals("3小时前", DateUtils.timeAgo(now - 3 * 3600));
        assertEquals("2天前", DateUtils.timeAgo(now - 2 * 86400));
        // 45 days counts as one month and 400 days as one year, again rounded down.
        assertEquals("1个月前", DateUtils.timeAgo(now - 45 * 86400));
        assertEquals("1年前", DateUtils.timeAgo(now - 400 * 86400));
        // A time in the future gets the same label as thirty seconds ago.
        assertEquals("刚刚", DateUtils.timeAgo(now + 600));
        // minutesAgo also rounds down: 119 s is 1 minute.
        assertEquals("1", DateUtils.minutesAgo(now - 119));
    }

    @Test
    public void downloadDialogShowsUpdatesAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first call shows a new dialog at progress 0, not at the value passed.
        DownloadDialog.getInstance().showProgress(activity, 30);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, dialog.getProgress());
        // Later calls update the showing dialog rather than open another.
        DownloadDialog.getInstance().showProgress(activity, 40);
        assertEquals(40, dialog.getProgress());
        DownloadDialog.getInstance().dismiss();
        assertFalse(dialog.isShowing());
        // After a dismiss, another call shows a dialog again.
        DownloadDialog.getInstance().showProgress(activity, 10);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void imageLoaderFitsTheHeightToThePicture() throws Exception {
        AdServer adServer = new AdServer();
        ImageView view = new ImageView(app);
        // Match-parent width and wrap-content height; the loader replaces the height.
        view.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -2));
        view.setPadding(0, 5, 0, 5);
        // Lays the view out 300 px wide so the loader has a width to scale against, with 5 px of
        // padding top and bottom.
        view.layout(0, 0, 300, 10);
        AtomicInteger fitted = new AtomicInteger();
        ImageLoader.loadImage(app, adServer.url() + "/pic/ad.png", view, fitted::set);
        TestHelper.until(() -> view.getDrawable() != null);
        adServer.stop();
        // For a picture twice as wide as tall, 300 px of width gives a fitted height of 300 / 2 =
        // 150, which is reported through the callback.
        assertEquals(150, fitted.get());
        // The view's height adds the vertical padding: 150 + 5 + 5 = 160.
        assertEquals(160, view.getLayoutParams().height);
    }

    @Test
    public void loggerLogsErrorsAndDropsEmptyOnes() {
        Logger.logError("bad");
        // An empty message is dropped, so only the first call logs, at error level under the xcyad
        // tag.
        Logger.logError("");
        assertEquals(1, ShadowLog.getLogsForTag("xcyad").size());
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("xcyad").get(0).type);
    }
}
