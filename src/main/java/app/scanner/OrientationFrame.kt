/*
 * A Runnable that, when run, sends the orientation's enum name to the destination's event sink;
 * when there is no sink it does nothing.
 */
package app.scanner

import io.flutter.embedding.engine.systemchannels.PlatformChannel

/** Sends an orientation change to the listener of destination's event channel, if one listens. */
class OrientationFrame(
  private val destination: OrientationChannelHandler,
  private val orientation: PlatformChannel.DeviceOrientation,
) : Runnable {
  override fun run() {
    destination.eventSink?.success(orientation.name)
  }
}
