// Stand-in for a Play-services result callback binder (not served under this name): the service's answer completes the task.
package authapi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.tasks.TaskCompletionSource;

public class ResultCallback extends Binder implements IInterface {
    private final TaskCompletionSource<Object> source;

    public ResultCallback(int kind, TaskCompletionSource<Object> source) {
        this.source = source;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /** The answer is a status code (0 is success) and a result string. */
    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        int status = data.readInt();
        String result = data.readString();
        if (status == 0) {
            source.trySetResult(result);
        } else {
            source.trySetException(new Exception("Status " + status + ": " + result));
        }
        return true;
    }
}
