// Stand-in for Flutter's PluginRegistry: the permission result listener interface.
package io.flutter.plugin.common;

public final class PluginRegistry {
    private PluginRegistry() {
    }

    public interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
