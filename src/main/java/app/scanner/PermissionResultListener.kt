package app.scanner

import android.content.pm.PackageManager

import io.flutter.plugin.common.PluginRegistry

class PermissionResultListener(
  private val callback: PermissionCallback,
) : PluginRegistry.RequestPermissionsResultListener {

  // Callback can not be invoked more than once
  private var alreadyCalled = false

  override fun onRequestPermissionsResult(
    id: Int,
    permissions: Array<out String>,
    grantResults: IntArray,
  ): Boolean {
    // Returning false leaves other request codes to other listeners.
    if (alreadyCalled ||
      id != 1926
    ) return false

    // Set before the callback so any later matching result is ignored.
    alreadyCalled = true

    // If request is cancelled, result arrays are empty
    if (
      grantResults.isEmpty() ||
      grantResults[0] != PackageManager.PERMISSION_GRANTED
    ) {
      // Only the first grant result decides the outcome.
      callback.onResult("MOBILE_SCANNER_CAMERA_PERMISSION_DENIED")
      return true
    }

    callback.onResult(null)
    return true
  }
}
