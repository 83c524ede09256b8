// Stand-in for a camera library's zero-shutter-lag control (not served): its session.
package dispatch;

import zsl.ZslSession;

public class ZslControlImpl {
    public final Object session = new ZslSession();
}
