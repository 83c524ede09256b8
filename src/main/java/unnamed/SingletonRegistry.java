/*
 * Static holder for a shared instance, a cache map and a lock; it declares no methods.
 */
package unnamed;

import java.util.HashMap;

public final class SingletonRegistry {
    public static final SingletonRegistry INSTANCE = new SingletonRegistry();
    public static HashMap cache;
    public static final Object LOCK = new Object();
    public static SingletonRegistry cachedInstance;
}
