// Stand-in for Flutter's MethodChannel: method calls over a BinaryMessenger under the channel's name.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private final JSONMethodCodec codec = JSONMethodCodec.INSTANCE;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** Sends the call to the Dart side; a reply comes back as success or error, no reply as notImplemented. */
    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.send(name, codec.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
            } else {
                // An invalid envelope throws out of this reply; Flutter's channel catches and logs
                // such failures instead.
                codec.decodeEnvelope(reply, callback);
            }
        });
    }

    /** Calls that the Dart side sends to this channel's name go to handler, replies go back encoded. */
    public void setMethodCallHandler(MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new Result() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeSuccessEnvelope(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // Flutter's channel also logs the exception and puts its stack trace in the error
                // envelope; this stub sends only the message.
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        });
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
