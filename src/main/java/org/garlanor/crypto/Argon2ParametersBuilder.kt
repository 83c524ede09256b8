package org.garlanor.crypto

import com.sun.jna.Pointer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A builder class for creating [`Argon2Parameters`]. This makes chaining parameters easier.
 */
class Argon2ParametersBuilder: Disposable, AutoCloseable, Argon2ParametersBuilderInterface
 {

    // Takes ownership of a native handle; the cleaner frees it once this object is destroyed or
    // becomes unreachable.
    constructor(pointer: Pointer) {
        this.pointer = pointer
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    /**
     * This constructor can be used to instantiate a fake object. Any
     * attempt to actually use an object constructed this way will fail as there is no
     * connected Rust object.
     */
    @Suppress("UNUSED_PARAMETER")
    constructor(noPointer: NoPointer) {
        // A fake object has no native handle, so its clean action finds a null pointer and frees
        // nothing.
        this.pointer = null
        this.cleanable = UniffiLib.CLEANER.register(this, UniffiCleanAction(pointer))
    }

    val pointer: Pointer?

    val cleanable: UniffiCleaner.Cleanable

    private val wasDestroyed = AtomicBoolean(false)
    // Starts at 1 for the object's own reference; each in-flight call adds one, and the native
    // free runs only when the count falls to 0.
    private val callCounter = AtomicLong(1)

    override fun destroy() {
        // Only allow a single call to this method.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                // If a call is still running, the count stays above 0 here and that call's final
                // decrement runs the clean action instead.
                cleanable.clean()
            }
        }
    }

    // Lets the builder be used with use { }, which ends in destroy().
    @Synchronized
    override fun close() {
        this.destroy()
    }

    internal inline fun <R> callWithPointer(block: (ptr: Pointer) -> R): R {
        // Check and increment the call counter, to keep the object alive.
        // This needs a compare-and-set retry loop in case of concurrent updates.
        do {
            val c = this.callCounter.get()
            // A count of 0 means the native object has already been freed, so no call may start.
            if (c == 0L) {
                throw IllegalStateException("${this::class.simpleName} object has already been destroyed")
            }
            // Stops c + 1 from wrapping to a negative count.
            if (c == Long.MAX_VALUE) {
                throw IllegalStateException("${this::class.simpleName} call counter would overflow")
            }
        } while (! this.callCounter.compareAndSet(c, c + 1L))
        // Now we can safely do the method call without the pointer being freed concurrently.
        try {
            // The block gets a fresh handle from uniffiClonePointer rather than the stored
            // pointer.
            return block(this.uniffiClonePointer())
        } finally {
            // This decrement always matches the increment we performed above.
            if (this.callCounter.decrementAndGet() == 0L) {
                cleanable.clean()
            }
        }
    }

    // Use a static inner class instead of a closure so as not to accidentally
    // capture `this` as part of the cleanable's action.
    class UniffiCleanAction(private val pointer: Pointer?) : Runnable {
        /**
         * Runs either from clean() or when the cleaner sees this builder is unreachable, whichever
         * comes first.
         */
        override fun run() {
            pointer?.let { ptr ->
                uniffiRustCall { status ->
                    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_free_argon2parametersbuilder(ptr, status)
                }
            }
        }
    }

    // On a fake object pointer!! throws a NullPointerException, which is how any use of it fails.
    fun uniffiClonePointer(): Pointer {
        return uniffiRustCall { status ->
            UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_clone_argon2parametersbuilder(pointer!!, status)
        }
    }

// Builds a new native builder and passes the returned handle to the pointer constructor.
public constructor() : 
    this(
    uniffiRustCall() { _status ->
UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_constructor_argon2parametersbuilder_new(
        _status)
}
    )
    
    
    /**
     * Set the associated data for creating [Argon2Parameters]
     */override fun `associatedData`(`value`: kotlin.ByteArray): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    // Returns the builder from the native call, lifted into a Kotlin object so calls can be
    // chained.
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_associated_data(it, FfiConverterByteArray.lower(`value`),_status)
}
    }
        )
    
    
    /**
     * Build `Argon2Parameters`
     */override fun `build`(): Argon2Parameters =
        FfiConverterTypeArgon2Parameters.lift(
        callWithPointer {
    // The lifted Argon2Parameters object holds its own value, separate from this builder.
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_build(it, _status)
}
    }
        )
    
    
    /**
     * Sets the specific version of the datatype
     */override fun `dcVersion`(`version`: kotlin.UInt): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_dc_version(it, FfiConverterUInt.lower(`version`),_status)
}
    }
        )
    
    
    /**
     * Set the number of iterations
     */override fun `iterations`(`iterations`: kotlin.UInt): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_iterations(it, FfiConverterUInt.lower(`iterations`),_status)
}
    }
        )
    
    
    /**
     * Set the maximum number of lanes
     */override fun `lanes`(`lanes`: kotlin.UInt): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_lanes(it, FfiConverterUInt.lower(`lanes`),_status)
}
    }
        )
    
    
    /**
     * Set the hash length
     */override fun `length`(`length`: kotlin.UInt): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_length(it, FfiConverterUInt.lower(`length`),_status)
}
    }
        )
    
    
    /**
     * Set the required memory consumption
     */override fun `memory`(`memory`: kotlin.UInt): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_memory(it, FfiConverterUInt.lower(`memory`),_status)
}
    }
        )
    
    
    /**
     * Set the salt
     */override fun `salt`(`value`: kotlin.ByteArray): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_salt(it, FfiConverterByteArray.lower(`value`),_status)
}
    }
        )
    
    
    /**
     * Set the secret key
     */override fun `secretKey`(`value`: kotlin.ByteArray): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_secret_key(it, FfiConverterByteArray.lower(`value`),_status)
}
    }
        )
    
    
    /**
     * Set the ARGON2 variant
     */override fun `variant`(`value`: Argon2Variant): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_variant(it, FfiConverterTypeArgon2Variant.lower(`value`),_status)
}
    }
        )
    
    
    /**
     * Set the version of ARGON2
     */override fun `version`(`value`: Argon2Version): Argon2ParametersBuilder =
        FfiConverterTypeArgon2ParametersBuilder.lift(
        callWithPointer {
    uniffiRustCall() { _status ->
    UniffiLib.INSTANCE.uniffi_garlanor_crypto_uniffi_fn_method_argon2parametersbuilder_version(it, FfiConverterTypeArgon2Version.lower(`value`),_status)
}
    }
        )
    
    
    // Empty, but lets extension members be declared on the companion.
    companion object
    
}
