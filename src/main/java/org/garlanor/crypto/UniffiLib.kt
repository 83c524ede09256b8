/*
 * Declares the JNA binding to the native garlanor_crypto library and builds the single shared
 * instance of it. The UniffiLib interface lists the exported symbols: clone and free calls for
 * three object types, their constructors and methods, free functions for base64, encryption, key
 * derivation, signing and password hashing, RustBuffer management, four future calls per result
 * type, and checksum and contract-version queries. createLib loads the library the first time
 * INSTANCE is read, then runs the version and checksum checks. If loading fails with
 * UnsatisfiedLinkError, it returns JvmGarlanorCrypto.create() instead. Calls declared with a
 * trailing UniffiRustCallStatus get their outcome written into it by the native side.
 */
package org.garlanor.crypto

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.Pointer

/**
 * Native.load binds each method to the native symbol of the same name, so a method whose name
 * differs from the exported symbol cannot be resolved, and each declaration must mirror the native
 * signature in parameter order and width. A plain UniffiRustCallStatus parameter is passed by
 * reference, so the native side can write code and error_buf into the caller's object.
 * RustBuffer.ByValue and ForeignBytes.ByValue arguments are copied onto the call as structs.
 */
internal interface UniffiLib : Library {
    companion object {
        /**
         * Kotlin's default lazy is synchronized, so the library is loaded and checked once even
         * when several threads read INSTANCE first at the same time. If createLib throws, the
         * value stays unset and the next access runs createLib again. Every later access returns
         * the same object, which may be the fallback from createLib rather than a JNA proxy.
         */
        internal val INSTANCE: UniffiLib by lazy {
            createLib()
        }
    
                /**
                 * Created by createCleaner on first access and shared afterwards.
                 */
                internal val CLEANER: UniffiCleaner by lazy {
        createCleaner()
    }


    }

    /**
     * Each of argon2parameters, argon2parametersbuilder and signingkeypair has a clone and free
     * pair keyed by its raw Pointer. clone returns a Pointer for the given ptr, and free takes one
     * and returns nothing. These are the three object types that other calls here hand out as
     * Pointer.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_clone_argon2parameters(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_free_argon2parameters(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    fun uniffi_garlanor_crypto_uniffi_fn_clone_argon2parametersbuilder(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_free_argon2parametersbuilder(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    fun uniffi_garlanor_crypto_uniffi_fn_clone_signingkeypair(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_free_signingkeypair(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    /**
     * Constructors return an object Pointer. The new_from_bytes variants take their input
     * serialized in a RustBuffer, while the builder constructor takes nothing but the status.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_constructor_argon2parameters_new_from_bytes(`data`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_constructor_argon2parametersbuilder_new(
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_constructor_signingkeypair_new_from_bytes(`data`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parameters_get_bytes(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Each builder setter takes the builder Pointer plus one value and returns a Pointer, and
     * build also returns a Pointer. iterations, lanes, length and memory are passed as Int. salt,
     * secret key, associated data, variant and version travel as RustBuffers, while dc_version
     * takes its version as an Int.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_associated_data(`ptr`: Pointer,`associatedData`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_build(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_dc_version(`ptr`: Pointer,`version`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_iterations(`ptr`: Pointer,`iterations`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_lanes(`ptr`: Pointer,`lanes`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_length(`ptr`: Pointer,`length`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_memory(`ptr`: Pointer,`memory`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_salt(`ptr`: Pointer,`salt`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_secret_key(`ptr`: Pointer,`secretKey`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_variant(`ptr`: Pointer,`variant`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_version(`ptr`: Pointer,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    /**
     * Both getters return key material in a RustBuffer rather than as an object Pointer.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_method_signingkeypair_get_private_key(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_method_signingkeypair_get_public_key(`ptr`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Free functions take their inputs as RustBuffers passed by value, except parameters declared
     * as Int, Byte or Pointer. Results come back as a RustBuffer, a Pointer or a Byte, depending
     * on the declaration.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_base64_decode(`src`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_base64_decode_url(`src`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_base64_encode(`src`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_base64_encode_url(`src`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_decrypt(`data`: RustBuffer.ByValue,`key`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_decrypt_asymmetric(`data`: RustBuffer.ByValue,`privateKey`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_decrypt_asymmetric_with_aad(`data`: RustBuffer.ByValue,`privateKey`: RustBuffer.ByValue,`aad`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_decrypt_with_aad(`data`: RustBuffer.ByValue,`key`: RustBuffer.ByValue,`aad`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * params here is an object Pointer, the same type that argon2parametersbuilder_build and
     * argon2parameters_new_from_bytes return. hash_password, by contrast, takes its params as a
     * serialized RustBuffer.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_derive_key_argon2(`password`: RustBuffer.ByValue,`params`: Pointer,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * iterations and length are plain Int values, while password and salt are buffers.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_derive_key_pbkdf2(`password`: RustBuffer.ByValue,`salt`: RustBuffer.ByValue,`iterations`: Int,`length`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_encrypt(`data`: RustBuffer.ByValue,`key`: RustBuffer.ByValue,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_encrypt_asymmetric(`data`: RustBuffer.ByValue,`publicKey`: RustBuffer.ByValue,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_encrypt_asymmetric_with_aad(`data`: RustBuffer.ByValue,`publicKey`: RustBuffer.ByValue,`aad`: RustBuffer.ByValue,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_encrypt_with_aad(`data`: RustBuffer.ByValue,`key`: RustBuffer.ByValue,`aad`: RustBuffer.ByValue,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Takes only an Int length besides the status.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_generate_key(`length`: Int,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_generate_keypair(`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * keyType and keyVersion are single Bytes and length is an Int; only the private key is passed
     * as a buffer.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_generate_shared_key(`keyType`: Byte,`keyVersion`: Byte,`length`: Int,`privateKey`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Unlike generate_keypair, which returns a RustBuffer, this returns an object Pointer of the
     * kind that the signingkeypair getters and the clone and free calls take.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_generate_signing_keypair(`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun uniffi_garlanor_crypto_uniffi_fn_func_hash_password(`password`: RustBuffer.ByValue,`cost`: Int,`params`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_join_shares(`shares`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_mix_key_exchange(`privateKey`: RustBuffer.ByValue,`publicKey`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun uniffi_garlanor_crypto_uniffi_fn_func_sign(`data`: RustBuffer.ByValue,`privateKey`: RustBuffer.ByValue,`version`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * These three return a raw Byte rather than a Kotlin Boolean, so callers have to convert the
     * value themselves.
     */
    fun uniffi_garlanor_crypto_uniffi_fn_func_validate_header(`header`: RustBuffer.ByValue,`key`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Byte
    fun uniffi_garlanor_crypto_uniffi_fn_func_verify_password(`password`: RustBuffer.ByValue,`hash`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Byte
    fun uniffi_garlanor_crypto_uniffi_fn_func_verify_signature(`data`: RustBuffer.ByValue,`signature`: RustBuffer.ByValue,`publicKey`: RustBuffer.ByValue,
    _uniffi_out_err: UniffiRustCallStatus, 
    ): Byte
    /**
     * alloc takes a Long size and returns a RustBuffer by value.
     */
    fun ffi_garlanor_crypto_uniffi_rustbuffer_alloc(`size`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Takes a ForeignBytes struct by value and returns a RustBuffer.
     */
    fun ffi_garlanor_crypto_uniffi_rustbuffer_from_bytes(`bytes`: ForeignBytes.ByValue,
    uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * The buffer is passed by value and nothing is returned, so the caller's struct keeps its old
     * field values afterwards.
     */
    fun ffi_garlanor_crypto_uniffi_rustbuffer_free(`buf`: RustBuffer.ByValue,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    /**
     * Because buf is passed by value, the native side cannot update the caller's struct, so the
     * result is reachable only through the returned RustBuffer.
     */
    fun ffi_garlanor_crypto_uniffi_rustbuffer_reserve(`buf`: RustBuffer.ByValue,`additional`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    /**
     * Each result type has four future calls keyed by a Long handle. poll takes a continuation
     * callback and a Long of callback data, cancel and free take only the handle, and complete
     * takes a call status and returns the value. Within each group, complete is the only call with
     * a status parameter, so poll, cancel and free report nothing through a status.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_u8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_u8(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_u8(`handle`: Long,
    ): Unit
    /**
     * u8 and i8 both complete as Byte because the JVM has no unsigned types, so the symbol name is
     * all that tells them apart here.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_u8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Byte
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_i8(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_i8(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_i8(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_i8(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Byte
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_u16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_u16(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_u16(`handle`: Long,
    ): Unit
    /**
     * u16 and i16 both complete as Short.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_u16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Short
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_i16(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_i16(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_i16(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_i16(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Short
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_u32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_u32(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_u32(`handle`: Long,
    ): Unit
    /**
     * u32 and i32 both complete as Int.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_u32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Int
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_i32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_i32(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_i32(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_i32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Int
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_u64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_u64(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_u64(`handle`: Long,
    ): Unit
    /**
     * u64 and i64 both complete as Long.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_u64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Long
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_i64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_i64(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_i64(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_i64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Long
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_f32(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_f32(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_f32(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_f32(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Float
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_f64(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_f64(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_f64(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_f64(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Double
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_pointer(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_pointer(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_pointer(`handle`: Long,
    ): Unit
    /**
     * The pointer variant returns a raw Pointer, and the rust_buffer variant returns a RustBuffer
     * by value.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_pointer(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Pointer
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_rust_buffer(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_rust_buffer(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_rust_buffer(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_rust_buffer(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): RustBuffer.ByValue
    fun ffi_garlanor_crypto_uniffi_rust_future_poll_void(`handle`: Long,
    `callback`: UniffiRustFutureContinuationCallback,`callbackData`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_cancel_void(`handle`: Long,
    ): Unit
    fun ffi_garlanor_crypto_uniffi_rust_future_free_void(`handle`: Long,
    ): Unit
    /**
     * Returns Unit but still takes a status, so the status is the only place an outcome can
     * appear.
     */
    fun ffi_garlanor_crypto_uniffi_rust_future_complete_void(`handle`: Long,
    uniffi_out_err: UniffiRustCallStatus, 
    ): Unit
    /**
     * Checksum queries take no arguments and no status and return a Short. There is one query for
     * each method, free function and constructor declared above. createLib passes the loaded
     * library to uniffiCheckApiChecksums before returning it.
     */
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parameters_get_bytes(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_associated_data(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_build(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_dc_version(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_iterations(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_lanes(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_length(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_memory(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_salt(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_secret_key(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_variant(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_argon2parametersbuilder_version(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_signingkeypair_get_private_key(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_method_signingkeypair_get_public_key(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_base64_decode(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_base64_decode_url(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_base64_encode(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_base64_encode_url(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_decrypt(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_decrypt_asymmetric(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_decrypt_asymmetric_with_aad(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_decrypt_with_aad(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_derive_key_argon2(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_derive_key_pbkdf2(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_encrypt(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_encrypt_asymmetric(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_encrypt_asymmetric_with_aad(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_encrypt_with_aad(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_generate_key(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_generate_keypair(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_generate_shared_key(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_generate_signing_keypair(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_hash_password(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_join_shares(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_mix_key_exchange(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_sign(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_validate_header(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_verify_password(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_func_verify_signature(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_constructor_argon2parameters_new_from_bytes(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_constructor_argon2parametersbuilder_new(
    ): Short
    fun uniffi_garlanor_crypto_uniffi_checksum_constructor_signingkeypair_new_from_bytes(
    ): Short
    /**
     * Returns an Int. createLib passes the loaded library to uniffiCheckContractApiVersion ahead
     * of the checksum step.
     */
    fun ffi_garlanor_crypto_uniffi_uniffi_contract_version(
    ): Int
    
}

/**
 * CLEANER calls this on first access, and it delegates to UniffiCleaner.create().
 */
private fun createCleaner(): UniffiCleaner {
    return UniffiCleaner.create()
}

/**
 * Produces the value of INSTANCE. Only a library loaded through Native.load goes through the
 * contract-version and checksum checks. If either check throws, the exception escapes createLib
 * and INSTANCE stays uninitialized, so the next read of INSTANCE retries the whole load.
 */
private fun createLib(): UniffiLib {
    // The name given to Native.load comes from findLibraryName with the component name
    // garlanor_crypto. If loading throws UnsatisfiedLinkError, createLib returns
    // JvmGarlanorCrypto.create() at once, so that result skips both checks below. Any other
    // exception from the load propagates.
    val lib = try { Native.load(findLibraryName(componentName = "garlanor_crypto"), UniffiLib::class.java) } catch (e: UnsatisfiedLinkError) { return JvmGarlanorCrypto.create() }
    // Runs before the checksum check, so if it throws, no checksum query is made.
    uniffiCheckContractApiVersion(lib)
    uniffiCheckApiChecksums(lib)
    return lib
}
