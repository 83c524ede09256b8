// Stand-in for the Firebase Core Flutter plugin's generated (Pigeon) result callbacks (not served).
package io.flutter.plugins.firebase.core;

public final class GeneratedAndroidFirebaseCore {
    private GeneratedAndroidFirebaseCore() {
    }

    public interface Result<T> {
        void success(T result);

        void error(Throwable error);
    }

    public interface VoidResult {
        void success();

        void error(Throwable error);
    }
}
