// Stand-in for the protobuf-lite message base of the bundled ML Kit barcode library (the served one can't be subclassed from outside): default instances by class and message infos.
package com.google.android.gms.internal.mlkit_vision_barcode_bundled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class zzeh {
    private static final Map<Class<?>, zzeh> DEFAULT_INSTANCES = new ConcurrentHashMap<>();

    protected abstract Object zzg(int method, Object arg0, Object arg1);

    /** The message info of defaultInstance: its schema text and field objects. */
    protected static Object zzS(Object defaultInstance, String info, Object[] objects) {
        return new MessageInfo(defaultInstance, info, objects);
    }

    protected static void zzV(Class<?> type, zzeh defaultInstance) {
        DEFAULT_INSTANCES.put(type, defaultInstance);
    }

    /** The default instance registered for type. */
    public static zzeh defaultInstanceOf(Class<?> type) {
        return DEFAULT_INSTANCES.get(type);
    }

    public static final class MessageInfo {
        public final Object defaultInstance;
        public final String info;
        public final Object[] objects;

        MessageInfo(Object defaultInstance, String info, Object[] objects) {
            this.defaultInstance = defaultInstance;
            this.info = info;
            this.objects = objects;
        }
    }
}
