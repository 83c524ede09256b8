// Stand-in for an analytics service (play-services-measurement is not served): its state, its scheduler and the events logged.
package measurement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class AnalyticsService {
    public AnalyticsState state;
    public final List<String> events = new CopyOnWriteArrayList<>();
    private final Executor executor;

    public AnalyticsService(AnalyticsState state, Executor executor) {
        this.state = state;
        this.executor = executor;
    }

    public Scheduler scheduler() {
        return new Scheduler();
    }

    public final class Scheduler {
        public void post(Runnable task) {
            executor.execute(task);
        }
    }
}
