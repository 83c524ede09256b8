// Stand-in for an analytics logging task (play-services-measurement is not served): the event goes into the service's log.
package logtask;

import android.os.Bundle;

import app.multitype.MultiTypeHolder;
import measurement.AnalyticsService;

public class LogTask implements Runnable {
    private final MultiTypeHolder holder;
    private final String appId;
    private final String eventName;
    private final Bundle params;

    public LogTask(MultiTypeHolder holder, String appId, String eventName, Bundle params, int kind) {
        this.holder = holder;
        this.appId = appId;
        this.eventName = eventName;
        this.params = params;
    }

    @Override
    public void run() {
        ((AnalyticsService) holder.delegate).events.add(appId + "/" + eventName + (params == null ? "" : new java.util.TreeSet<>(params.keySet()).toString()));
    }
}
