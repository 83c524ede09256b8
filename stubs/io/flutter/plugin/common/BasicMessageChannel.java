// Stand-in for Flutter's BasicMessageChannel: its handler and reply interfaces.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private BasicMessageChannel() {
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
