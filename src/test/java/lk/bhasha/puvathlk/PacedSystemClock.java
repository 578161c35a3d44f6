package lk.bhasha.puvathlk;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's clock, except that a wait off the main thread also takes a tenth of its time for real,
 * as a wait does on a device: the endless list's answers then land while its next run still waits.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class PacedSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                Thread.sleep(millis / 10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
