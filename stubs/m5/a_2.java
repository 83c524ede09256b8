// Stand-in for a renamed request body interface of an HTTP client: the body operations under their short names.
package m5;

import java.io.OutputStream;

public interface a_2 {
    boolean isEmpty();

    Long d();

    boolean c();

    String b(String contentType);

    long a(OutputStream stream);
}
