/*
 * Converts KeyVersion to a 4-byte integer equal to its ordinal plus one, and read reverses the
 * offset.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeKeyVersion : FfiConverterRustBuffer<KeyVersion> {
    override fun read(buf: ByteBuffer) = try {
        // Wire 1 gives ordinal 0, and 0 or too-large values throw RuntimeException.
        KeyVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: KeyVersion) = 4UL

    override fun write(value: KeyVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
