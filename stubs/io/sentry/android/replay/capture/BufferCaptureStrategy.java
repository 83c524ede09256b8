// Stand-in for Sentry's session-replay buffer strategy (sentry-android-replay is not served): the replay id it puts on a scope.
package io.sentry.android.replay.capture;

import io.sentry.IScope;
import io.sentry.protocol.SentryId;

public class BufferCaptureStrategy {
    public SentryId currentReplayId = new SentryId();

    public static void c(BufferCaptureStrategy strategy, IScope scope) {
        scope.setReplayId(strategy.currentReplayId);
    }
}
