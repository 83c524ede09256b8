/*
 * Mirrors the call-status struct that native calls write: code 0 means success, 1 error and 2
 * panic. Any other code leaves all three flags false.
 */
package org.garlanor.crypto

import com.sun.jna.Structure

/**
 * JNA lays out the fields in this order, so it must match the native struct, with code first and
 * then error_buf.
 */
@Structure.FieldOrder("code", "error_buf")
internal open class UniffiRustCallStatus: Structure() {
    @JvmField var code: Byte = 0
    @JvmField var error_buf: RustBuffer.ByValue = RustBuffer.ByValue()

    class ByValue: UniffiRustCallStatus(), Structure.ByValue

    val isSuccess: Boolean
        get() = code.toInt() == 0

    val isError: Boolean
        get() = code.toInt() == 1

    val isPanic: Boolean
        get() = code.toInt() == 2

    companion object {
        fun create(code: Byte, errorBuf: RustBuffer.ByValue): UniffiRustCallStatus.ByValue {
            val callStatus = UniffiRustCallStatus.ByValue()
            callStatus.code = code
            callStatus.error_buf = errorBuf
            return callStatus
        }
    }
}
