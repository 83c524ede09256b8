/*
 * Converts GarlanorCryptoException values to and from a buffer by means of a 4-byte integer tag
 * from 1 to 18, one per subclass. read picks the subclass from the tag and then reads its message
 * string with FfiConverterString. write emits only the tag, which is why allocationSize reports a
 * flat 4 bytes. The numbers in read and write must stay paired, because a tag written for one
 * subclass is decoded by its position in read's table.
 */
package org.garlanor.crypto

import java.nio.ByteBuffer

public object FfiConverterTypeGarlanorCryptoError : FfiConverterRustBuffer<GarlanorCryptoException> {
    /**
     * The tag is consumed first, and for a known tag the string after it becomes the exception's
     * argument, so tag 5 yields InvalidMac. Any tag outside 1 to 18, including 0 or a negative
     * value, throws RuntimeException without reading further.
     */
    override fun read(buf: ByteBuffer): GarlanorCryptoException = when(buf.getInt()) {
        1 -> GarlanorCryptoException.InvalidLength(FfiConverterString.read(buf))
        2 -> GarlanorCryptoException.InvalidKeyLength(FfiConverterString.read(buf))
        3 -> GarlanorCryptoException.InvalidOutputLength(FfiConverterString.read(buf))
        4 -> GarlanorCryptoException.InvalidSignature(FfiConverterString.read(buf))
        5 -> GarlanorCryptoException.InvalidMac(FfiConverterString.read(buf))
        6 -> GarlanorCryptoException.InvalidDataType(FfiConverterString.read(buf))
        7 -> GarlanorCryptoException.UnknownType(FfiConverterString.read(buf))
        8 -> GarlanorCryptoException.UnknownSubtype(FfiConverterString.read(buf))
        9 -> GarlanorCryptoException.UnknownVersion(FfiConverterString.read(buf))
        10 -> GarlanorCryptoException.InvalidData(FfiConverterString.read(buf))
        11 -> GarlanorCryptoException.NullPointer(FfiConverterString.read(buf))
        12 -> GarlanorCryptoException.CryptoException(FfiConverterString.read(buf))
        13 -> GarlanorCryptoException.RandomException(FfiConverterString.read(buf))
        14 -> GarlanorCryptoException.IoException(FfiConverterString.read(buf))
        15 -> GarlanorCryptoException.NotEnoughShares(FfiConverterString.read(buf))
        16 -> GarlanorCryptoException.InconsistentVersion(FfiConverterString.read(buf))
        17 -> GarlanorCryptoException.InvalidChunkLength(FfiConverterString.read(buf))
        // Last known tag, and read's else branch rejects anything above it.
        18 -> GarlanorCryptoException.PoisonedMutex(FfiConverterString.read(buf))
        else -> throw RuntimeException("invalid error enum value, something is very wrong!!")
    }

    /**
     * Fixed at the 4-byte tag size for every subclass, because write puts nothing after the tag.
     */
    override fun allocationSize(value: GarlanorCryptoException): ULong {
        return 4UL
    }

    override fun write(value: GarlanorCryptoException, buf: ByteBuffer) {
        // Each branch writes its subclass's tag and ends in Unit so all branches share one type. A
        // new subclass needs a branch here and a matching number in read.
        when(value) {
            is GarlanorCryptoException.InvalidLength -> {
                // Tag 1 must equal the tag that read maps to InvalidLength.
                buf.putInt(1)
                Unit
            }
            is GarlanorCryptoException.InvalidKeyLength -> {
                buf.putInt(2)
                Unit
            }
            is GarlanorCryptoException.InvalidOutputLength -> {
                buf.putInt(3)
                Unit
            }
            is GarlanorCryptoException.InvalidSignature -> {
                buf.putInt(4)
                Unit
            }
            is GarlanorCryptoException.InvalidMac -> {
                buf.putInt(5)
                Unit
            }
            is GarlanorCryptoException.InvalidDataType -> {
                buf.putInt(6)
                Unit
            }
            is GarlanorCryptoException.UnknownType -> {
                buf.putInt(7)
                Unit
            }
            is GarlanorCryptoException.UnknownSubtype -> {
                buf.putInt(8)
                Unit
            }
            is GarlanorCryptoException.UnknownVersion -> {
                buf.putInt(9)
                Unit
            }
            is GarlanorCryptoException.InvalidData -> {
                buf.putInt(10)
                Unit
            }
            is GarlanorCryptoException.NullPointer -> {
                buf.putInt(11)
                Unit
            }
            is GarlanorCryptoException.CryptoException -> {
                buf.putInt(12)
                Unit
            }
            is GarlanorCryptoException.RandomException -> {
                buf.putInt(13)
                Unit
            }
            is GarlanorCryptoException.IoException -> {
                buf.putInt(14)
                Unit
            }
            is GarlanorCryptoException.NotEnoughShares -> {
                buf.putInt(15)
                Unit
            }
            is GarlanorCryptoException.InconsistentVersion -> {
                buf.putInt(16)
                Unit
            }
            is GarlanorCryptoException.InvalidChunkLength -> {
                buf.putInt(17)
                Unit
            }
            is GarlanorCryptoException.PoisonedMutex -> {
                // PoisonedMutex's tag 18 pairs with the final case in read.
                buf.putInt(18)
                Unit
            }
        }.let { /* used as an expression so the when has to be exhaustive */ }
    }
}
