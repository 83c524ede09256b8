// Stand-in for a JCA engine factory interface (not served under this name).
package crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface KeyProvider {
    Object newInstance(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
