// Stand-in for a renamed property delegate interface.
package pe;

import te.j_2;

public interface b_2 {
    Object getValue(Object thisRef, j_2 property);

    void setValue(Object thisRef, j_2 property, Object value);
}
