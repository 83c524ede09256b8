// Stand-in for an event transport's client metrics (not served under this name): dropped counts by log source and reason.
package logmodel;

import java.util.Map;

public class LogDropResult {
    public static int defaultState = 0;

    public final Map<String, Map<String, Long>> dropped;

    public LogDropResult(Map<String, Map<String, Long>> dropped) {
        this.dropped = dropped;
    }
}
