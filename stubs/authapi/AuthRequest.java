// Stand-in for a Play-services auth request parcel (not served under this name): the account it asks for.
package authapi;

import android.os.Parcel;
import android.os.Parcelable;

public class AuthRequest implements Parcelable {
    public final String account;

    public AuthRequest(String account) {
        this.account = account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(account);
    }
}
