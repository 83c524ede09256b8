// Stand-in for a named thread factory (not served under this name).
package emojicompat;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    private final String name;

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    }
}
