// Stand-in for a key-set entry (not served under this name): the key material.
package keysets;

public class KeyHandle {
    private final byte[] keyData;

    public KeyHandle(byte[] keyData) {
        this.keyData = keyData;
    }

    public byte[] getKeyData() {
        return keyData;
    }
}
