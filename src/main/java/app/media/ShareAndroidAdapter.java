/*
 * Exposes one mutable public EventSink field, null until set, for sending media events to Dart.
 */
package app.media;

import io.flutter.plugin.common.EventChannel;

/** Shares media with the Dart side over the event sink of its event channel, while one listens. */
public final class ShareAndroidAdapter {
    public EventChannel.EventSink eventSink;
}
