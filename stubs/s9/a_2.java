// Stand-in for a renamed pseudo-random function for short input: HMAC-SHA256 in one pass, cut to the asked length.
package s9;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class a_2 {
    private final byte[] key;

    public a_2(byte[] key) {
        this.key = key;
    }

    public byte[] a(int outputLength, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        byte[] tag = mac.doFinal(data);
        if (outputLength > tag.length) {
            throw new GeneralSecurityException("Output of " + outputLength + " bytes is too long");
        }
        return Arrays.copyOf(tag, outputLength);
    }
}
