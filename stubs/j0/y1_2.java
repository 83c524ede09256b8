// Stand-in for a renamed use case of a camera library (not served; the device is not rebuilt): its configuration and, once attached, its stream spec.
package j0;

import android.util.Size;

import java.util.HashMap;
import java.util.Map;

import p0.b0_2;
import p0.s2_2;

public class y1_2 {
    public final Config g;
    public Spec h;

    public y1_2(Config config, Spec spec) {
        this.g = config;
        this.h = spec;
    }

    /** The configuration merged for camera with the session's mode. */
    public Config n(b0_2 camera, Object useCaseConfig, Object session) {
        Config config = (Config) useCaseConfig;
        return new Config(config.format, config.captureType, config.options, ((s2_2) session).mode);
    }

    public static final class Config {
        final int format;
        final Object captureType;
        final Map<String, Object> options;
        final int mode;

        public Config(int format, Object captureType, Map<String, Object> options, int mode) {
            this.format = format;
            this.captureType = captureType;
            this.options = new HashMap<>(options);
            this.mode = mode;
        }

        public int l() {
            return format;
        }

        public Object x() {
            return captureType;
        }

        public Object b(Object key, Object defaultValue) {
            return options.getOrDefault(key, defaultValue);
        }

        public int F() {
            return mode;
        }
    }

    public static final class Spec {
        public final Size a;
        public final Object c;
        public final Object f;

        public Spec(Size resolution, Object dynamicRange, Object implementationOptions) {
            this.a = resolution;
            this.c = dynamicRange;
            this.f = implementationOptions;
        }
    }
}
