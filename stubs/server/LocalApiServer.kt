// Stand-in for the cloud and server APIs the app calls: a small HTTP server on 127.0.0.1 that tests start, keeping its state in memory;
// the login service's routes are also served over HTTPS, with a key and self-signed certificate made at start.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.math.BigInteger
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.AlgorithmParameters
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.cert.X509Certificate
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.security.auth.x500.X500Principal
import net.garlanor.slauth.Totp
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.x509.X509V3CertificateGenerator
import org.json.JSONObject

class LocalApiServer : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val https = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val keys = KeyPairGenerator.getInstance("EC").apply { initialize(256) }.generateKeyPair()
    private val certificate: X509Certificate = X509V3CertificateGenerator().run {
        setSerialNumber(BigInteger.ONE)
        setIssuerDN(X500Principal("CN=127.0.0.1"))
        setSubjectDN(X500Principal("CN=127.0.0.1"))
        setNotBefore(Date(System.currentTimeMillis() - 60_000))
        setNotAfter(Date(System.currentTimeMillis() + 86_400_000))
        setPublicKey(keys.public)
        setSignatureAlgorithm("SHA256withECDSA")
        addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
        generate(keys.private)
    }

    /** Entries by "vaultId/entryId": {data, metadata}, or {ID, Data, Metadata} as the app saves them. */
    val entries = ConcurrentHashMap<String, JSONObject>()

    /** otpauth:// URIs by OTP connection id. */
    val otpSecrets = ConcurrentHashMap<String, String>()

    /** Vaults whose entries may not be added to (403). */
    val readOnlyVaults = ConcurrentHashMap.newKeySet<String>()

    /** "METHOD path" of every request, in order. */
    val requests = CopyOnWriteArrayList<String>()

    /** Accounts by the pairing request id that the server pushed to register a key. */
    val pairings = ConcurrentHashMap<String, String>()

    /** Answered sign requests: "approved" or "denied" by auth request id. */
    val signIns = ConcurrentHashMap<String, String>()

    /** The number-matching value each sign answer carried, by auth request id. */
    val numbers = ConcurrentHashMap<String, String>()

    /** Upgraded accounts by upgrade request id. */
    val upgrades = ConcurrentHashMap<String, String>()

    /** The login service's SSO unlock answers (approved with the re-sealed keys, or denied) by authn code. */
    val unlocks = ConcurrentHashMap<String, JSONObject>()

    /** The login service's account deletion answers: "approved" or "denied" by username. */
    val deletions = ConcurrentHashMap<String, String>()

    private val u2fKeys = ConcurrentHashMap<String, PublicKey>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap.newKeySet<String>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    /** host:port of the HTTPS listener, as the flutter.devLucidUrl setting names the login service. */
    val secureHost: String get() = "127.0.0.1:${https.address.port}"

    init {
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setKeyEntry("server", keys.private, PASSWORD, arrayOf(certificate)) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASSWORD) }.keyManagers
        https.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS", "SunJSSE").apply { init(keyManagers, null, null) })
        for (server in listOf(http, https)) {
            server.createContext("/") { exchange ->
                requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
                try {
                    route(exchange)
                } catch (e: Exception) {
                    answer(exchange, 500, JSONObject().put("error", e.toString()))
                }
            }
            server.start()
        }
    }

    /** Sockets that trust this server's certificate, for a client of the HTTPS listener. */
    fun trustingSocketFactory(): SSLSocketFactory {
        val store = KeyStore.getInstance("PKCS12").apply { load(null); setCertificateEntry("server", certificate) }
        val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(store) }
        return SSLContext.getInstance("TLS", "SunJSSE").apply { init(null, trust.trustManagers, null) }.socketFactory
    }

    /** A refresh token the server will take, as a signed-in app holds it. */
    fun issueRefreshToken(): String = UUID.randomUUID().toString().also { refreshTokens[it] = "" }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        when {
            exchange.requestMethod == "POST" && path == listOf("api", "token", "refresh") -> {
                val refresh = readJson(exchange).optString("refreshToken")
                if (refreshTokens.remove(refresh) == null) return answer(exchange, 401, JSONObject().put("error", "invalid_grant"))
                val access = UUID.randomUUID().toString().also { accessTokens += it }
                answer(exchange, 200, JSONObject().put("accessToken", access).put("refreshToken", issueRefreshToken()))
            }
            exchange.requestMethod == "POST" && path == listOf("auth-encryption-context", "authenticator-unlock") -> {
                val body = readJson(exchange)
                unlocks[body.getString("authnCode")] = body
                answer(exchange, 200, JSONObject())
            }
            exchange.requestMethod == "POST" && path == listOf("account-deletion") -> {
                val body = readJson(exchange)
                deletions[body.getString("username")] = body.getString("status")
                answer(exchange, 200, JSONObject())
            }
            exchange.requestMethod == "POST" && path.size == 2 && path[0] == "u2f" -> u2f(exchange, path[1], readJson(exchange))
            !authorized(exchange) -> answer(exchange, 401, JSONObject().put("error", "unauthorized"))
            exchange.requestMethod in setOf("POST", "PUT") && path.size in 4..5 && path[0] == "api" && path[1] == "vaults" && path[3] == "entries" -> {
                if (path[2] in readOnlyVaults) return answer(exchange, 403, JSONObject().put("error", "forbidden"))
                val body = readJson(exchange)
                val id = path.getOrNull(4) ?: body.optString("ID").ifEmpty { UUID.randomUUID().toString() }
                entries["${path[2]}/$id"] = body
                answer(exchange, 200, JSONObject().put("id", id))
            }
            exchange.requestMethod == "GET" && path.size == 5 && path[0] == "api" && path[1] == "vaults" && path[3] == "entries" -> {
                val entry = entries["${path[2]}/${path[4]}"] ?: return answer(exchange, 404, JSONObject().put("error", "not found"))
                answer(exchange, 200, if (entry.has("Data")) asRead(entry) else entry)
            }
            exchange.requestMethod == "GET" && path.size == 3 && path[0] == "api" && path[1] == "otp" -> {
                val secret = otpSecrets[path[2]] ?: return answer(exchange, 404, JSONObject().put("error", "not found"))
                val period = android.net.Uri.parse(secret).getQueryParameter("period")?.toLong() ?: 30L
                answer(exchange, 200, JSONObject().put("code", Totp(secret).gen())
                    .put("remainingSeconds", period - System.currentTimeMillis() / 1000 % period))
            }
            else -> answer(exchange, 404, JSONObject().put("error", "no route"))
        }
    }

    /** U2F answers: a registration keeps its public key (self-attested), a signature must verify with it. */
    private fun u2f(exchange: HttpExchange, kind: String, body: JSONObject) {
        val accepted = when (kind) {
            "register" -> {
                val account = pairings[body.optString("pairingReqId")] ?: return answer(exchange, 404, JSONObject().put("error", "no pairing"))
                val response = body.getJSONObject("registerResponse")
                val data = b64url(response.getString("registrationData"))
                val point = data.copyOfRange(1, 66)
                val handle = data.copyOfRange(67, 67 + data[66])
                val key = KeyFactory.getInstance("EC").generatePublic(ECPublicKeySpec(
                    ECPoint(BigInteger(1, point.copyOfRange(1, 33)), BigInteger(1, point.copyOfRange(33, 65))), P256))
                val clientData = b64url(response.getString("clientData"))
                val signed = byteArrayOf(0) + sha256(JSONObject(String(clientData)).getString("origin").toByteArray()) + sha256(clientData) + handle + point
                // In a U2F registration message an attestation certificate follows the key handle,
                // and the signature after it is checked with that certificate's key. This stub
                // takes every byte after the handle as the signature and verifies it with the key
                // being registered, so registration data that carries a certificate fails here.
                if (verify(key, signed, data.copyOfRange(67 + data[66], data.size))) {
                    u2fKeys[Base64.getUrlEncoder().withoutPadding().encodeToString(handle)] = key
                    return answer(exchange, 200, JSONObject().put("account", account))
                }
                false
            }
            "sign" -> if (body.getString("status") == "denied") true else verifySignResponse(body.getJSONObject("signResponse"))
            "upgrade" -> verifySignResponse(body.getJSONObject("signResponse"))
            else -> false
        }
        if (!accepted) return answer(exchange, 400, JSONObject().put("error", "bad signature"))
        if (kind == "sign") signIns[body.getString("authReqId")] = body.getString("status")
        if (kind == "sign" && body.has("numberMatching")) numbers[body.getString("authReqId")] = body.getString("numberMatching")
        if (kind == "upgrade") upgrades[body.getString("upgradeReqId")] = body.getString("clientIdentifier")
        answer(exchange, 200, JSONObject())
    }

    /** A saved {ID, Data, Metadata} entry as GET answers it: {data, metadata}, Data as JSON where it is JSON (not sealed). */
    private fun asRead(saved: JSONObject): JSONObject {
        val metadata = saved.optJSONObject("Metadata") ?: JSONObject()
        return JSONObject().put("id", saved.opt("ID"))
            .put("data", runCatching { JSONObject(saved.getString("Data")) }.getOrDefault(saved.get("Data")))
            .put("metadata", JSONObject().put("name", metadata.optString("Name")).put("connectionType", metadata.optInt("ConnectionType"))
                .put("dataEntryConnectionType", metadata.optInt("ConnectionSubType")))
    }

    /**
     * Neither here nor in registration are the challenge and type inside clientData compared with
     * a request the server issued, whereas a U2F relying party checks both before it accepts a
     * response.
     */
    private fun verifySignResponse(response: JSONObject): Boolean {
        val key = u2fKeys[response.getString("keyHandle")] ?: return false
        val clientData = b64url(response.getString("clientData"))
        val signatureData = b64url(response.getString("signatureData"))
        val signed = sha256(JSONObject(String(clientData)).getString("origin").toByteArray()) + signatureData.copyOfRange(0, 5) + sha256(clientData)
        return verify(key, signed, signatureData.copyOfRange(5, signatureData.size))
    }

    private fun verify(key: PublicKey, signed: ByteArray, signature: ByteArray) =
        Signature.getInstance("SHA256withECDSA").run { initVerify(key); update(signed); verify(signature) }

    private fun sha256(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)

    private fun b64url(text: String) = Base64.getUrlDecoder().decode(text)

    private fun authorized(exchange: HttpExchange) =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { it in accessTokens } == true

    private fun readJson(exchange: HttpExchange) = JSONObject(exchange.requestBody.readBytes().decodeToString())

    private fun answer(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() {
        http.stop(0)
        https.stop(0)
    }

    private companion object {
        val PASSWORD = "local".toCharArray()
        val P256: ECParameterSpec = AlgorithmParameters.getInstance("EC")
            .apply { init(ECGenParameterSpec("secp256r1")) }.getParameterSpec(ECParameterSpec::class.java)
    }
}
