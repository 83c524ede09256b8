/*
 * Wraps the crypto library's key generation, Argon2 derivation and symmetric and asymmetric
 * encryption. Each wrapper catches failures, logs or prints them, and returns an empty byte array
 * or null instead of throwing, so callers must check for those results. decryptSensitiveOrPassword
 * builds on devoCryptoDecrypt: it parses a JSON envelope, picks one of an AutofillEntry's base64
 * keys, and decodes the plaintext, with an empty string as its only failure signal.
 */
package net.garlanor.authenticator.helpers

import android.util.Log
import net.garlanor.authenticator.models.AutofillEntry
import org.garlanor.crypto.Argon2Parameters
import org.garlanor.crypto.Argon2ParametersBuilder
import org.garlanor.crypto.KeyPair
import org.garlanor.crypto.base64Decode
import org.garlanor.crypto.base64DecodeUrl
import org.garlanor.crypto.decrypt
import org.garlanor.crypto.decryptAsymmetric
import org.garlanor.crypto.deriveKeyArgon2
import org.garlanor.crypto.encrypt
import org.garlanor.crypto.encryptAsymmetric
import org.garlanor.crypto.generateKey
import org.garlanor.crypto.generateKeypair
import org.json.JSONException
import org.json.JSONObject

class CryptoHelper {
    fun base64Encode(value: ByteArray): String {
        return encodeBase64ToString(value)
    }

    /**
     * Builds parameters with the builder's defaults, and returns null instead of throwing on
     * failure.
     */
    fun devoCryptoArgon2Params(): Argon2Parameters? {
        try {
            return Argon2ParametersBuilder().build()
        } catch (e: Exception) {
            print(e)
            return null
        }
    }

    /**
     * Symmetric decrypt with a raw key. A wrong key, altered data or a bad format is logged and
     * yields an empty array, which decryptSensitiveOrPassword turns into an empty string.
     */
    fun devoCryptoDecrypt(data: ByteArray, key: ByteArray): ByteArray {
        try {
            return decrypt(data, key)
        } catch (e: Exception) {
            Log.e("Workspace_crypto (decrypt)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return byteArrayOf()
        }
    }

    fun devoCryptoDecryptAsymmetric(data: ByteArray, key: ByteArray): ByteArray {
        try {
            return decryptAsymmetric(data, key)
        } catch (e: Exception) {
            Log.e("Workspace_crypto (decryptAsymmetric)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return byteArrayOf()
        }
    }

    /**
     * params holds serialized parameters that newFromBytes reads back. Malformed bytes or a failed
     * derivation print the error to standard output and give an empty array.
     */
    fun devoCryptoDeriveArgon2(data: ByteArray, params: ByteArray): ByteArray {
        try {
            return deriveKeyArgon2(data, Argon2Parameters.newFromBytes(params))
        } catch (e: Exception) {
            print(e)
            return byteArrayOf()
        }
    }

    fun devoCryptoEncrypt(data: ByteArray, key: ByteArray): ByteArray {
        try {
            return encrypt(data, key)
        } catch (e: Exception) {
            Log.e("Workspace_crypto (devoCryptoEncrypt)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return byteArrayOf()
        }
    }

    fun devoCryptoEncryptAsymmetric(data: ByteArray, key: ByteArray): ByteArray {
        try {
            return encryptAsymmetric(data, key)
        } catch (e: Exception) {
            Log.e("Workspace_crypto (devoCryptoEncryptAsymmetric)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return byteArrayOf()
        }
    }

    /**
     * Encrypts the UTF-8 bytes of value. On failure this still returns whatever base64Encode gives
     * for an empty array, not an exception.
     */
    fun encryptPassword(value: String, key: ByteArray): String {
        return base64Encode(devoCryptoEncrypt(value.toByteArray(), key))
    }

    /**
     * length is passed straight to generateKey.
     */
    fun devoCryptoGenerateKey(length: UInt): ByteArray {
        try {
            return generateKey(length)
        } catch (e: Exception) {
            Log.e("Workspace_crypto (generateKey)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return byteArrayOf()
        }
    }

    /**
     * Unlike the array-returning wrappers, this returns null on failure.
     */
    fun devoCryptoGenerateKeyPair(): KeyPair? {
        try {
            return generateKeypair()
        } catch (e: Exception) {
            Log.e("Workspace_crypto (generateKeypair)::", "Stacktrace: ${e.stackTraceToString()}, Message: ${e.message}")
            return null
        }
    }

    /**
     * value is a JSON object whose Data field holds base64 ciphertext. The key is chosen in a
     * fixed order: personalKey when set, else sensitiveKey when Type is 0, else passwordKey, which
     * also covers a missing Type (read as -1). Example: an empty personalKey with
     * {"Type":0,"Data":"..."} uses sensitiveKey.
     */
    fun decryptSensitiveOrPassword(value : String, entry : AutofillEntry): String {
        try {
            val valueJson = JSONObject(value.toByteArray().decodeToString())

            // A non-empty personalKey decides the branch even when Data is empty, so no other key
            // is tried and the method falls through to return an empty string.
            if (entry.personalKey.isNotEmpty()) {
                val personalKeyBytes = base64Decode(entry.personalKey)
                val encryptedPersonalKeyDataBytes = valueJson.optString("Data")
                if (encryptedPersonalKeyDataBytes.isNotEmpty()) {
                    val decryptedKeyBytes = devoCryptoDecrypt(
                        base64Decode(encryptedPersonalKeyDataBytes),
                        personalKeyBytes
                    )
                    return decryptedKeyBytes.decodeToString()
                }
            } else if (valueJson.optInt("Type", -1) == 0) {
                //is sensitive
                if (entry.sensitiveKey.isNotEmpty()) {
                    val sensitiveKeyBytes = base64Decode(entry.sensitiveKey)
                    val encryptedSensitiveAuthDataBytes = valueJson.optString("Data")
                    if (encryptedSensitiveAuthDataBytes.isNotEmpty()) {
                        val decryptedKeyBytes = devoCryptoDecrypt(
                            base64Decode(encryptedSensitiveAuthDataBytes),
                            sensitiveKeyBytes
                        )

                        return decryptedKeyBytes.decodeToString()
                    }
                }
            } else {
                if (entry.passwordKey.isNotEmpty()) {
                    val passwordKeyBytes =
                        base64Decode(entry.passwordKey)
                    val encryptedSensitiveAuthDataBytes = valueJson.optString("Data")
                    if (encryptedSensitiveAuthDataBytes.isNotEmpty()) {
                        val decryptedKeyBytes = devoCryptoDecrypt(
                            base64Decode(encryptedSensitiveAuthDataBytes),
                            passwordKeyBytes
                        )

                        return decryptedKeyBytes.decodeToString()
                    }
                }
            }
        } catch (e: JSONException) {
            //invalid JSON
            kotlin.io.println("Error decrypting password for autofill: ${e.localizedMessage}")
        }
        // Reached when the chosen key or Data is empty or the JSON failed to parse. Only
        // JSONException is caught above, so exceptions from base64Decode reach the caller.
        return ""
    }

    /**
     * Tries the standard alphabet first and, on any exception, the URL-safe one. A failure of the
     * second decode is thrown to the caller.
     */
    fun safeBase64Decode(input: String): ByteArray {
        return try {
            base64Decode(input)
        } catch (e: Exception) {
            base64DecodeUrl(input)
        }
    }
}
