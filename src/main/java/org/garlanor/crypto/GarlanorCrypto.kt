/*
 * Kotlin bindings over the native crypto library, through JNA in UniFFI's style. Each top-level
 * function lowers its arguments with the FfiConverter objects and calls the matching
 * UniffiLib.INSTANCE function with a call status. An error status is turned into a
 * GarlanorCryptoException; otherwise the returned buffer is lifted back into Kotlin.
 * Argon2Parameters wraps a native handle: calls borrow a cloned pointer under a use count. The
 * native free runs once that count reaches zero after destroy, or when the Cleaner finds the
 * wrapper unreachable.
 */
package org.garlanor.crypto

import com.sun.jna.Pointer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * Read-only view of the parameters: their serialised bytes.
 */
interface Argon2ParametersInterface {
    fun getBytes(): ByteArray
}

/**
 * Each step returns the builder so calls can chain, and build yields the parameters.
 */
interface Argon2ParametersBuilderInterface {
    fun associatedData(value: ByteArray): Argon2ParametersBuilder
    fun build(): Argon2Parameters
    fun dcVersion(version: UInt): Argon2ParametersBuilder
    fun iterations(iterations: UInt): Argon2ParametersBuilder
    fun lanes(lanes: UInt): Argon2ParametersBuilder
    fun length(length: UInt): Argon2ParametersBuilder
    fun memory(memory: UInt): Argon2ParametersBuilder
    fun salt(value: ByteArray): Argon2ParametersBuilder
    fun secretKey(value: ByteArray): Argon2ParametersBuilder
    fun variant(value: Argon2Variant): Argon2ParametersBuilder
    fun version(value: Argon2Version): Argon2ParametersBuilder
}

/** Argon2 parameters held by the library; getBytes gives the form newFromBytes reads back. */
class Argon2Parameters(pointer: Pointer) : Disposable, AutoCloseable, Argon2ParametersInterface {
    /**
     * The handle this wrapper owns. Calls and lowering pass clones from uniffiClonePointer; only
     * the clean action frees this one.
     */
    val pointer: Pointer? = pointer
    /**
     * Registered at construction, so the native free also runs if the wrapper is collected without
     * destroy(). The action holds the pointer, not this object, so it does not keep the wrapper
     * reachable.
     */
    val cleanable: UniffiCleaner.Cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    /**
     * Makes destroy count only once, however often it is called.
     */
    private val wasDestroyed = AtomicBoolean(false)
    /**
     * Starts at 1 for the owner's reference. Each call in progress adds 1, and destroy removes the
     * owner's 1.
     */
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // With one call running, the count is 2. destroy drops it to 1, and the free waits until
        // that call's finally drops it to 0.
        if (wasDestroyed.compareAndSet(false, true) && callCounter.decrementAndGet() == 0L) cleanable.clean()
    }

    /**
     * Lets the object be used with use {}; it only forwards to destroy.
     */
    @Synchronized
    override fun close() = destroy()

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // compareAndSet retries if the count changed meanwhile, so a call can never start after
        // the count has reached 0.
        do {
            val c = callCounter.get()
            if (c == 0L) throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
        } while (!callCounter.compareAndSet(c, c + 1L))
        try {
            // The block receives a fresh clone of the handle, not pointer itself.
            return block(uniffiClonePointer())
        } finally {
            // If destroy came during the call, the last caller to leave runs the free.
            if (callCounter.decrementAndGet() == 0L) cleanable.clean()
        }
    }

    class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        override fun run() {
            // A null pointer leaves nothing to free.
            pointer?.let { ptr -> uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_free_argon2parameters(ptr, status) } }
        }
    }

    /**
     * The !! throws NullPointerException if pointer is null.
     */
    fun uniffiClonePointer(): Pointer = uniffiRustCall { status ->
        UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_clone_argon2parameters(pointer!!, status)
    }

    /**
     * The bytes come back in a RustBuffer, which lift reads and frees.
     */
    override fun getBytes(): ByteArray = FfiConverterByteArray.lift(callWithPointer {
        uniffiRustCall { status -> UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parameters_get_bytes(it, status) }
    })

    companion object {
        // Parses bytes made by getBytes. A rejection becomes GarlanorCryptoException; success
        // gives a wrapper owning the new handle.
        @Throws(GarlanorCryptoException::class)
        fun newFromBytes(data: ByteArray): Argon2Parameters = FfiConverterTypeArgon2Parameters.lift(
            uniffiRustCallWithError(GarlanorCryptoException) { status ->
                UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_constructor_argon2parameters_new_from_bytes(FfiConverterByteArray.lower(data), status)
            })
    }
}

/** An object handle goes across as its pointer, inside a buffer as 8 bytes. */
object FfiConverterTypeArgon2Parameters : FfiConverter<Argon2Parameters, Pointer> {
    /**
     * Lowering clones, so the library gets its own reference and this wrapper stays usable.
     */
    override fun lower(value: Argon2Parameters): Pointer = value.uniffiClonePointer()
    /**
     * Each lift makes a new owning wrapper with its own Cleaner registration.
     */
    override fun lift(value: Pointer) = Argon2Parameters(value)
    /**
     * The 8 bytes are the native address as a big-endian long, matching write's putLong.
     */
    override fun read(buf: ByteBuffer) = lift(Pointer(buf.getLong()))
    override fun allocationSize(value: Argon2Parameters) = 8UL
    override fun write(value: Argon2Parameters, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/**
 * The same 8-byte handle encoding, for the builder.
 */
object FfiConverterTypeArgon2ParametersBuilder : FfiConverter<Argon2ParametersBuilder, Pointer> {
    override fun lower(value: Argon2ParametersBuilder): Pointer = value.uniffiClonePointer()
    override fun lift(value: Pointer) = Argon2ParametersBuilder(value)
    override fun read(buf: ByteBuffer) = lift(Pointer(buf.getLong()))
    override fun allocationSize(value: Argon2ParametersBuilder) = 8UL
    override fun write(value: Argon2ParametersBuilder, buf: ByteBuffer) {
        buf.putLong(Pointer.nativeValue(lower(value)))
    }
}

/**
 * Holds the two key byte arrays. As a data class, its equals compares array references, not
 * contents.
 */
data class KeyPair(var publicKey: ByteArray, var privateKey: ByteArray)

/**
 * One subclass per error kind of the library. Catching the base class covers all of them, as
 * registerOrSignSso does.
 */
sealed class GarlanorCryptoException(message: String) : kotlin.Exception(message) {
    class InvalidLength(message: String) : GarlanorCryptoException(message)
    class InvalidKeyLength(message: String) : GarlanorCryptoException(message)
    class InvalidOutputLength(message: String) : GarlanorCryptoException(message)
    class InvalidSignature(message: String) : GarlanorCryptoException(message)
    class InvalidMac(message: String) : GarlanorCryptoException(message)
    class InvalidDataType(message: String) : GarlanorCryptoException(message)
    class UnknownType(message: String) : GarlanorCryptoException(message)
    class UnknownSubtype(message: String) : GarlanorCryptoException(message)
    class UnknownVersion(message: String) : GarlanorCryptoException(message)
    class InvalidData(message: String) : GarlanorCryptoException(message)
    class NullPointer(message: String) : GarlanorCryptoException(message)
    class CryptoException(message: String) : GarlanorCryptoException(message)
    class RandomException(message: String) : GarlanorCryptoException(message)
    class IoException(message: String) : GarlanorCryptoException(message)
    class NotEnoughShares(message: String) : GarlanorCryptoException(message)
    class InconsistentVersion(message: String) : GarlanorCryptoException(message)
    class InvalidChunkLength(message: String) : GarlanorCryptoException(message)
    class PoisonedMutex(message: String) : GarlanorCryptoException(message)

    /**
     * uniffiRustCallWithError calls this with the error buffer of a failed call.
     * FfiConverterTypeGarlanorCryptoError reads that buffer into the matching subclass.
     */
    companion object ErrorHandler : UniffiRustCallStatusErrorHandler<GarlanorCryptoException> {
        override fun lift(error_buf: RustBuffer.ByValue): GarlanorCryptoException = FfiConverterTypeGarlanorCryptoError.lift(error_buf)
    }
}

/**
 * Version choices passed across the boundary; generateKeypair defaults to LATEST.
 */
enum class KeyVersion { LATEST, V1; companion object }

enum class PasswordHashVersion { LATEST, V1; companion object }

enum class SecretSharingVersion { LATEST, V1; companion object }

enum class SignatureVersion { LATEST, V1; companion object }

/**
 * The string goes across as raw UTF-8 and comes back as a length-prefixed byte array. Malformed
 * input throws instead of returning null.
 */
@Throws(GarlanorCryptoException::class)
fun base64Decode(src: String): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_base64_decode(FfiConverterString.lower(src), status)
})

/**
 * The same path as base64Decode, through the library's url decoder.
 */
@Throws(GarlanorCryptoException::class)
fun base64DecodeUrl(src: String): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_base64_decode_url(FfiConverterString.lower(src), status)
})

/**
 * Failures come back as GarlanorCryptoException; panics come back as InternalException.
 */
@Throws(GarlanorCryptoException::class)
fun decrypt(data: ByteArray, key: ByteArray): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_decrypt(FfiConverterByteArray.lower(data), FfiConverterByteArray.lower(key), status)
})

/**
 * Opens data sealed by encryptAsymmetric with the matching private key.
 */
@Throws(GarlanorCryptoException::class)
fun decryptAsymmetric(data: ByteArray, privateKey: ByteArray): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_decrypt_asymmetric(FfiConverterByteArray.lower(data), FfiConverterByteArray.lower(privateKey), status)
})

/**
 * params is lowered as a cloned handle, so the caller still owns its Argon2Parameters and must
 * destroy it.
 */
@Throws(GarlanorCryptoException::class)
fun deriveKeyArgon2(password: ByteArray, params: Argon2Parameters): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_derive_key_argon2(FfiConverterByteArray.lower(password), FfiConverterTypeArgon2Parameters.lower(params), status)
})

/**
 * Leaving version out uses CiphertextVersion.LATEST.
 */
@Throws(GarlanorCryptoException::class)
fun encrypt(data: ByteArray, key: ByteArray, version: CiphertextVersion = CiphertextVersion.LATEST): ByteArray =
    FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
        UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_encrypt(FfiConverterByteArray.lower(data), FfiConverterByteArray.lower(key), FfiConverterTypeCiphertextVersion.lower(version), status)
    })

/**
 * registerOrSignSso calls this with the default version, passing a base64-decoded public key.
 */
@Throws(GarlanorCryptoException::class)
fun encryptAsymmetric(data: ByteArray, publicKey: ByteArray, version: CiphertextVersion = CiphertextVersion.LATEST): ByteArray =
    FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
        UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_encrypt_asymmetric(FfiConverterByteArray.lower(data), FfiConverterByteArray.lower(publicKey), FfiConverterTypeCiphertextVersion.lower(version), status)
    })

/**
 * FfiConverterUInt passes length as the same 32 bits in an Int, so values above Int.MAX_VALUE
 * reach the library unchanged.
 */
@Throws(GarlanorCryptoException::class)
fun generateKey(length: UInt): ByteArray = FfiConverterByteArray.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_generate_key(FfiConverterUInt.lower(length), status)
})

/**
 * The pair comes back in one RustBuffer, which FfiConverterTypeKeyPair reads.
 */
@Throws(GarlanorCryptoException::class)
fun generateKeypair(version: KeyVersion = KeyVersion.LATEST): KeyPair = FfiConverterTypeKeyPair.lift(uniffiRustCallWithError(GarlanorCryptoException) { status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_func_generate_keypair(FfiConverterTypeKeyVersion.lower(version), status)
})
