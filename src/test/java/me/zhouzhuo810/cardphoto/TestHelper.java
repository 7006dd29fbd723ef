package me.zhouzhuo810.cardphoto;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.landatec.ads.util.PermissionManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class TestHelper {

    /**
     * Runs the main looper until work from other threads (network, image loading) has arrived.
     */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The singleton outlives a test in Robolectric's sandbox: a fresh one for each test that asks.
     */
    public static void resetPermissionManager() throws ReflectiveOperationException {
        Field instance = PermissionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Takes back the phone-state permission. Robolectric's PackageManager grants the app every
     * permission its manifest asks for, so the request is struck from the package's list.
     */
    public static void denyPhoneState() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (info.requestedPermissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                info.requestedPermissions[i] = null;
            }
        }
    }
}
