/*
 * Adds a permission result listener to the activity binding it was built with, so the listener
 * receives the activity's permission results.
 */
package app.scanner

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.PluginRegistry

class ListenerRegistrar(
  private val binding: ActivityPluginBinding,
) : Function1<PluginRegistry.RequestPermissionsResultListener, Unit> {
  override operator fun invoke(listener: PluginRegistry.RequestPermissionsResultListener) {
    binding.addRequestPermissionsResultListener(listener)
  }
}
