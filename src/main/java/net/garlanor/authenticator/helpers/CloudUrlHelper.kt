package net.garlanor.authenticator.helpers

import android.content.Context
import kotlin.text.RegexOption

/**
 * Converts a tenant identifier (a token like "acme", or a hostname) into
 * a cloud URL with an https scheme.
 *
 * Selection rules:
 *   - Input with an explicit http:// or https:// scheme: returned as is,
 *     minus a single trailing slash.
 *   - Input that already contains a Garlanor cloud domain
 *     (.garlanor.app, .garlanor.xyz, .garlanor.com):
 *     "https://" is prepended.
 *   - All other inputs are treated as tenant tokens: composed as
 *     https://<token>.<domain> where <domain> is the dev variant
 *     (garlanor.xyz) when SharedPreferences flutter.useDev is true,
 *     else the prod variant (garlanor.app).
 *   - Null or blank inputs, or inputs with nothing left once the scheme
 *     fragments and trailing slashes are stripped, return the empty string.
 */
object CloudUrlHelper {

    private val schemePrefix = Regex("^https?://", RegexOption.IGNORE_CASE)
    private val schemeStrip = Regex("^https?:?/+", RegexOption.IGNORE_CASE)
    private val trailingSlashes = Regex("/+$")
    private val knownDomain = Regex("\\.garlanor\\.(app|xyz|com)", RegexOption.IGNORE_CASE)

    fun toCloudUrl(context: Context, input: String?): String {
        if (input.isNullOrBlank()) return ""

        if (schemePrefix.containsMatchIn(input)) {
            return if (input.endsWith("/")) input.dropLast(1) else input
        }

        // No full scheme. Strip malformed scheme fragments (e.g. "http:/",
        // "https//") so they don't leak into the tenant-token path and
        // undermine the knownDomain check.
        val bare = schemeStrip.replaceFirst(input, "")
        val trimmed = trailingSlashes.replace(bare, "").trim()
        if (trimmed.isEmpty()) return ""

        // The domain may appear anywhere in the string, so "acme.garlanor.app/path" also gets
        // only the scheme prepended.
        if (knownDomain.containsMatchIn(trimmed)) {
            return "https://$trimmed"
        }

        // The preference is read on every call, so toggling useDev takes effect without rebuilding
        // anything.
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val useDev = prefs.getBoolean("flutter.useDev", false)
        val domain = if (useDev) "garlanor.xyz" else "garlanor.app"
        return "https://$trimmed.$domain"
    }
}
