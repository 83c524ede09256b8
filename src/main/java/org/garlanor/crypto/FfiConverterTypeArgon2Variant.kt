/*
 * Encodes Argon2Variant as a 4-byte int, its ordinal plus one, and decodes it back the same way.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeArgon2Variant : FfiConverterRustBuffer<Argon2Variant> {
    override fun read(buf: ByteBuffer) = try {
        // Wire 1 is ordinal 0, and 0 or too-large values throw RuntimeException.
        Argon2Variant.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Argon2Variant) = 4UL

    override fun write(value: Argon2Variant, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
