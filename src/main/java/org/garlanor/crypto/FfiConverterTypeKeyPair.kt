/*
 * Serializes a KeyPair as two byte-array fields through FfiConverterByteArray, with the public key
 * first and then the private key.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeKeyPair: FfiConverterRustBuffer<KeyPair> {
    /**
     * The first array read becomes the constructor's first argument, matching write's
     * publicKey-then-privateKey order.
     */
    override fun read(buf: ByteBuffer): KeyPair {
        return KeyPair(
            FfiConverterByteArray.read(buf),
            FfiConverterByteArray.read(buf),
        )
    }

    /**
     * The size is the sum of both arrays' encoded sizes.
     */
    override fun allocationSize(value: KeyPair) = (
            FfiConverterByteArray.allocationSize(value.publicKey)
                    + FfiConverterByteArray.allocationSize(value.privateKey)
            )

    override fun write(value: KeyPair, buf: ByteBuffer) {
        FfiConverterByteArray.write(value.publicKey, buf)
        FfiConverterByteArray.write(value.privateKey, buf)
    }
}
