// Stand-in for an analytics service state (play-services-measurement is not served): its logger, whose warnings are kept.
package measurement;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AnalyticsState {
    public final Logger logger = new Logger();

    public static void checkInitialized(Logger logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static final class Logger {
        public final Level warning = new Level();
    }

    public static final class Level {
        public final List<String> lines = new CopyOnWriteArrayList<>();

        public void log(String subject, String message) {
            lines.add(message + ": " + subject);
        }
    }
}
