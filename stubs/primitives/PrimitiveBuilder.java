// Stand-in for a primitive factory (not served under this name): a JCA cipher for the key, set up to decrypt.
package primitives;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PrimitiveBuilder {
    /** A cipher in decrypt mode; a key that doesn't fit the transformation throws. */
    public Object build(byte[] keyData, String transformation) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyData, transformation.split("/")[0]));
        return cipher;
    }
}
