// Stand-in for a renamed IMessengerCompat wrapper of a binder.
package u6;

import android.os.IBinder;

public class g_2 {
    public final IBinder binder;

    public g_2(IBinder binder) {
        this.binder = binder;
    }
}
