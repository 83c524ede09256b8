// Stand-in for a renamed success handler of an HTTP client (serializable, as its holder requires).
package m5;

import com.github.kittinunf.fuel.core.Response;

import java.io.Serializable;

public interface j_2 extends Serializable {
    Object invoke(Response response);
}
