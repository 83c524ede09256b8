// Stand-in for a renamed use-case type helper of a camera library (not served; the device is not rebuilt).
package b1;

import java.util.Collections;

import j0.y1_2;

public final class e_2 {
    private e_2() {
    }

    public static Object H(y1_2 useCase) {
        return Collections.singletonList(useCase.g.x());
    }
}
