/*
 * Stores DataType as a 4-byte integer, ordinal plus one, and read reverses that offset.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeDataType : FfiConverterRustBuffer<DataType> {
    override fun read(buf: ByteBuffer) = try {
        // Reading 1 yields the first constant, and 0 or oversized values throw RuntimeException.
        DataType.values()[buf.getInt() - 1]
    } catch (e: IndexOutOfBoundsException) {
        throw RuntimeException("invalid enum value, something is very wrong!!", e)
    }

    override fun allocationSize(value: DataType) = 4UL

    override fun write(value: DataType, buf: ByteBuffer) {
        buf.putInt(value.ordinal + 1)
    }
}
