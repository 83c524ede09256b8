/*
 * Reacts to display changes for an OrientationChannelHandler. When rotationCallback is set, it
 * passes it the raw rotation. It then posts an OrientationFrame on the main looper only if the
 * mapped orientation differs from the last one.
 */
package app.scanner

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Display
import android.view.WindowManager

class OrientationListener(
  private val owner: OrientationChannelHandler,
) : DisplayManager.DisplayListener {
  override fun onDisplayAdded(displayId: Int) {}

  override fun onDisplayRemoved(displayId: Int) {}

  override fun onDisplayChanged(displayId: Int) {
    owner.rotationCallback?.let {
      var display: Display? =
        owner.activity.display
      if (display == null) {
        display = (
          owner.activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
          ).defaultDisplay
      }

      it.invoke(display!!.rotation)
    }

    val orientation = owner.currentOrientation()
    // lastOrientation is set before posting, so repeated changes with the same orientation post
    // nothing.
    if (orientation != owner.lastOrientation) {
      owner.lastOrientation = orientation
      Handler(Looper.getMainLooper()).post(
        OrientationFrame(
          destination = owner,
          orientation = orientation,
        ),
      )
    }
  }
}
