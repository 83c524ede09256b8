// Stand-in for the maker's native garlanor_crypto library: the UniffiLib calls the app reaches, on the JDK and BouncyCastle.
package org.garlanor.crypto

import com.sun.jna.Native
import com.sun.jna.Pointer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.crypto.generators.Argon2BytesGenerator
import org.bouncycastle.crypto.params.Argon2Parameters as BcArgon2Parameters

/**
 * Answers UniffiLib's calls over the same RustBuffer/status wire: arguments are lifted (and so
 * freed) with the bindings' own converters, results lowered with them, failures reported as
 * status 1 with a [tag][message] buffer. Ciphertexts are its own format, not the maker's.
 */
internal object JvmGarlanorCrypto : InvocationHandler {
    private const val FN = "uniffi_garlanor_crypto_uniffi_fn_"
    private const val FFI = "ffi_garlanor_crypto_uniffi_"
    private val SYMMETRIC = byteArrayOf(0x47, 0x53)
    private val ASYMMETRIC = byteArrayOf(0x47, 0x41)
    private val random = SecureRandom()
    private val handles = ConcurrentHashMap<Long, Argon2Config>()
    private val nextHandle = AtomicLong(1)

    fun create(): UniffiLib =
        Proxy.newProxyInstance(UniffiLib::class.java.classLoader, arrayOf(UniffiLib::class.java), this) as UniffiLib

    /** The Argon2 settings behind a parameters or builder handle. */
    private data class Argon2Config(
        var length: Int = 32, var lanes: Int = 1, var memory: Int = 4096, var iterations: Int = 2,
        var variant: Argon2Variant = Argon2Variant.ARGON2ID, var version: Argon2Version = Argon2Version.values().last(),
        var dcVersion: Int = 1, var associatedData: ByteArray = ByteArray(0), var secretKey: ByteArray = ByteArray(0),
        var salt: ByteArray = ByteArray(16).also { random.nextBytes(it) },
    )

    override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
        if (method.declaringClass == Any::class.java) {
            return when (method.name) { "hashCode" -> System.identityHashCode(proxy); "equals" -> proxy === args?.get(0); else -> "JvmGarlanorCrypto" }
        }
        val a = args ?: emptyArray()
        val status = a.last() as UniffiRustCallStatus
        return try {
            call(method.name.removePrefix(FN).removePrefix(FFI), a)
        } catch (e: GarlanorCryptoException) {
            val message = e.message ?: ""
            val rbuf = RustBuffer.alloc(4UL + FfiConverterString.allocationSize(message))
            val buf = rbuf.data!!.getByteBuffer(0, rbuf.capacity).order(ByteOrder.BIG_ENDIAN)
            FfiConverterTypeGarlanorCryptoError.write(e, buf)
            FfiConverterString.write(message, buf)
            rbuf.len = buf.position().toLong()
            status.error_buf = rbuf
            status.code = 1
            empty(method.returnType)
        } catch (e: UnsupportedOperationException) {
            status.error_buf = FfiConverterString.lower("${method.name} is not available in the JVM stand-in")
            status.code = 2
            empty(method.returnType)
        }
    }

    private fun empty(type: Class<*>): Any? = when (type) {
        RustBuffer.ByValue::class.java -> RustBuffer.ByValue()
        Pointer::class.java -> Pointer(0)
        java.lang.Byte.TYPE -> 0.toByte()
        java.lang.Short.TYPE -> 0.toShort()
        Integer.TYPE -> 0
        else -> null
    }

    private fun bytes(arg: Any?) = FfiConverterByteArray.lift(arg as RustBuffer.ByValue)

    /**
     * A clone in this stub returns the very same handle, so freeing any copy drops the settings
     * for all of them, and later calls on another copy fail as an unknown handle. UniFFI's own
     * clone adds an Arc reference instead, so the object lives until its last free.
     */
    private fun call(name: String, a: Array<Any?>): Any? = when (name) {
        "rustbuffer_alloc" -> RustBuffer.ByValue().apply {
            capacity = a[0] as Long
            data = Pointer(Native.malloc(maxOf(capacity, 1L)))
        }
        "rustbuffer_free" -> (a[0] as RustBuffer.ByValue).data?.let { Native.free(Pointer.nativeValue(it)) }.let { null }
        "func_base64_decode" -> FfiConverterByteArray.lower(decode(Base64.getDecoder(), FfiConverterString.lift(a[0] as RustBuffer.ByValue)))
        "func_base64_decode_url" -> FfiConverterByteArray.lower(decode(Base64.getUrlDecoder(), FfiConverterString.lift(a[0] as RustBuffer.ByValue)))
        "func_encrypt" -> bytes(a[0]).let { data -> FfiConverterTypeCiphertextVersion.lift(a[2] as RustBuffer.ByValue); FfiConverterByteArray.lower(seal(data, bytes(a[1]))) }
        "func_decrypt" -> bytes(a[0]).let { data -> FfiConverterByteArray.lower(open(data, bytes(a[1]))) }
        "func_generate_key" -> FfiConverterByteArray.lower(ByteArray(a[0] as Int).also { random.nextBytes(it) })
        "func_generate_keypair" -> {
            FfiConverterTypeKeyVersion.lift(a[0] as RustBuffer.ByValue)
            val pair = KeyPairGenerator.getInstance("X25519").generateKeyPair()
            FfiConverterTypeKeyPair.lower(KeyPair(pair.public.encoded, pair.private.encoded))
        }
        "func_encrypt_asymmetric" -> bytes(a[0]).let { data -> val publicKey = bytes(a[1]); FfiConverterTypeCiphertextVersion.lift(a[2] as RustBuffer.ByValue); FfiConverterByteArray.lower(sealFor(data, publicKey)) }
        "func_decrypt_asymmetric" -> bytes(a[0]).let { data -> FfiConverterByteArray.lower(openWith(data, bytes(a[1]))) }
        "func_derive_key_argon2" -> bytes(a[0]).let { password -> FfiConverterByteArray.lower(argon2(password, config(a[1]))) }
        "constructor_argon2parametersbuilder_new" -> handle(Argon2Config())
        "constructor_argon2parameters_new_from_bytes" -> handle(parse(bytes(a[0])))
        "method_argon2parameters_get_bytes" -> FfiConverterByteArray.lower(serialize(config(a[0])))
        "method_argon2parametersbuilder_build" -> handle(config(a[0]).copy())
        "clone_argon2parameters", "clone_argon2parametersbuilder" -> a[0]
        "free_argon2parameters", "free_argon2parametersbuilder" -> handles.remove(Pointer.nativeValue(a[0] as Pointer)).let { null }
        else -> if (name.startsWith("method_argon2parametersbuilder_")) handle(config(a[0]).copy().also { build(name.removePrefix("method_argon2parametersbuilder_"), it, a[1]) })
                else throw UnsupportedOperationException(name)
    }

    private fun build(setting: String, c: Argon2Config, value: Any?) {
        when (setting) {
            "associated_data" -> c.associatedData = bytes(value)
            "salt" -> c.salt = bytes(value)
            "secret_key" -> c.secretKey = bytes(value)
            "dc_version" -> c.dcVersion = value as Int
            "iterations" -> c.iterations = value as Int
            "lanes" -> c.lanes = value as Int
            "length" -> c.length = value as Int
            "memory" -> c.memory = value as Int
            "variant" -> c.variant = FfiConverterTypeArgon2Variant.lift(value as RustBuffer.ByValue)
            "version" -> c.version = FfiConverterTypeArgon2Version.lift(value as RustBuffer.ByValue)
            else -> throw UnsupportedOperationException(setting)
        }
    }

    private fun handle(c: Argon2Config): Pointer = nextHandle.getAndIncrement().also { handles[it] = c }.let { Pointer(it) }

    private fun config(ptr: Any?) = handles[Pointer.nativeValue(ptr as Pointer)] ?: throw GarlanorCryptoException.NullPointer("unknown handle")

    private fun decode(decoder: Base64.Decoder, text: String): ByteArray = try {
        decoder.decode(text)
    } catch (e: IllegalArgumentException) {
        throw GarlanorCryptoException.InvalidData(e.message ?: "invalid base64")
    }

    /** AES-256-GCM under HMAC-SHA256(key, label): [G S][nonce 12][ciphertext+tag]. */
    private fun seal(data: ByteArray, key: ByteArray): ByteArray {
        val nonce = ByteArray(12).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(subKey(key), "AES"), GCMParameterSpec(128, nonce))
        return SYMMETRIC + nonce + cipher.doFinal(data)
    }

    private fun open(data: ByteArray, key: ByteArray): ByteArray {
        if (data.size < 2 + 12 + 16) throw GarlanorCryptoException.InvalidLength("ciphertext too short")
        if (!data.copyOfRange(0, 2).contentEquals(SYMMETRIC)) throw GarlanorCryptoException.InvalidDataType("not a symmetric ciphertext")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(subKey(key), "AES"), GCMParameterSpec(128, data, 2, 12))
        return try {
            cipher.doFinal(data, 14, data.size - 14)
        } catch (e: AEADBadTagException) {
            throw GarlanorCryptoException.InvalidMac("the key or the data is wrong")
        }
    }

    private fun subKey(key: ByteArray): ByteArray {
        if (key.isEmpty()) throw GarlanorCryptoException.InvalidKeyLength("empty key")
        return Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key, "HmacSHA256")) }.doFinal("garlanor-encrypt".toByteArray())
    }

    /** X25519 with an ephemeral key: [G A][ephemeral public key length 2][ephemeral public key][symmetric ciphertext]. */
    private fun sealFor(data: ByteArray, publicKey: ByteArray): ByteArray {
        val ephemeral = KeyPairGenerator.getInstance("X25519").generateKeyPair()
        val shared = agree(ephemeral.private.encoded, publicKey)
        val ephemeralPublic = ephemeral.public.encoded
        return ASYMMETRIC + byteArrayOf((ephemeralPublic.size shr 8).toByte(), ephemeralPublic.size.toByte()) + ephemeralPublic + seal(data, shared)
    }

    private fun openWith(data: ByteArray, privateKey: ByteArray): ByteArray {
        if (data.size < 4 || !data.copyOfRange(0, 2).contentEquals(ASYMMETRIC)) throw GarlanorCryptoException.InvalidDataType("not an asymmetric ciphertext")
        val length = ((data[2].toInt() and 0xff) shl 8) or (data[3].toInt() and 0xff)
        if (data.size < 4 + length) throw GarlanorCryptoException.InvalidLength("ciphertext too short")
        return open(data.copyOfRange(4 + length, data.size), agree(privateKey, data.copyOfRange(4, 4 + length)))
    }

    private fun agree(privateKey: ByteArray, publicKey: ByteArray): ByteArray = try {
        val factory = KeyFactory.getInstance("X25519")
        val agreement = KeyAgreement.getInstance("X25519")
        agreement.init(factory.generatePrivate(PKCS8EncodedKeySpec(privateKey)))
        agreement.doPhase(factory.generatePublic(X509EncodedKeySpec(publicKey)), true)
        MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
    } catch (e: GeneralSecurityException) {
        throw GarlanorCryptoException.InvalidData(e.message ?: "invalid key")
    }

    private fun argon2(password: ByteArray, c: Argon2Config): ByteArray {
        val type = when (c.variant) {
            Argon2Variant.ARGON2D -> BcArgon2Parameters.ARGON2_d
            Argon2Variant.ARGON2I -> BcArgon2Parameters.ARGON2_i
            Argon2Variant.ARGON2ID -> BcArgon2Parameters.ARGON2_id
        }
        val version = if (c.version.ordinal == 0) BcArgon2Parameters.ARGON2_VERSION_10 else BcArgon2Parameters.ARGON2_VERSION_13
        val generator = Argon2BytesGenerator()
        generator.init(BcArgon2Parameters.Builder(type).withVersion(version).withIterations(c.iterations).withMemoryAsKB(c.memory)
            .withParallelism(c.lanes).withSalt(c.salt).withSecret(c.secretKey).withAdditional(c.associatedData).build())
        return ByteArray(c.length).also { generator.generateBytes(password, it) }
    }

    private fun serialize(c: Argon2Config): ByteArray {
        val buf = ByteBuffer.allocate(4 * 8 + 12 + c.associatedData.size + c.secretKey.size + c.salt.size)
        listOf(c.dcVersion, c.length, c.lanes, c.memory, c.iterations, c.variant.ordinal, c.version.ordinal).forEach { buf.putInt(it) }
        listOf(c.associatedData, c.secretKey, c.salt).forEach { buf.putInt(it.size).put(it) }
        return buf.array().copyOf(buf.position())
    }

    private fun parse(bytes: ByteArray): Argon2Config = try {
        val buf = ByteBuffer.wrap(bytes)
        val ints = IntArray(7) { buf.getInt() }
        val arrays = List(3) { ByteArray(buf.getInt()).also { buf.get(it) } }
        if (buf.hasRemaining()) throw GarlanorCryptoException.InvalidLength("trailing bytes")
        Argon2Config(ints[1], ints[2], ints[3], ints[4], Argon2Variant.values()[ints[5]], Argon2Version.values()[ints[6]], ints[0], arrays[0], arrays[1], arrays[2])
    } catch (e: RuntimeException) {
        if (e is GarlanorCryptoException) throw e
        throw GarlanorCryptoException.InvalidData("not Argon2 parameters")
    }
}
