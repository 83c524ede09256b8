// Stand-in for a renamed font request callback.
package s1;

import android.graphics.Typeface;

public interface e_2 {
    void onTypefaceRetrieved(Typeface typeface);

    void onTypefaceRequestFailed(int reason);
}
