package org.garlanor.crypto

/**
 * Version of the Argon2 algorithm
 */
enum class Argon2Version {
    /**
    * Version 16 (0x10 in hex.)
    */
    VERSION10, 
    /**
    * Version 19 (0x13 in hex.)
    */
    VERSION13;

    /**
     * Empty companion that lets extensions be declared on Argon2Version.Companion.
     */
    companion object
}
