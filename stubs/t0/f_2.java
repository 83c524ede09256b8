// Stand-in for a renamed use-case helpers of a camera library (not served; the device is not rebuilt).
package t0;

import android.util.Range;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.dispatch.o0_2;
import j0.y1_2;
import p0.s2_2;

public final class f_2 {
    private f_2() {
    }

    /** Each use case with its own configuration and the session's. */
    public static Map<Object, Object> v(ArrayList<?> useCases, s2_2 session, o0_2 source, Range<?> targetFrameRate) {
        Map<Object, Object> pairs = new LinkedHashMap<>();
        for (Object useCase : useCases) {
            pairs.put(useCase, new e_2(((y1_2) useCase).g, session));
        }
        return pairs;
    }

    /** Whether the use case records video. */
    public static boolean z(y1_2 useCase) {
        return useCase != null && "VIDEO_CAPTURE".equals(useCase.g.x());
    }
}
