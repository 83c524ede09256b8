// Stand-in for a Play-services service proxy (not served under this name): parcels with its interface token, sent to the remote binder.
package authapi;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class ServiceStub {
    private final IBinder remote;
    private final String descriptor;

    public ServiceStub(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public Parcel zaa() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** A one-way call: code with data, which is recycled afterwards. */
    public void zac(int code, Parcel data) throws RemoteException {
        try {
            remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }
}
