/*
 * Maps PasswordHashVersion to a 4-byte int of ordinal plus one and back, so read and write share
 * that offset.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypePasswordHashVersion : FfiConverterRustBuffer<PasswordHashVersion> {
    override fun read(buf: ByteBuffer) = try {
        // Value 1 picks the first constant, and zero or past-the-end values are rethrown as
        // RuntimeException.
        PasswordHashVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: PasswordHashVersion) = 4UL

    override fun write(value: PasswordHashVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
