// Stand-in for an analytics event listener (play-services-measurement is not served).
package measurement;

import android.os.Bundle;

public interface AnalyticsListener {
    void logEvent(Bundle params, String appId, String eventName);
}
