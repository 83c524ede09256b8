package org.garlanor.crypto

/**
 * Variant of the Argon2 algorithm to use
 */
enum class Argon2Variant {
    /**
    * Original Argon2, with data-depending memory access
    */
    ARGON2D, 
    /**
    * Argon2i, with data-independent memory access
    */
    ARGON2I, 
    /**
    * Argon2id, with first half pass data-depending, and second half pass data-independent
    */
    ARGON2ID;

    /**
     * Empty companion that lets extensions be declared on Argon2Variant.Companion.
     */
    companion object
}
