package me.zhouzhuo810.cardphoto;

import android.os.Looper;

import com.landatec.ads.util.PermissionManager;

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
}
