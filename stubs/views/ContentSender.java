// Stand-in for a renamed view helper table (not served under this name).
package views;

import java.util.WeakHashMap;

public final class ContentSender {
    public static final WeakHashMap<Object, Object> weakMap = new WeakHashMap<>();

    private ContentSender() {
    }
}
