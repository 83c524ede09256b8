package org.garlanor.crypto

/**
 * Version of the Ciphertext datatype
 */
enum class CiphertextVersion {
    /**
    * Latest version of Ciphertext
    */
    LATEST, 
    /**
    * Version 1 of Ciphertext
    */
    V1, 
    /**
    * Version 2 of Ciphertext
    */
    V2;

    /**
     * Empty companion that lets extensions be declared on CiphertextVersion.Companion.
     */
    companion object
}
