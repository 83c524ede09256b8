// Stand-in for a renamed failure handler of an HTTP client (serializable, as its holder requires).
package m5;

import com.github.kittinunf.fuel.core.FuelError;
import com.github.kittinunf.fuel.core.Response;

import java.io.Serializable;

public interface k_2 extends Serializable {
    Object invoke(FuelError error, Response response);
}
