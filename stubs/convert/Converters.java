// Stand-in for a Flutter plugin's generated (Pigeon) message helper: a message's fields as the list it is sent as.
package convert;

import java.util.Collections;
import java.util.List;

public final class Converters {
    private Converters() {
    }

    public static List<Object> fromBoolean(Boolean value) {
        return Collections.singletonList(value);
    }
}
