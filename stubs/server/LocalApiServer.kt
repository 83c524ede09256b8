// Stand-in for the cloud and server APIs the app calls: a small HTTP server on 127.0.0.1 that tests start, keeping its state in memory.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import net.garlanor.slauth.Totp
import org.json.JSONObject

class LocalApiServer : AutoCloseable {
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Entries by "vaultId/entryId": {data, metadata}. */
    val entries = ConcurrentHashMap<String, JSONObject>()

    /** otpauth:// URIs by OTP connection id. */
    val otpSecrets = ConcurrentHashMap<String, String>()

    /** Vaults whose entries may not be added to (403). */
    val readOnlyVaults = ConcurrentHashMap.newKeySet<String>()

    /** "METHOD path" of every request, in order. */
    val requests = CopyOnWriteArrayList<String>()

    private val refreshTokens = ConcurrentHashMap<String, String>()
    private val accessTokens = ConcurrentHashMap.newKeySet<String>()

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    init {
        http.createContext("/") { exchange ->
            requests += "${exchange.requestMethod} ${exchange.requestURI.path}"
            try {
                route(exchange)
            } catch (e: Exception) {
                answer(exchange, 500, JSONObject().put("error", e.toString()))
            }
        }
        http.start()
    }

    /** A refresh token the server will take, as a signed-in app holds it. */
    fun issueRefreshToken(): String = UUID.randomUUID().toString().also { refreshTokens[it] = "" }

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimEnd('/').split('/').drop(1)
        when {
            exchange.requestMethod == "POST" && path == listOf("api", "token", "refresh") -> {
                val refresh = JSONObject(exchange.requestBody.readBytes().decodeToString()).optString("refreshToken")
                if (refreshTokens.remove(refresh) == null) return answer(exchange, 401, JSONObject().put("error", "invalid_grant"))
                val access = UUID.randomUUID().toString().also { accessTokens += it }
                answer(exchange, 200, JSONObject().put("accessToken", access).put("refreshToken", issueRefreshToken()))
            }
            !authorized(exchange) -> answer(exchange, 401, JSONObject().put("error", "unauthorized"))
            exchange.requestMethod in setOf("POST", "PUT") && path.size in 4..5 && path[0] == "api" && path[1] == "vaults" && path[3] == "entries" -> {
                if (path[2] in readOnlyVaults) return answer(exchange, 403, JSONObject().put("error", "forbidden"))
                val body = JSONObject(exchange.requestBody.readBytes().decodeToString())
                val id = path.getOrNull(4) ?: body.optString("ID").ifEmpty { UUID.randomUUID().toString() }
                entries["${path[2]}/$id"] = body
                answer(exchange, 200, JSONObject().put("id", id))
            }
            exchange.requestMethod == "GET" && path.size == 5 && path[0] == "api" && path[1] == "vaults" && path[3] == "entries" -> {
                val entry = entries["${path[2]}/${path[4]}"] ?: return answer(exchange, 404, JSONObject().put("error", "not found"))
                answer(exchange, 200, entry)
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

    private fun authorized(exchange: HttpExchange) =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ") in accessTokens

    private fun answer(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    override fun close() = http.stop(0)
}
