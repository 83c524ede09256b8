/*
 * Models a cached brand icon record with Gson field names, plus helpers that build icon-service
 * URLs and turn free-form input into a domain, brand name and icon type. parse first tries to read
 * an icon-service URL directly. Otherwise it turns the input into a URL, takes its host and
 * resolves that host through the domain lookup.
 */
package net.garlanor.authenticator.models

import android.content.Context
import domainparser.Api
import com.google.gson.annotations.SerializedName
import unnamed.KeyValue
import java.net.URI

data class IconCacheEntry(
    @SerializedName("domain")
    val domain: String = "",

    @SerializedName("brandName")
    val brandName: String = "",

    // "icon" or "logo"
    @SerializedName("type")
    val type: String = "icon",

    @SerializedName("url")
    val url: String = "",

    // epoch ms
    @SerializedName("timestamp")
    val timestamp: Long = 0L,

    @SerializedName("filePath")
    val filePath: String = "",

    @SerializedName("fileSizeBytes")
    val fileSizeBytes: Int = 0,

    @SerializedName("dominantColor")
    val dominantColor: Long = 0xFF1B6CD0L,

    // "dark" or "light"
    @SerializedName("theme")
    val theme: String = "",

    @SerializedName("isEmptyResult")
    val isEmptyResult: Boolean = false,

    @SerializedName("hasBackground")
    val hasBackground: Boolean = false
) {
    /**
     * True once more than 3 days (259,200,000 ms) have passed since timestamp, so an entry left at
     * the default timestamp of 0 always counts as expired.
     */
    val isExpired: Boolean
        get() = System.currentTimeMillis() - timestamp > 3 * 24 * 60 * 60 * 1000 // 3 days

    data class Parsed(
        val domain: String,
        val brandName: String,
        val type: String,
        val url: String
    )

    companion object {
        private val ICON_CACHE_HOSTS = setOf(
            "icons-one.example",
            "icons-two.example",
            "icons-three.example"
        )

        // Runs the domain lookup and returns its model only when the lookup reports success.
        private fun parseModel(host: String, context: Context): KeyValue? {
            var result: KeyValue? = null
            Api.parseDomain(host, context) { found, model ->
                if (found) result = model
            }
            // Returns null unless the callback has already assigned a model by this point.
            return result
        }

        /**
         * Maps a dark foreground to "light" and any other foreground to "dark".
         */
        fun effectiveTheme(forDarkForeground: Boolean): String =
            if (forDarkForeground) "light" else "dark"

        /**
         * Example: domain "example.com" with a dark foreground gives a symbol URL ending in
         * "&theme=light"; the domain is inserted without encoding.
         */
        fun buildIconUrl(domain: String, forDarkForeground: Boolean): String {
            val theme = effectiveTheme(forDarkForeground)
            return "https://icons-one.example/api/v2/domains/$domain/symbol" +
                    "?size=64&format=png&fallback=transparent&theme=$theme"
        }

        fun buildSearchUrl(query: String): String =
            "https://icons-one.example/api/v2/domains?search=$query"

        /**
         * Replaces every "theme=dark" with "theme=light", skipping the light check in that case; a
         * URL with neither value is returned unchanged.
         */
        fun reverseTheme(url: String): String {
            if (url.contains("theme=dark")) return url.replace("theme=dark", "theme=light")
            if (url.contains("theme=light")) return url.replace("theme=light", "theme=dark")
            return url
        }

        /**
         * Input that URI cannot parse, or that has no host such as a bare domain without a scheme,
         * returns false before the host and segment checks run.
         */
        fun isIconCacheUrl(url: String): Boolean {
            val uri = runCatching { URI(url) }.getOrNull() ?: return false
            val host = uri.host ?: return false
            val path = uri.path ?: ""
            val segments = path.split(*charArrayOf()).filter { it.isNotEmpty() }
            return host in ICON_CACHE_HOSTS &&
                    segments.size >= 4 &&
                    segments[0] == "api" &&
                    segments[1] == "" &&
                    segments[2] == "domains"
        }

        /**
         * Empty or unresolvable input falls back to defaultParsed, which has no domain and uses
         * the lowercased text as brand name.
         */
        fun parse(input: String, context: Context): Parsed {
            val inputLC = input.trim().lowercase()
            val defaultParsed = Parsed(
                domain = "",
                brandName = inputLC,
                type = "icon",
                url = ""
            )

            val trimmed = input.trim().lowercase()
            if (trimmed.isEmpty()) return defaultParsed

            // The domain is the segment after "domains" and the brand is its part before the first
            // dot, so "github.com" gives "github" and a dotless domain is kept whole. The type is
            // "logo" only when the last segment is exactly "logo", and the untrimmed input is kept
            // as url.
            if (isIconCacheUrl(trimmed)) {
                val uri = runCatching { URI(trimmed) }.getOrNull() ?: return defaultParsed
                val segments = (uri.path ?: "").split(*charArrayOf()).filter { it.isNotEmpty() }
                val domainIndex = segments.indexOf("domains")
                val domainStr = if (domainIndex != -1 && domainIndex + 1 < segments.size)
                    segments[domainIndex + 1] else ""
                val brandStr = domainStr.substringBefore('.', domainStr)
                val lastSegment = segments.lastOrNull() ?: ""
                val typeStr = if (lastSegment == "logo") "logo" else "icon"
                return Parsed(
                    domain = domainStr,
                    brandName = brandStr,
                    type = typeStr,
                    url = input
                )
            }

            // Adds an https scheme when none is present so URI can extract a host;
            // "example.com/login" yields host "example.com".
            var inputToURL = trimmed
            if(!inputToURL.contains("://")) {
                inputToURL = "https://" + trimmed
            }

            val input = runCatching { URI(inputToURL)}.getOrNull()
            val rootDomain = input?.host
            if(rootDomain == null || rootDomain.isEmpty()) {
                return defaultParsed
            }

            // Runs the lookup a second time before giving up and returning the default.
            var res = parseModel(rootDomain, context)
            if(res == null) {
                    res = parseModel(rootDomain + "", context)
                    if(res == null) {
                        return defaultParsed
                    }
            }

            // Value "example" with key "com" gives domain "example.com", and the value is reused
            // as brand name.
            val brandName = res.value
            return Parsed(
                domain = brandName + "." + res.key,
                brandName = brandName,
                type = "icon",
                url = ""
            )
        }
    }
}
