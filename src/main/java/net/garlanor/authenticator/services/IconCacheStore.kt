/*
 * Serves brand and custom icons as bitmaps with a dominant colour and a background flag, shared by
 * all callers through one LRU memory cache keyed "icon:brand:type:theme" or "custom:id". Brand
 * lookups check memory, then the JSON manifest under the Flutter data directory, and only then
 * fetch over HTTP on a single background thread. That fetch can search for a domain, try the
 * opposite theme and reject transparent images. The callback of resolveBrandIcon runs on the
 * calling thread for memory, disk and offline outcomes, but on the executor thread after a network
 * fetch.
 */
package net.garlanor.authenticator.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import android.util.LruCache

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import io.flutter.util.PathUtils

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

import net.garlanor.authenticator.models.CustomImageEntry
import net.garlanor.authenticator.models.IconCacheEntry
import net.garlanor.authenticator.models.IconSearchResult

/**
 * Disk and memory cache for Rich Icons.
 *
 * Synchronous disk-first lookups, a background resolve path (queued on a
 * single-thread executor) that goes to the network only when no usable disk
 * entry exists, dominant colour extraction, and a SharedPreferences bridge to
 * the Flutter-side toggle.
 */
object IconCacheStore {
    /**
     * For disk hits hasLikelyBackground comes from the manifest's hasBackground; custom images and
     * network results compute it from the corner check in hasLikelyBackground.
     */
    data class CachedIcon(val bitmap: Bitmap, val dominantColor: Int, val hasLikelyBackground: Boolean)

    private const val TAG = "IconCacheStore"
    private const val MANIFEST = "manifest.json"
    private const val ICON_DIR = "icon_cache"
    private const val CUSTOM_IMAGE_DIR = "custom_image_cache"
    private const val FLUTTER_PREFS = "FlutterSharedPreferences"
    private const val USE_FAVICON_KEY = "flutter.useRichIcons"
    /**
     * LruCache is built without overriding sizeOf, so every entry counts as 1 and this caps the
     * cache at 64 icons of any pixel size.
     */
    private const val MEMORY_CACHE_SIZE = 64

    private val memoryCache = LruCache<String, CachedIcon>(MEMORY_CACHE_SIZE)
    /**
     * One thread runs network resolves one after another, so a slow fetch, which can wait up to 4s
     * to connect plus 6s per read, delays every queued resolve behind it.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val gson = Gson()

    /**
     * The stored value's type is not fixed, so each typed getter is tried in turn. A mismatched
     * getter throws ClassCastException and recoverCatching moves to the next. For example, a
     * stored Boolean true fails as Long and as Int and succeeds as Boolean. A missing key or a
     * failure of all four gives false.
     */
    fun useFavicons(context: Context): Boolean {
        val prefs = context.getSharedPreferences(FLUTTER_PREFS, Context.MODE_PRIVATE)
        if (!prefs.contains(USE_FAVICON_KEY)) return false
        return runCatching { prefs.getLong(USE_FAVICON_KEY, 0) == 1L }
            .recoverCatching { prefs.getInt(USE_FAVICON_KEY, 0) == 1 }
            .recoverCatching { prefs.getBoolean(USE_FAVICON_KEY, false) }
            .recoverCatching { prefs.getString(USE_FAVICON_KEY, null) == "1" }
            .getOrDefault(false)
    }

    fun resolveBrandIcon(
        context: Context,
        parsed: IconCacheEntry.Parsed,
        isDark: Boolean,
        callback: (CachedIcon?) -> Unit,
    ) {
        // An empty domain returns null before any cache or network work, even when brandName is
        // set.
        if (parsed.domain.isEmpty()) {
            callback(null)
            return
        }

        val theme = IconCacheEntry.effectiveTheme(isDark)
        // The key uses the theme from effectiveTheme, not isDark directly, so it matches the
        // manifest's theme field and dark and light variants are kept apart.
        val cacheKey = "icon:${parsed.brandName}:${parsed.type}:$theme"

        memoryCache.get(cacheKey)?.let {
            callback(it)
            return
        }

        // Disk-first (synchronous).
        val entries: List<IconCacheEntry> = readManifest(context, ICON_DIR)
        val diskEntry = entries.find {
            it.brandName == parsed.brandName && it.type == parsed.type && it.theme == theme
        }
        // Expired entries, and live entries whose file is missing or fails to decode, fall through
        // to the network path.
        if (diskEntry != null && !diskEntry.isExpired) {
            // A live entry recording an empty result returns null without any fetch, so known
            // misses are not retried until the entry expires.
            if (diskEntry.isEmptyResult || diskEntry.filePath.isEmpty()) {
                callback(null)
                return
            }
            decodeBitmap(File(diskEntry.filePath))?.let {
                val cached = CachedIcon(it, diskEntry.dominantColor.toInt(), diskEntry.hasBackground)
                memoryCache.put(cacheKey, cached)
                callback(cached)
                return
            }
        }

        // Connectivity is checked only after memory and disk both miss, so cached icons still load
        // offline.
        if (!isOnline(context)) {
            callback(null)
            return
        }

        // A network result goes into memory only, not into the disk manifest. A null result is not
        // cached, so the next call fetches again.
        executor.execute {
            val resolved = resolveOverNetwork(parsed, isDark)
            if (resolved != null) memoryCache.put(cacheKey, resolved)
            callback(resolved)
        }
    }

    /**
     * Unlike brand icons, custom images are looked up synchronously and never fetched. A missing
     * id, a null filePath or a bitmap that cannot be decoded all return null.
     */
    fun customImage(context: Context, id: String): CachedIcon? {
        if (id.isEmpty()) return null
        memoryCache.get("custom:$id")?.let { return it }
        val entry = readManifest<CustomImageEntry>(context, CUSTOM_IMAGE_DIR).find { it.id == id } ?: return null
        val path = entry.filePath ?: return null
        val bitmap = decodeBitmap(File(path)) ?: return null
        val cached = CachedIcon(bitmap, entry.dominantColor.toInt(), hasLikelyBackground(bitmap))
        memoryCache.put("custom:$id", cached)
        return cached
    }

    private fun resolveOverNetwork(parsed: IconCacheEntry.Parsed, isDark: Boolean): CachedIcon? {
        // A URL that is already an icon-cache URL is used as is. Any other non-empty URL is
        // rebuilt from the domain for the theme. An empty URL triggers a brand-name search for a
        // domain.
        val imageUrl = when {
            IconCacheEntry.isIconCacheUrl(parsed.url) -> parsed.url
            parsed.url.isNotEmpty() -> IconCacheEntry.buildIconUrl(parsed.domain, isDark)
            else -> {
                val domain = searchBestDomain(parsed.brandName) ?: return null
                IconCacheEntry.buildIconUrl(domain, isDark)
            }
        }

        // When the themed icon is missing or fully transparent, the same URL with the theme
        // reversed is tried before giving up.
        val bytes = fetchValidIcon(imageUrl) ?: fetchValidIcon(IconCacheEntry.reverseTheme(imageUrl))
            ?: return null
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return null
        // Used when extractPrimaryColor finds no saturated pixel.
        val dominant = extractPrimaryColor(bitmap)?.toInt() ?: 0xFF1B6CD0.toInt()
        return CachedIcon(bitmap, dominant, hasLikelyBackground(bitmap))
    }

    private fun searchBestDomain(brandName: String): String? {
        if (brandName.isEmpty()) return null
        val bytes = fetch(IconCacheEntry.buildSearchUrl(brandName)) ?: return null
        return runCatching {
            val results: List<IconSearchResult> = gson.fromJson(String(bytes), object : TypeToken<List<IconSearchResult>>() {}.type) ?: emptyList()
            // maxByOrNull keeps the first of equal scores and gives null for an empty list. A JSON
            // parse failure also yields null through runCatching.
            results.maxByOrNull { it.qualityScore }?.name
        }.getOrNull()
    }

    private fun fetchValidIcon(url: String): ByteArray? {
        val bytes = fetch(url) ?: return null
        if (bytes.isEmpty() || isTransparent(bytes)) return null
        return bytes
    }

    /**
     * Any status other than 200, and any exception such as a timeout or a malformed URL, yield
     * null.
     */
    private fun fetch(url: String): ByteArray? = try {
        val conn = URL(url).openConnection() as HttpURLConnection
        conn.connectTimeout = 4000
        conn.readTimeout = 6000
        conn.requestMethod = "GET"
        conn.connect()
        if (conn.responseCode != 200) null else
        conn.inputStream.use { it.readBytes() }
    } catch (e: Exception) {
        null
    }

    private fun decodeBitmap(file: File): Bitmap? =
        if (!file.exists()) null else runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()

    /**
     * The function must be inline with a reified T so the TypeToken captures the real element type
     * for Gson. A missing manifest, a parse error or a read error all give an empty list, which
     * callers treat as a disk miss.
     */
    private inline fun <reified T> readManifest(context: Context, subDir: String): List<T> {
        val manifest = File(PathUtils.getDataDirectory(context), "$subDir/$MANIFEST")
        if (!manifest.exists()) return emptyList()
        return try {
            val type = object : TypeToken<List<T>>() {}.type
            gson.fromJson<List<T>>(manifest.readText(), type) ?: emptyList()
        } catch (e: com.google.gson.JsonSyntaxException) {
            Log.e(TAG, "manifest parse failed for $subDir/$MANIFEST", e)
            emptyList()
        } catch (e: Exception) {
            Log.e(TAG, "manifest read failed for $subDir/$MANIFEST", e)
            emptyList()
        }
    }

    private fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        // This checks only that the active network declares internet capability, not that it has
        // been validated.
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * 16x16 downscale, skip near-transparent/near-grey/near-white pixels,
     * saturation-weighted channel average.
     */
    private fun extractPrimaryColor(bitmap: Bitmap): Int? {
        val sample = Bitmap.createScaledBitmap(bitmap, 16, 16, true)
        var totalR = 0.0
        var totalG = 0.0
        var totalB = 0.0
        var totalWeight = 0.0

        for (y in 0 until 16) {
            for (x in 0 until 16) {
                val color = sample.getPixel(x, y)
                // A pixel with alpha under 30 is skipped.
                if (Color.alpha(color) < 30) continue

                val r = Color.red(color)
                val g = Color.green(color)
                val b = Color.blue(color)
                val maxChan = maxOf(r, g, b)
                val minChan = minOf(r, g, b)
                val saturation = when {
                    maxChan == 0 -> 0.0
                    else -> (maxChan - minChan).toDouble() / maxChan
                }

                val isGrey = saturation < 0.15
                // For example, (250,220,210) has saturation 40/250 = 0.16, so it is not grey, but
                // maxChan > 200 and saturation < 0.2 mark it white and it is skipped. A pixel
                // (200,100,50) has saturation 0.75 and adds 150, 75 and 37.5 to the totals.
                val isWhite = maxChan > 200 && saturation < 0.2
                if (isGrey || isWhite) continue

                val weight = saturation
                totalR += r * weight
                totalG += g * weight
                totalB += b * weight
                totalWeight += weight
            }
        }

        // If no pixel passes the filters, null is returned and resolveOverNetwork falls back to
        // its fixed blue.
        if (totalWeight == 0.0) return null
        return Color.argb(
            0xFF,
            (totalR / totalWeight).toInt().coerceIn(0, 255),
            (totalG / totalWeight).toInt().coerceIn(0, 255),
            (totalB / totalWeight).toInt().coerceIn(0, 255),
        )
    }

    // True when all four corners are opaque and match pairwise along either axis.
    private fun hasLikelyBackground(bitmap: Bitmap, tolerance: Int = 20): Boolean {
        // Tolerance is a strict less-than per channel, so with the default 20 a difference of
        // exactly 20 counts as different. For example, a white top edge and a black bottom edge
        // pass the horizontal test.
        if (bitmap.width < 2 || bitmap.height < 2) return false
        val sample = Bitmap.createScaledBitmap(bitmap, 16, 16, true)
        val w = sample.width
        val h = sample.height
        val tl = sample.getPixel(0, 0)
        val tr = sample.getPixel(w - 1, 0)
        val bl = sample.getPixel(0, h - 1)
        val br = sample.getPixel(w - 1, h - 1)
        val cornersOpaque = listOf(tl, tr, bl, br).all { Color.alpha(it) >= 200 }
        if (!cornersOpaque) return false
        val horizontal =
            isColorClose(tolerance, tl, tr) && isColorClose(tolerance, bl, br)
        val vertical =
            isColorClose(tolerance, tl, bl) && isColorClose(tolerance, tr, br)
        return horizontal || vertical
    }

    /**
     * Alpha is not compared, only red, green and blue.
     */
    private fun isColorClose(tolerance: Int, color1: Int, color2: Int): Boolean =
        Math.abs(Color.red(color1) - Color.red(color2)) < tolerance &&
            Math.abs(Color.green(color1) - Color.green(color2)) < tolerance &&
            Math.abs(Color.blue(color1) - Color.blue(color2)) < tolerance

    /**
     * Samples a 16x16 downscale and returns true only when every pixel's alpha
     * falls below 30 (a truly transparent image).
     * Bytes that cannot be decoded count as transparent only when empty.
     */
    private fun isTransparent(data: ByteArray): Boolean {
        val opts = BitmapFactory.Options().apply {
            inScaled = false
            inJustDecodeBounds = false
            inSampleSize = 1
        }
        val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size, opts)
        // Non-empty bytes that cannot be decoded return false, so fetchValidIcon accepts them.
        // resolveOverNetwork's own decode then returns null, and the reversed theme is not tried.
        if (bitmap == null) return data.isEmpty()
        val sample = Bitmap.createScaledBitmap(bitmap, 16, 16, true)
        for (y in 0 until 16) {
            for (x in 0 until 16) {
                if (Color.alpha(sample.getPixel(x, y)) >= 30) return false
            }
        }
        return true
    }
}
