/*
 * Declares eight data type constants, plus an empty companion object that extension functions can
 * attach to.
 */
package org.garlanor.crypto

enum class DataType {
    NONE, 
    KEY, 
    CIPHERTEXT, 
    PASSWORD_HASH, 
    SHARE, 
    SIGNING_KEY, 
    SIGNATURE, 
    ONLINE_CIPHERTEXT;

    companion object
}
