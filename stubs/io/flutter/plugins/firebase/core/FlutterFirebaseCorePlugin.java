// Stand-in for the Firebase Core Flutter plugin (not served): a task's outcome handed to a Pigeon result.
package io.flutter.plugins.firebase.core;

import com.google.android.gms.tasks.Task;

public final class FlutterFirebaseCorePlugin {
    private FlutterFirebaseCorePlugin() {
    }

    public static void h(GeneratedAndroidFirebaseCore.VoidResult result, Task task) {
        if (task.isSuccessful()) {
            result.success();
        } else {
            result.error(task.getException());
        }
    }

    public static void o(GeneratedAndroidFirebaseCore.Result result, Task task) {
        if (task.isSuccessful()) {
            result.success(task.getResult());
        } else {
            result.error(task.getException());
        }
    }
}
