/*
 * Checks a stream request against one camera's limits and builds specs for it. j throws when
 * attached surfaces plus new configurations exceed maxSurfaces; otherwise it returns
 * insertion-ordered spec maps for both, paired with maxFrameRate in a Resolution.
 */
package app.dispatch;

import android.util.Size;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import j0.y1_2;
import p0.e_2;

/**
 * One camera's supported surface combination: the largest size per format, how many surfaces it
 * streams at once and the frame rate it reaches.
 */
public class u1_2 {
    private final Size maximumSize;
    private final int maxSurfaces;
    private final int maxFrameRate;

    public u1_2(Size maximumSize, int maxSurfaces, int maxFrameRate) {
        this.maximumSize = maximumSize;
        this.maxSurfaces = maxSurfaces;
        this.maxFrameRate = maxFrameRate;
    }

    /** The largest size for format. */
    public Size l(int format) {
        // Ignores format: every format gets the same maximumSize.
        return maximumSize;
    }

    /**
     * Specs for the new configurations (their surface sizes, capped at the maximum) and the attached
     * surfaces (their own sizes); more surfaces than the camera streams at once fail.
     */
    public Resolution j(int cameraMode, ArrayList<Object> attached, LinkedHashMap<Object, Object> surfacesByConfig,
                        boolean hasSessionMode, boolean hasVideo, boolean forwarded) {
        // Example: with maxSurfaces 3, two attached surfaces and two new configurations make 4,
        // which throws before any spec is built.
        if (attached.size() + surfacesByConfig.size() > maxSurfaces) {
            throw new IllegalArgumentException("No supported surface combination is found for " + (attached.size() + surfacesByConfig.size()) + " surfaces");
        }
        Map<Object, Object> newSpecs = new LinkedHashMap<>();
        for (Map.Entry<Object, Object> entry : surfacesByConfig.entrySet()) {
            Size size = (Size) entry.getValue();
            // Compares pixel areas as long so the product cannot overflow int; only area counts,
            // so 4000x500 (2,000,000) passes against a 1920x1080 maximum (2,073,600) even though
            // it is wider.
            boolean fits = (long) size.getWidth() * size.getHeight() <= (long) maximumSize.getWidth() * maximumSize.getHeight();
            newSpecs.put(entry.getKey(), new y1_2.Spec(fits ? size : maximumSize, null, null));
        }
        Map<Object, Object> attachedSpecs = new LinkedHashMap<>();
        for (Object info : attached) {
            // Each attached entry must be an e_2, or the cast throws ClassCastException.
            attachedSpecs.put(info, new y1_2.Spec(((e_2) info).size, ((e_2) info).dynamicRange, ((e_2) info).implementationOptions));
        }
        return new Resolution(newSpecs, attachedSpecs, maxFrameRate);
    }

    /**
     * Returned by j: a maps each new configuration to its spec, b maps each attached surface to
     * its spec, and c is the camera's maxFrameRate.
     */
    public static final class Resolution {
        public final Map<Object, Object> a;
        public final Map<Object, Object> b;
        public final int c;

        Resolution(Map<Object, Object> newSpecs, Map<Object, Object> attachedSpecs, int selectedValue) {
            this.a = newSpecs;
            this.b = attachedSpecs;
            this.c = selectedValue;
        }
    }
}
