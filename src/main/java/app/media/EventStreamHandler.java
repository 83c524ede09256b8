package app.media;

import io.flutter.plugin.common.EventChannel;

/* Hands the event sink of a Flutter event channel to the adapter while a listener is attached */
public final class EventStreamHandler implements EventChannel.StreamHandler {
    /**
     * This handler sets the adapter's eventSink on listen and clears it on cancel, so it may be
     * null when nothing listens.
     */
    public final ShareAndroidAdapter shareAndroidAdapter;

    public EventStreamHandler(ShareAndroidAdapter shareAndroidAdapter) {
        this.shareAndroidAdapter = shareAndroidAdapter;
    }

    // Called when the event stream is cancelled; removes the saved event sink
    @Override
    public final void onCancel(Object obj) {
        this.shareAndroidAdapter.eventSink = null;
    }

    // Called when a new listener connects to the event stream to save the "event sink" for the channel
    @Override
    public final void onListen(Object obj, EventChannel.EventSink eventSink) {
        this.shareAndroidAdapter.eventSink = eventSink;
    }
}
