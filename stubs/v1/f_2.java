// Stand-in for a renamed font request result: the typeface, or a nonzero failure code.
package v1;

import android.graphics.Typeface;

public class f_2 {
    public final Typeface a;
    public final int b;

    public f_2(Typeface typeface, int code) {
        this.a = typeface;
        this.b = code;
    }
}
