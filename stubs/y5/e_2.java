// Stand-in for a renamed component made from a context and a size helper.
package y5;

import android.content.Context;

import q2.o_2;

public class e_2 {
    public final Context context;
    public final o_2 sizes;

    public e_2(Context context, o_2 sizes) {
        this.context = context;
        this.sizes = sizes;
    }
}
