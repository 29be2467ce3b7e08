/*
 * Instance wrapper around SystemClock.elapsedRealtime, which counts milliseconds since boot, sleep
 * included.
 */
package ads.metrics;

import android.os.SystemClock;

public final class Clock {

    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
