// Stand-in for Flutter's activity binding of a plugin: the permission listeners it keeps and hands each result to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.flutter.plugin.common.PluginRegistry;

public class ActivityPluginBinding {
    private final Activity activity;
    private final List<PluginRegistry.RequestPermissionsResultListener> listeners = new CopyOnWriteArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        listeners.add(listener);
    }

    /** The activity's permission result, to each listener; true when one handled it. */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean handled = false;
        for (PluginRegistry.RequestPermissionsResultListener listener : listeners) {
            handled = listener.onRequestPermissionsResult(requestCode, permissions, grantResults) || handled;
        }
        return handled;
    }
}
