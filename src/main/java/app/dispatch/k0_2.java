/*
 * Maps camera ids to their u1_2 combinations, exposed as the public field b.
 */
package app.dispatch;

import java.util.Map;

/** The supported surface combinations by camera id. */
public class k0_2 {
    public final Map<String, u1_2> b;

    public k0_2(Map<String, u1_2> combinations) {
        this.b = combinations;
    }
}
