/*
 * Serves device orientation to a Flutter event channel. onListen stores the sink and onCancel
 * clears it. currentOrientation maps the display rotation to a PlatformChannel orientation. The
 * OrientationListener created here reads and updates lastOrientation and calls rotationCallback,
 * so this class holds the state both share.
 */
package app.scanner

import android.app.Activity
import android.content.Context
import android.view.Display
import android.view.Surface
import android.view.WindowManager

import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.EventChannel

class OrientationChannelHandler(
  val activity: Activity,
) : EventChannel.StreamHandler {

  /**
   * Starts null, so the first display change always counts as a new orientation.
   */
  var lastOrientation: PlatformChannel.DeviceOrientation? = null
  var eventSink: EventChannel.EventSink? = null
  var rotationCallback: ((Int) -> Unit)? = null

  val displayListener = OrientationListener(this)

  override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
    eventSink = events
  }

  override fun onCancel(arguments: Any?) {
    eventSink = null
  }

  fun currentOrientation(): PlatformChannel.DeviceOrientation {
    var display: Display? =
      activity.display

    // activity.display can be null, so the default display from the window service is used
    // instead.
    if (display == null) {
      val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      display = wm.defaultDisplay
    }

    // Any rotation outside the four constants falls back to PORTRAIT_UP; ROTATION_90, for example,
    // gives LANDSCAPE_LEFT.
    return when (display!!.rotation) {
      Surface.ROTATION_0 -> PlatformChannel.DeviceOrientation.PORTRAIT_UP
      Surface.ROTATION_90 -> PlatformChannel.DeviceOrientation.LANDSCAPE_LEFT
      Surface.ROTATION_180 -> PlatformChannel.DeviceOrientation.PORTRAIT_DOWN
      Surface.ROTATION_270 -> PlatformChannel.DeviceOrientation.LANDSCAPE_RIGHT
      else -> PlatformChannel.DeviceOrientation.PORTRAIT_UP
    }
  }
}
