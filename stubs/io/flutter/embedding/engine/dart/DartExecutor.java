// Stand-in for the Flutter engine's DartExecutor: the messenger between this app and its Dart side, which a test or the start command plays.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    private DartSide dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message) {
        send(channel, message, null);
    }

    /** A message for Dart: the Dart side gets it with its channel name, or it is dropped (null reply) without one. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback == null ? r -> { } : callback;
        if (dartSide == null) {
            reply.reply(null);
        } else {
            dartSide.onMessage(channel, message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Where messages for Dart go. */
    public void setDartSide(DartSide dartSide) {
        this.dartSide = dartSide;
    }

    /** A message from Dart to the handler set for its channel; no handler answers with a null reply. */
    public void handleMessageFromDart(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    /** The Dart program's end of the messenger. */
    public interface DartSide {
        void onMessage(String channel, ByteBuffer message, BinaryReply reply);
    }
}
