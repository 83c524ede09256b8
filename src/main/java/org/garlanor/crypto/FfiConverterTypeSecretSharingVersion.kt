/*
 * Encodes SecretSharingVersion as a 4-byte integer, ordinal plus one, and read decodes by
 * subtracting one.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeSecretSharingVersion : FfiConverterRustBuffer<SecretSharingVersion> {
    override fun read(buf: ByteBuffer) = try {
        // Wire 1 is ordinal 0, and any index outside the constants becomes RuntimeException.
        SecretSharingVersion.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: SecretSharingVersion) = 4UL

    override fun write(value: SecretSharingVersion, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
