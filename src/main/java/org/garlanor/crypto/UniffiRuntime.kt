/*
 * Carries values and errors between Kotlin and the native crypto library over JNA. FfiConverter
 * objects move each type either directly as a primitive or inside a RustBuffer that the library
 * allocates and frees. Calls go through uniffiRustCallWithError, which passes a status structure
 * in and checks it afterwards, throwing the lifted error. UniffiCleaner ties native frees to
 * object reachability. The contract check rejects a library built for another binding contract.
 */
package org.garlanor.crypto

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * A byte buffer owned by the library: capacity, used length and the data pointer. Its contents
 * are read big-endian.
 */
@Structure.FieldOrder("capacity", "len", "data")
open class RustBuffer : Structure() {
    /**
     * Bytes reserved by the library; write may fill up to this many.
     */
    @JvmField var capacity: Long = 0
    /**
     * Bytes that actually hold data; reads stop here.
     */
    @JvmField var len: Long = 0
    @JvmField var data: Pointer? = null

    /**
     * Passed and returned by value, because the native functions take the struct itself.
     */
    class ByValue : RustBuffer(), Structure.ByValue

    /**
     * Null data gives null. The view covers len bytes, not capacity.
     */
    fun asByteBuffer(): ByteBuffer? = data?.getByteBuffer(0, len)?.order(ByteOrder.BIG_ENDIAN)

    companion object {
        // The memory comes from the library so it can later be released with rustbuffer_free. A
        // null data pointer throws at once.
        internal fun alloc(size: ULong = 0UL): ByValue = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_garlanor_crypto_uniffi_rustbuffer_alloc(size.toLong(), status)
        }.also {
            if (it.data == null) throw RuntimeException("RustBuffer.alloc() returned null data pointer (size=$size)")
        }

        // Every buffer handed back from the library must pass through here exactly once; the lift
        // functions do this in finally blocks.
        internal fun free(buf: ByValue) = uniffiRustCall { status ->
            UniffiLib.INSTANCE.ffi_garlanor_crypto_uniffi_rustbuffer_free(buf, status)
        }
    }
}

/** Bytes owned by the caller, lent to the library for one call. */
@Structure.FieldOrder("len", "data")
open class ForeignBytes : Structure() {
    /**
     * An Int length, so a single ForeignBytes holds at most Int.MAX_VALUE bytes.
     */
    @JvmField var len: Int = 0
    @JvmField var data: Pointer? = null

    class ByValue : ForeignBytes(), Structure.ByValue
}

/** Moves a Kotlin value across the boundary as FfiType, or inside a RustBuffer with read/write. */
interface FfiConverter<KotlinType, FfiType> {
    fun lift(value: FfiType): KotlinType
    fun lower(value: KotlinType): FfiType
    fun read(buf: ByteBuffer): KotlinType
    /**
     * Must be at least the number of bytes write puts. Otherwise write fails with
     * BufferOverflowException.
     */
    fun allocationSize(value: KotlinType): ULong
    fun write(value: KotlinType, buf: ByteBuffer)

    fun lowerIntoRustBuffer(value: KotlinType): RustBuffer.ByValue {
        // Allocates exactly allocationSize: 4 + 3 = 7 bytes for a 3-byte array.
        val rbuf = RustBuffer.alloc(allocationSize(value))
        try {
            // The view spans the whole capacity, in big-endian order to match the reading side.
            val bbuf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
            write(value, bbuf)
            // len records how far write went, which may be less than capacity.
            rbuf.len = bbuf.position().toLong()
            return rbuf
        } catch (e: Throwable) {
            // The buffer is freed before rethrowing, so a failed write leaks nothing.
            RustBuffer.free(rbuf)
            throw e
        }
    }

    /** Reads the whole buffer and frees it; bytes left over mean the two sides disagree. */
    fun liftFromRustBuffer(rbuf: RustBuffer.ByValue): KotlinType {
        // The !! throws if the buffer has no data pointer.
        val byteBuf = rbuf.asByteBuffer()!!
        try {
            val item = read(byteBuf)
            if (byteBuf.hasRemaining()) throw RuntimeException("junk remaining in buffer after lifting, something is very wrong!!")
            return item
        } finally {
            // Freed even when read throws.
            RustBuffer.free(rbuf)
        }
    }
}

interface FfiConverterRustBuffer<KotlinType> : FfiConverter<KotlinType, RustBuffer.ByValue> {
    /**
     * For types that always travel in a buffer, lift and lower are just the buffer round-trips.
     */
    override fun lift(value: RustBuffer.ByValue) = liftFromRustBuffer(value)
    override fun lower(value: KotlinType) = lowerIntoRustBuffer(value)
}

object FfiConverterUInt : FfiConverter<UInt, Int> {
    /**
     * The same 32 bits, reinterpreted: 4,294,967,295u lowers to -1 and lifts back unchanged.
     */
    override fun lift(value: Int) = value.toUInt()
    override fun lower(value: UInt) = value.toInt()
    override fun read(buf: ByteBuffer) = lift(buf.getInt())
    override fun allocationSize(value: UInt) = 4UL
    override fun write(value: UInt, buf: ByteBuffer) {
        buf.putInt(value.toInt())
    }
}

object FfiConverterBoolean : FfiConverter<Boolean, Byte> {
    /**
     * Any non-zero byte is true.
     */
    override fun lift(value: Byte) = value.toInt() != 0
    override fun lower(value: Boolean): Byte = if (value) 1 else 0
    override fun read(buf: ByteBuffer) = lift(buf.get())
    override fun allocationSize(value: Boolean) = 1UL
    override fun write(value: Boolean, buf: ByteBuffer) {
        buf.put(lower(value))
    }
}

/** A string goes across on its own as raw UTF-8, inside another buffer length-prefixed. */
object FfiConverterString : FfiConverter<String, RustBuffer.ByValue> {
    override fun lift(value: RustBuffer.ByValue): String {
        try {
            // A top-level string takes its length from len, with no prefix, unlike read below.
            val bytes = ByteArray(value.len.toInt())
            value.asByteBuffer()?.get(bytes)
            return bytes.toString(Charsets.UTF_8)
        } finally {
            // The library's buffer is freed even if decoding fails.
            RustBuffer.free(value)
        }
    }

    override fun lower(value: String): RustBuffer.ByValue {
        val bytes = value.toByteArray(Charsets.UTF_8)
        // Sized by UTF-8 bytes, not chars: "é" is 1 char but 2 bytes.
        val rbuf = RustBuffer.alloc(bytes.size.toULong())
        // Written through a capacity-wide view, because len is still 0 here.
        rbuf.asByteBufferOfCapacity().put(bytes)
        rbuf.len = bytes.size.toLong()
        return rbuf
    }

    override fun read(buf: ByteBuffer): String {
        // Inside a buffer, a 4-byte big-endian length comes first, so "ab" takes 4 + 2 = 6 bytes.
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes.toString(Charsets.UTF_8)
    }

    /**
     * Encodes here and again in write; both use UTF-8, so the sizes agree.
     */
    override fun allocationSize(value: String) = 4UL + value.toByteArray(Charsets.UTF_8).size.toULong()

    override fun write(value: String, buf: ByteBuffer) {
        val bytes = value.toByteArray(Charsets.UTF_8)
        buf.putInt(bytes.size)
        buf.put(bytes)
    }
}

object FfiConverterByteArray : FfiConverterRustBuffer<ByteArray> {
    override fun read(buf: ByteBuffer): ByteArray {
        // Byte arrays always travel in a buffer with this length prefix, even as whole arguments.
        val bytes = ByteArray(buf.getInt())
        buf.get(bytes)
        return bytes
    }

    /**
     * A 32-byte key needs 36 bytes.
     */
    override fun allocationSize(value: ByteArray) = 4UL + value.size.toULong()

    override fun write(value: ByteArray, buf: ByteBuffer) {
        buf.putInt(value.size)
        buf.put(value)
    }
}

/**
 * A full-capacity view for writing before len is set.
 */
private fun RustBuffer.asByteBufferOfCapacity(): ByteBuffer = data!!.getByteBuffer(0, capacity).order(ByteOrder.BIG_ENDIAN)

/** Turns the error buffer of a failed call into the exception the caller throws. */
interface UniffiRustCallStatusErrorHandler<E> {
    fun lift(error_buf: RustBuffer.ByValue): E
}

/**
 * Thrown for panics and unknown status codes, which lie outside the library's declared errors.
 */
class InternalException(message: String) : kotlin.Exception(message)

internal fun <U, E : Exception> uniffiRustCallWithError(errorHandler: UniffiRustCallStatusErrorHandler<E>, callback: (UniffiRustCallStatus) -> U): U {
    /**
     * A fresh status for each call, which the native side fills in.
     */
    val status = UniffiRustCallStatus()
    /**
     * The return value is taken before the status is checked. On an error status it is dropped and
     * the exception thrown instead.
     */
    val returnValue = callback(status)
    uniffiCheckCallStatus(errorHandler, status)
    return returnValue
}

internal fun <E : Exception> uniffiCheckCallStatus(errorHandler: UniffiRustCallStatusErrorHandler<E>, status: UniffiRustCallStatus) {
    // Success returns quietly. An error status carries a serialised error, which the handler
    // lifts. A panic may carry a message string.
    if (status.isSuccess) {
        return
    } else if (status.isError) {
        throw errorHandler.lift(status.error_buf)
    } else if (status.isPanic) {
        // An empty buffer carries no message, so the generic text is used.
        if (status.error_buf.len > 0) throw InternalException(FfiConverterString.lift(status.error_buf))
        throw InternalException("Rust panic")
    } else {
        throw InternalException("Unknown rust call status: ${status.code}")
    }
}

/**
 * For calls with no declared error. Error statuses go to UniffiNullRustCallStatusErrorHandler, and
 * panics still become InternalException.
 */
internal fun <U> uniffiRustCall(callback: (UniffiRustCallStatus) -> U): U =
    uniffiRustCallWithError(UniffiNullRustCallStatusErrorHandler, callback)

/** Runs an object's free call once the object is unreachable, or at once on clean(). */
interface UniffiCleaner {
    interface Cleanable {
        fun clean()
    }

    fun register(value: Any, cleanUpTask: Runnable): Cleanable

    companion object {
        /**
         * Always backed by java.lang.ref.Cleaner.
         */
        fun create(): UniffiCleaner = JavaLangRefCleaner()
    }
}

private class JavaLangRefCleaner : UniffiCleaner {
    /**
     * Each Cleaner.create() starts a daemon thread of its own.
     */
    private val cleaner = java.lang.ref.Cleaner.create()

    override fun register(value: Any, cleanUpTask: Runnable): UniffiCleaner.Cleanable {
        // The task runs at most once, whether through clean() or after value becomes unreachable.
        val cleanable = cleaner.register(value, cleanUpTask)
        return object : UniffiCleaner.Cleanable {
            override fun clean() = cleanable.clean()
        }
    }
}

/**
 * Implemented by handle wrappers such as Argon2Parameters, whose destroy releases the native
 * object.
 */
interface Disposable {
    fun destroy()
}

/** Marks a constructor that makes an object without a native handle. */
object NoPointer

/**
 * The system property uniffi.component.<name>.libraryOverride replaces the library name; without
 * it, the component name is used.
 */
internal fun findLibraryName(componentName: String): String =
    System.getProperty("uniffi.component.$componentName.libraryOverride") ?: componentName

internal fun uniffiCheckContractApiVersion(lib: UniffiLib) {
    // uniffi 0.26–0.28 bindings speak contract version 26
    if (lib.ffi_garlanor_crypto_uniffi_uniffi_contract_version() != 26) {
        throw RuntimeException("UniFFI contract version mismatch: try cleaning and rebuilding your project")
    }
}

/** The native library's per-function checksums are not known to this build: nothing to compare. */
@Suppress("UNUSED_PARAMETER")
internal fun uniffiCheckApiChecksums(lib: UniffiLib) {
}

/** Called by the library when a future can make progress: the handle and the poll result. */
interface UniffiRustFutureContinuationCallback : com.sun.jna.Callback {
    /**
     * data identifies the waiting future, and pollResult is the library's poll code.
     */
    fun callback(data: Long, pollResult: Byte)
}
