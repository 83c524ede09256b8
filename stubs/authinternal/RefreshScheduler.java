// Stand-in for Firebase Auth's token refresher (firebase-auth is not served): a refresh that repeats on the main looper while scheduled.
package authinternal;

import android.os.Handler;
import android.os.Looper;

public class RefreshScheduler {
    /** How long a token lives before it is refreshed. */
    private static final long REFRESH_INTERVAL_MS = 55 * 60 * 1000L;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable refreshRunnable = this::schedule;

    public void schedule() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }
}
