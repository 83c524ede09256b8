/*
 * Writes SignatureVersion as a 4-byte int holding ordinal plus one, and read maps it back by
 * subtracting one.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeSignatureVersion : FfiConverterRustBuffer<SignatureVersion> {
    override fun read(buf: ByteBuffer) = try {
        // Reading 1 yields the first constant, and 0 or oversized values throw RuntimeException.
        SignatureVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SignatureVersion) = 4UL

    override fun write(value: SignatureVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
