// Stand-in for the analytics event interceptor interface (play-services-measurement is not served).
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzcy {
    void zze(String source, String eventName, Bundle params, long timestamp) throws RemoteException;
}
