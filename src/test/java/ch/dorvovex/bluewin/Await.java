package ch.dorvovex.bluewin;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import ch.dorvovex.common.clickfilter.ClickFilter;

import java.lang.reflect.Field;
import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * Waits for work that answers on the main thread (requests to a local stand-in), running the main
 * looper meanwhile; taps a view after the click filter's interval.
 */
public final class Await {

    private Await() {
    }

    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!done.getAsBoolean()) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("not done within 30 s");
        }
    }

    /**
     * The click filter keeps its last tap time across tests, while each test's clock starts anew:
     * that time is cleared first.
     */
    public static void tap(View view) {
        try {
            Field last = ClickFilter.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
