// Stand-in for a renamed pseudo-random function for long input: HMAC-SHA256 fed in 64-byte blocks, cut to the asked length.
package s9;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class b_2 {
    private final byte[] key;

    public b_2(byte[] key) {
        this.key = key;
    }

    public byte[] a(int outputLength, byte[] data) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        for (int offset = 0; offset < data.length; offset += 64) {
            mac.update(data, offset, Math.min(64, data.length - offset));
        }
        byte[] tag = mac.doFinal();
        if (outputLength > tag.length) {
            throw new GeneralSecurityException("Output of " + outputLength + " bytes is too long");
        }
        return Arrays.copyOf(tag, outputLength);
    }
}
