// Stand-in for the maker's slauth WebAuthn support: passkey registration and assertion (EC P-256, ES256) on the JDK.
package net.garlanor.slauth

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.Signature
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/** The authenticator data flag bits. */
enum class AttestationFlags(val value: Int) {
    USER_PRESENT(0x01),
    USER_VERIFIED(0x04),
    BACKUP_ELIGIBLE(0x08),
    BACKED_UP(0x10),
    ATTESTED_CREDENTIAL_DATA_INCLUDED(0x40),
}

private fun b64url(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

private fun clientData(type: String, requestJson: JSONObject, origin: String) =
    JSONObject().put("type", type).put("challenge", requestJson.getString("challenge")).put("origin", origin).toString().toByteArray()

/** rpIdHash ‖ flags ‖ signature counter (0), the common start of authenticator data. */
private fun authenticatorData(rpId: String, flags: Byte) = sha256(rpId.toByteArray()) + byteArrayOf(flags, 0, 0, 0, 0)

/** Just enough CBOR for an attestation object and a COSE key. */
private class Cbor {
    private val out = ByteArrayOutputStream()

    private fun head(major: Int, length: Long) {
        when {
            length < 24 -> out.write(major shl 5 or length.toInt())
            length < 256 -> { out.write(major shl 5 or 24); out.write(length.toInt()) }
            else -> { out.write(major shl 5 or 25); out.write((length shr 8).toInt()); out.write(length.toInt() and 0xff) }
        }
    }

    fun int(value: Long) = apply { if (value >= 0) head(0, value) else head(1, -1 - value) }
    fun bytes(value: ByteArray) = apply { head(2, value.size.toLong()); out.write(value) }
    fun text(value: String) = apply { value.toByteArray().let { head(3, it.size.toLong()); out.write(it) } }
    fun map(size: Int) = apply { head(5, size.toLong()) }
    fun toByteArray(): ByteArray = out.toByteArray()
}

/** A new passkey for the request's relying party: its private key (base64 PKCS#8) and the registration response JSON. */
class WebAuthnCreationResponse(aaguid: String, credentialId: ByteArray, requestJson: String?, origin: String, flags: Byte) {
    val privateKey: String
    val json: String

    init {
        val request = JSONObject(requestJson ?: "{}")
        val keys = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        privateKey = Base64.getEncoder().encodeToString(keys.private.encoded)
        val point = (keys.public as ECPublicKey).w
        fun coordinate(value: java.math.BigInteger) = value.toByteArray().takeLast(32).toByteArray().let { ByteArray(32 - it.size) + it }
        val coseKey = Cbor().map(5).int(1).int(2).int(3).int(-7).int(-1).int(1)
            .int(-2).bytes(coordinate(point.affineX)).int(-3).bytes(coordinate(point.affineY)).toByteArray()
        val uuid = UUID.fromString(aaguid)
        val aaguidBytes = ByteBuffer.allocate(16).putLong(uuid.mostSignificantBits).putLong(uuid.leastSignificantBits).array()
        val authData = authenticatorData(request.getJSONObject("rp").getString("id"), flags) + aaguidBytes +
            byteArrayOf((credentialId.size shr 8).toByte(), credentialId.size.toByte()) + credentialId + coseKey
        val attestation = Cbor().map(3).text("fmt").text("none").text("attStmt").map(0).text("authData").bytes(authData).toByteArray()
        json = JSONObject()
            .put("id", b64url(credentialId)).put("rawId", b64url(credentialId)).put("type", "public-key")
            .put("authenticatorAttachment", "platform")
            .put("response", JSONObject()
                .put("clientDataJSON", b64url(clientData("webauthn.create", request, origin)))
                .put("attestationObject", b64url(attestation))
                .put("authenticatorData", b64url(authData))
                .put("publicKey", b64url(keys.public.encoded)).put("publicKeyAlgorithm", -7)
                .put("transports", JSONArray().put("internal").put("hybrid")))
            .put("clientExtensionResults", JSONObject()).toString()
    }
}

/** The assertion JSON: authenticator data and client data signed ES256 with the passkey's private key. */
class WebAuthnRequestResponse(credentialId: ByteArray, requestJson: String, origin: String, flags: Byte, userHandle: ByteArray, privateKey: String) {
    val json: String

    init {
        val request = JSONObject(requestJson)
        val clientData = clientData("webauthn.get", request, origin)
        val authData = authenticatorData(request.getString("rpId"), flags)
        val key = KeyFactory.getInstance("EC").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)))
        val signature = Signature.getInstance("SHA256withECDSA").run { initSign(key); update(authData + sha256(clientData)); sign() }
        json = JSONObject()
            .put("id", b64url(credentialId)).put("rawId", b64url(credentialId)).put("type", "public-key")
            .put("authenticatorAttachment", "platform")
            .put("response", JSONObject()
                .put("clientDataJSON", b64url(clientData)).put("authenticatorData", b64url(authData))
                .put("signature", b64url(signature)).put("userHandle", b64url(userHandle)))
            .put("clientExtensionResults", JSONObject()).toString()
    }
}
