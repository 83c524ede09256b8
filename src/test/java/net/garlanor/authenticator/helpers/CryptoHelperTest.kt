/*
 * Checks CryptoHelper's wrappers around the crypto library. Field decryption picks its key from
 * the entry by the field's Type, and wrong keys or garbage give empty results instead of
 * exceptions. Argon2 derivation is repeatable from serialized parameters, and asymmetric sealing
 * opens only with the matching private key.
 */
package net.garlanor.authenticator.helpers

import net.garlanor.authenticator.models.AutofillEntry
import org.garlanor.crypto.Argon2Parameters
import org.garlanor.crypto.Argon2ParametersBuilder
import org.garlanor.crypto.GarlanorCryptoException
import org.garlanor.crypto.base64Decode
import org.garlanor.crypto.deriveKeyArgon2
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CryptoHelperTest {
    private val crypto = CryptoHelper()

    /**
     * The keys are stored base64-encoded in the entry, and an empty personalKey means the entry
     * has none.
     */
    private fun entry(sensitiveKey: ByteArray, passwordKey: ByteArray, personalKey: String = "") = AutofillEntry(
        "Mail", "", "hub", 1, 0, encodeBase64(sensitiveKey), encodeBase64(passwordKey), personalKey, null, null, null)

    /**
     * Builds the JSON that decryptSensitiveOrPassword reads: the encrypted value under "Data",
     * plus "Type" only when type is not null.
     */
    private fun field(type: Int?, value: String, key: ByteArray) = JSONObject()
        .put("Data", crypto.encryptPassword(value, key)).apply { if (type != null) put("Type", type) }.toString()

    @Test
    fun entryFieldsDecryptWithTheKeyTheirTypeNames() {
        val sensitiveKey = crypto.devoCryptoGenerateKey(32u)
        val passwordKey = crypto.devoCryptoGenerateKey(32u)
        val entry = entry(sensitiveKey, passwordKey)
        // Type 0 selects the sensitive key and Type 1 selects the password key.
        assertEquals("4111 1111", crypto.decryptSensitiveOrPassword(field(0, "4111 1111", sensitiveKey), entry))
        assertEquals("hunter2", crypto.decryptSensitiveOrPassword(field(1, "hunter2", passwordKey), entry))
        // a passkey's private key is stored without Type: the password key applies
        assertEquals("-----private-----", crypto.decryptSensitiveOrPassword(field(null, "-----private-----", passwordKey), entry))
        // a personal key wins over Type
        val personalKey = crypto.devoCryptoGenerateKey(32u)
        assertEquals("mine", crypto.decryptSensitiveOrPassword(field(0, "mine", personalKey), entry(sensitiveKey, passwordKey, encodeBase64(personalKey))))
    }

    @Test
    fun wrongKeyAndGarbageGiveEmptyResultsAndMalformedBase64Throws() {
        val key = crypto.devoCryptoGenerateKey(32u)
        val ciphertext = crypto.devoCryptoEncrypt("secret".toByteArray(), key)
        assertArrayEquals("secret".toByteArray(), crypto.devoCryptoDecrypt(ciphertext, key))
        // A wrong key or data that is not ciphertext both give an empty array rather than an
        // exception.
        assertEquals(0, crypto.devoCryptoDecrypt(ciphertext, crypto.devoCryptoGenerateKey(32u)).size)
        assertEquals(0, crypto.devoCryptoDecrypt("not a ciphertext at all, just text".toByteArray(), key).size)
        // Unparseable field JSON gives an empty string.
        assertEquals("", crypto.decryptSensitiveOrPassword("{not json", entry(key, key)))
        assertThrows(GarlanorCryptoException.InvalidData::class.java) { base64Decode("%%%") }
        // safeBase64Decode accepts the URL-safe alphabet without padding: '-', '_' and '8' carry
        // 62, 63 and 60, and their 18 bits give 0xFB and 0xFF, which is -5 and -1.
        assertArrayEquals(byteArrayOf(-5, -1), crypto.safeBase64Decode("-_8"))
    }

    @Test
    fun argon2DerivationIsStableForTheSameParameters() {
        // Asks for a 32-byte output with 2 iterations, memory 1024 and the 16-byte salt 0 to 15.
        val params = Argon2ParametersBuilder().length(32u).iterations(2u).memory(1024u).salt(ByteArray(16) { it.toByte() }).build()
        // Serializing with getBytes and rebuilding with newFromBytes must derive the same key as
        // the bytes passed to CryptoHelper.
        val again = Argon2Parameters.newFromBytes(params.getBytes())
        val key = crypto.devoCryptoDeriveArgon2("correct horse".toByteArray(), params.getBytes())
        assertEquals(32, key.size)
        assertArrayEquals(key, deriveKeyArgon2("correct horse".toByteArray(), again))
        assertFalse(key.contentEquals(deriveKeyArgon2("wrong horse".toByteArray(), again)))
        // Three bytes are not valid serialized parameters, so an empty key comes back.
        assertEquals(0, crypto.devoCryptoDeriveArgon2("x".toByteArray(), byteArrayOf(1, 2, 3)).size)
    }

    @Test
    fun keyPairEncryptsForItsPrivateKeyOnly() {
        val pair = crypto.devoCryptoGenerateKeyPair()!!
        val sealed = crypto.devoCryptoEncryptAsymmetric("to you".toByteArray(), pair.publicKey)
        assertEquals("to you", crypto.devoCryptoDecryptAsymmetric(sealed, pair.privateKey).decodeToString())
        // Opening the sealed data with a different key pair's private key gives an empty result.
        assertTrue(crypto.devoCryptoDecryptAsymmetric(sealed, crypto.devoCryptoGenerateKeyPair()!!.privateKey).isEmpty())
    }
}
