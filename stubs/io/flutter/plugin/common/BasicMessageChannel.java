// Stand-in for Flutter's BasicMessageChannel: the reply interface.
package io.flutter.plugin.common;

public final class BasicMessageChannel<T> {
    private BasicMessageChannel() {
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
