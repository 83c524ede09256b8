// Stand-in for the maker's slauth TOTP: RFC 6238 codes from an otpauth:// URI.
package net.garlanor.slauth

import android.net.Uri
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class Totp(url: String) {
    private val uri = Uri.parse(url)
    private val secret = base32(uri.getQueryParameter("secret").orEmpty())
    private val algorithm = "Hmac" + (uri.getQueryParameter("algorithm") ?: "SHA1").uppercase()
    private val digits = uri.getQueryParameter("digits")?.toInt() ?: 6
    private val period = uri.getQueryParameter("period")?.toLong() ?: 30L

    /** The code of the current time step. */
    fun gen(): String {
        val counter = System.currentTimeMillis() / 1000 / period
        val mac = Mac.getInstance(algorithm).apply { init(SecretKeySpec(secret, algorithm)) }
        val hash = mac.doFinal(ByteArray(8) { (counter shr (56 - 8 * it)).toByte() })
        val offset = hash.last().toInt() and 0x0f
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or ((hash[offset + 1].toInt() and 0xff) shl 16) or
            ((hash[offset + 2].toInt() and 0xff) shl 8) or (hash[offset + 3].toInt() and 0xff)
        var modulus = 1
        repeat(digits) { modulus *= 10 }
        return (binary % modulus).toString().padStart(digits, '0')
    }

    private fun base32(text: String): ByteArray {
        val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567"
        var buffer = 0
        var bits = 0
        val out = java.io.ByteArrayOutputStream()
        for (c in text.uppercase().filter { it != '=' && it != ' ' }) {
            buffer = (buffer shl 5) or alphabet.indexOf(c).also { require(it >= 0) { "invalid base32 secret" } }
            bits += 5
            if (bits >= 8) {
                out.write(buffer shr (bits - 8) and 0xff)
                bits -= 8
            }
        }
        return out.toByteArray()
    }
}
