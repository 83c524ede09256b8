// Stand-in for a key store provider factory (not served under this name): an empty key store of the platform's default type.
package providers;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public final class ProviderFactory {
    private ProviderFactory() {
    }

    public static Object create() throws IOException {
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            return store;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }
}
