// Stand-in for a renamed analytics runtime (play-services-measurement is not served): its app id and its logger, whose lines are kept.
package s7;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class r1_2 {
    public final Logger f = new Logger();
    private final String appId;

    public r1_2(String appId) {
        this.appId = appId;
    }

    /** Fails when the component was not created. */
    public static void m(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public AppInfo r() {
        return new AppInfo();
    }

    public final class AppInfo {
        public String m() {
            return appId;
        }
    }

    public static final class Logger {
        public final Level X = new Level();
    }

    public static final class Level {
        public final List<String> lines = new CopyOnWriteArrayList<>();

        public void b(Throwable error, String message) {
            lines.add(message + ": " + error);
        }

        public void c(String message, Object first, Object second) {
            lines.add(message + ": " + first + ", " + second);
        }

        public void d(String message, Object first, Object second, Object third) {
            lines.add(message + ": " + first + ", " + second + ", " + third);
        }
    }
}
