/*
 * Writes each Argon2Version as a 4-byte integer of ordinal plus one, and read undoes that offset.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeArgon2Version : FfiConverterRustBuffer<Argon2Version> {
    override fun read(buf: ByteBuffer) = try {
        // Value 1 selects the first constant, and 0 or past-the-end values become
        // RuntimeException.
        Argon2Version.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: Argon2Version) = 4UL

    override fun write(value: Argon2Version, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
