/*
 * Round-trips CiphertextVersion through a 4-byte int holding its ordinal plus one, so no valid
 * wire value is zero.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeCiphertextVersion : FfiConverterRustBuffer<CiphertextVersion> {
    override fun read(buf: ByteBuffer) = try {
        // Wire 2 maps to ordinal 1, and an out-of-range index is rethrown as RuntimeException.
        CiphertextVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: CiphertextVersion) = 4UL

    override fun write(value: CiphertextVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
