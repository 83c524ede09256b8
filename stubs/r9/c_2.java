// Stand-in for a renamed pseudo-random function interface.
package r9;

import java.security.GeneralSecurityException;

public interface c_2 {
    byte[] a(int outputLength, byte[] data) throws GeneralSecurityException;
}
