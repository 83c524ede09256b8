// Stand-in for a JCA engine factory (not served under this name): instances of one engine type.
package crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;

public final class Crypto {
    public static final Crypto CIPHER = new Crypto("Cipher");
    public static final Crypto MAC = new Crypto("Mac");
    public static final Crypto MESSAGE_DIGEST = new Crypto("MessageDigest");

    private final String engine;

    private Crypto(String engine) {
        this.engine = engine;
    }

    /** The engine for algorithm, from provider or, when it is null, from the first provider that has it. */
    public Object getInstance(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        switch (engine) {
            case "Cipher":
                return provider == null ? Cipher.getInstance(algorithm) : Cipher.getInstance(algorithm, provider);
            case "Mac":
                return provider == null ? Mac.getInstance(algorithm) : Mac.getInstance(algorithm, provider);
            default:
                return provider == null ? MessageDigest.getInstance(algorithm) : MessageDigest.getInstance(algorithm, provider);
        }
    }
}
