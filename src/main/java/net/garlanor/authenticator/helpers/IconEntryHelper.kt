package net.garlanor.authenticator.helpers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.util.TypedValue
import android.widget.ImageView

import net.garlanor.authenticator.helpers.IconEntryHelperKt.CUSTOM_ICON_CODEPOINTS
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.models.IconCacheEntry
import net.garlanor.authenticator.services.IconCacheStore

// Resolves and renders per-row icons for autofill/OTP list entries.
//
// The icon is a translucent tinted circle with a glyph or image on top.
// Resolution order:
//
//   1. the type/subtype glyph (or its image-name override), drawn
//      synchronously as the default
//   2. the entry's custom image, when it is cached
//   3. the brand icon for the entry's domain, resolved asynchronously
//
// Rendered glyph bitmaps are cached in an LRU keyed on codepoint, tint and size.
object IconEntryHelper {

    data class Glyph(val codepoint: Int, val tint: Int)

    // Default glyph size used when the view has no layout width.
    private const val DEFAULT_GLYPH_DP = 28f

    // Size of the background circle relative to the glyph/image size.
    private const val ICON_DRAW_SCALE = 1.4f

    private const val BACKGROUND_PADDING_RATIO = 0.4f

    // Rendered glyph bitmaps, keyed on codepoint, tint and size.
    private val bitmapCache = LruCache<String, Bitmap>(64)

    @Volatile
    private var cachedTypeface: Typeface? = null

    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    // MARK: - Public entry point

    fun bind(imageView: ImageView, entry: AutofillEntry) {
        val ctx = imageView.context

        // Drop any stale tint from a previous binding.
        imageView.imageTintList = null

        val sizeDp = resolveGlyphSize(ctx, imageView)
        val tagSignature = getTagSignature(entry)
        // Tag the view so an async resolver can verify the row hasn't been
        // rebound to a different entry before drawing.
        imageView.setTag(tagSignature)

        // The night-mode bits of uiMode decide the dark variant used for override tints and brand
        // icons.
        val isDark = (ctx.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
            Configuration.UI_MODE_NIGHT_YES

        // Always render the default glyph synchronously so the row never shows
        // an empty ImageView.
        val defaultGlyph = defaultGlyph(entry, isDark)
        val cachedDefault = drawGlyphBitmap(ctx, defaultGlyph, sizeDp)
        if (cachedDefault != null) {
            imageView.setImageBitmap(cachedDefault)
        } else {
            // Typeface not loaded — fall back to the bare background circle so
            // the ImageView is never blank.
            imageView.setImageBitmap(drawFallbackBitmap(sizeDp, defaultGlyph.tint))
        }

        // A cached custom image replaces the default glyph; otherwise a brand
        // icon for the domain may replace it asynchronously.
        val hasCustomImage = !entry.customImageId.isNullOrEmpty()
        // Empty strings fall through to the next source; the URL is taken as-is, so an empty URL
        // leaves hasDomain false.
        val domain = entry.iconCacheDomain?.takeIf { it.isNotEmpty() }
            ?: entry.otpApplication?.takeIf { it.isNotEmpty() }
            ?: entry.url
        val hasDomain = !domain.isNullOrEmpty()

        if (hasCustomImage) {
            IconCacheStore.customImage(ctx, entry.customImageId!!)?.let { result ->
                imageView.setImageBitmap(drawImageBitmap(result.bitmap, sizeDp, result.dominantColor, result.hasLikelyBackground))
                // A cached custom image wins outright; returning here skips the brand-icon lookup.
                return
            }
        }
        val hasImageName = !entry.imageName.isNullOrEmpty()
        // An image name keeps its override glyph, so no brand icon is looked up for it.
        if (hasDomain && !hasImageName) {
            if (isDomainSupported(entry)) {

                if (IconCacheStore.useFavicons(ctx)) {

                    val parsed = IconCacheEntry.parse(domain!!, ctx)

                    // Nothing usable to look up; the default glyph stays.
                    if (parsed.domain.isEmpty()) {
                        return
                    }
                    IconCacheStore.resolveBrandIcon(ctx, parsed, isDark) { result ->
                        if (result == null) return@resolveBrandIcon
                        // ImageView may only be touched on the main thread, so drawing is posted
                        // there whatever thread delivers the result.
                        mainHandler.post {
                            // Compared by string value: a rebind to another entry with identical
                            // icon inputs still accepts this result, which would draw the same
                            // icon anyway.
                            if (imageView.tag != tagSignature) return@post
                            val drawn = drawImageBitmap(result.bitmap, sizeDp, result.dominantColor, result.hasLikelyBackground)
                            imageView.setImageBitmap(drawn)
                        }
                    }
                }
            }
        }
    }

    // Entry types/subtypes that may show a brand icon for their domain.
    private fun isDomainSupported(entry: AutofillEntry): Boolean {
        return when (entry.type) {
            5 -> true
            26 -> entry.subtype == 25
            32 -> entry.subtype == 11
            else -> false
        }
    }

    // Compose the view tag from every input that decides the row's icon: the
    // custom-image ref, the favicon domain, the URL, the image name, the OTP
    // application name, the type and the subtype. An async result is only drawn while the tag
    // still matches.
    private fun getTagSignature(entry: AutofillEntry): String {
        // Null and empty fields both become "", so a null URL and an empty URL give the same tag.
        // Example: only url "a.com" set, type 5, subtype 0 gives "||a.com|||5|0".
        return "${entry.customImageId ?: ""}|${entry.iconCacheDomain ?: ""}|${entry.url ?: ""}|${entry.imageName ?: ""}|${entry.otpApplication ?: ""}|${entry.type}|${entry.subtype}"
    }

    // Read the view's layout width first; when it isn't set, fall back to a
    // 28dp default.
    private fun resolveGlyphSize(ctx: Context, imageView: ImageView): Float {
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are not positive, so they fall back to the
        // default.
        val measured = imageView.layoutParams?.width ?: 0
        if (measured > 0) {
            // The circle fills the view and the glyph is 1/1.4 of it. Example: width 56px gives a
            // 40px glyph. The value is in pixels, as is the default below.
            return measured / ICON_DRAW_SCALE
        }
        val defaultPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            DEFAULT_GLYPH_DP,
            ctx.resources.displayMetrics,
        )
        return defaultPx
    }

    // MARK: - Default glyph by type/subtype

    // Glyph for the entry's type/subtype, with the image-name override applied
    // on top.
    private fun defaultGlyph(entry: AutofillEntry, isDark: Boolean): Glyph {
        var glyph: Glyph = typeSubtypeGlyph(entry)
        if (!entry.imageName.isNullOrEmpty()) {
            glyph = resolveOverride(entry.imageName!!, glyph, isDark)
        }
        return glyph
    }

    // Codepoints refer to the GarlanorIcons font.
    private fun typeSubtypeGlyph(entry: AutofillEntry): Glyph {
        return when (entry.type) {
            5 ->
                Glyph(GarlanorCodepoint.ENTRY_INFORMATION_WEB, GarlanorTint.SAMPLE_BLUE)

            26 -> {
                val cp = when (entry.subtype) {
                    25 -> GarlanorCodepoint.ENTRY_OTP
                    39 -> GarlanorCodepoint.ENTRY_PASSWORD_LIST
                    49 -> GarlanorCodepoint.API_KEY
                    64 -> GarlanorCodepoint.ENTRY_CERTIFICATE
                    66 -> GarlanorCodepoint.ENTRY_PASSKEY_FIDO
                    else -> GarlanorCodepoint.CREDENTIALS_BOLD
                }
                Glyph(cp, GarlanorTint.CREDENTIAL_COLOR)
            }

            32 -> {
                val cp = when (entry.subtype) {
                    1 -> GarlanorCodepoint.ENTRY_INFORMATION_ACCOUNT
                    2 -> GarlanorCodepoint.ENTRY_INFORMATION_CREDIT_CARD
                    4 -> GarlanorCodepoint.ENTRY_INFORMATION_BANK
                    9 -> GarlanorCodepoint.MAIL
                    11 -> GarlanorCodepoint.ENTRY_INFORMATION_WEB
                    else -> GarlanorCodepoint.NO_DATA_ENTRY_BOLD
                }
                Glyph(cp, GarlanorTint.SAMPLE_BLUE)
            }
            else -> Glyph(GarlanorCodepoint.NO_DATA_ENTRY_BOLD, GarlanorTint.SAMPLE_BLUE)
        }
    }

    // Per-name glyph override, applied on top of the type/subtype default.
    // The name is split on capitals: the first token picks the tint, the rest
    // maps to a custom-font codepoint. Unknown names keep the default codepoint.
    private fun resolveOverride(imageName: String, default: Glyph, isDark: Boolean): Glyph {
        // Example: "RedKeyLock" splits into "Red", "Key", "Lock": "Red" picks the tint and
        // "KeyLock" is looked up as the codepoint name.
        val sanitized = imageName.replace("[", "").replace("]", "")
        if (sanitized.isEmpty()) {
            return default
        }
        val tokens = splitOnCapitals(sanitized)
        if (tokens.isEmpty()) {
            return default
        }
        val suffix = tokens[0]
        // A single token leaves an empty name, which keeps the default codepoint unless "" is
        // mapped.
        val rest = tokens.subList(1, tokens.size)
        val name = rest.joinToString("")
        val cp = CUSTOM_ICON_CODEPOINTS.get(name) ?: default.codepoint
        val tint = GarlanorTint.colorFromOverrideToken(suffix, isDark)
        return Glyph(cp, tint)
    }

    private fun splitOnCapitals(name: String): List<String> {
        val tokens = java.util.ArrayList<String>()
        val current = StringBuilder()
        for (ch in name) {
            // Only ASCII capitals start a new token; digits and other letters stay in the current
            // one. "redKey" gives "red" and "Key".
            if (ch in 'A'..'Z' && current.isNotEmpty()) {
                tokens.add(current.toString())
                current.setLength(0)
            }
            current.append(ch)
        }
        if (current.isNotEmpty()) {
            tokens.add(current.toString())
        }
        return tokens
    }

    // MARK: - Bitmap rendering

    private fun drawGlyphBitmap(ctx: Context, glyph: Glyph, sizeDp: Float): Bitmap? {
        // The size part is truncated, so 28.2 and 28.9 share one key.
        val key = "g:" + glyph.codepoint + ":" + glyph.tint + ":" + sizeDp.toInt()
        val cached = bitmapCache.get(key)
        if (cached != null) {
            return cached
        }

        // A missing font is not cached as a bitmap; the caller draws the fallback circle instead.
        val font = typeface(ctx) ?: return null

        // The background circle is drawn at the bumped scale; the glyph keeps
        // its own size inside it.
        val bitmapSize = maxOf(1, (ICON_DRAW_SCALE * sizeDp).toInt())

        // Example: sizeDp 28 gives 39 (28 × 1.4 = 39.2, truncated).
        val bitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        drawCircleBackground(canvas, bitmapSize, glyph.tint)

        val text = String(Character.toChars(glyph.codepoint))
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.setTypeface(font)
        paint.setColor(glyph.tint)
        paint.setTextAlign(Paint.Align.CENTER)
        paint.setTextSize(sizeDp)

        // Center the glyph vertically using the font's ascent and descent
        // rather than the baseline.
        val fm = paint.getFontMetrics()
        // Ascent is negative and descent positive, so this puts the middle of the glyph's vertical
        // extent at the bitmap's center.
        val baseline = bitmapSize / 2f - (fm.ascent + fm.descent) / 2f
        canvas.drawText(text, bitmapSize / 2f, baseline, paint)

        // The cached bitmap is shared by every view showing this glyph, so it must not be drawn on
        // after caching.
        bitmapCache.put(key, bitmap)
        return bitmap
    }

    private fun typeface(ctx: Context): Typeface? {
        // A failed load stores null, so the next call tries the asset again. Two threads racing
        // here may each load it; the last write wins.
        cachedTypeface?.let { return it }
        val tf = runCatching {
            Typeface.createFromAsset(ctx.assets, "fonts/GarlanorIcons.ttf")
        }.getOrNull()
        cachedTypeface = tf
        return tf
    }

    // Draws the background circle, then [bitmap] centered inside it at
    // `sizeDp`: filled and cropped to a circle when [fillImage], otherwise
    // aspect-fit.
    private fun drawImageBitmap(bitmap: Bitmap, sizeDp: Float, bgColor: Int, fillImage: Boolean): Bitmap {
        val bitmapPx = (sizeDp * ICON_DRAW_SCALE).toInt()
        val sizePx = maxOf(1, bitmapPx) // same scale as the default glyph
        val imagePx = maxOf(1, sizeDp.toInt())
        // Example: sizeDp 28 gives a 39px result, a 28px image area and a 5.5px offset on each
        // side.
        val offset = (sizePx - imagePx) / 2f

        val result = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)

        drawCircleBackground(canvas, sizePx, bgColor)

        if (fillImage) {
            drawFillCircle(canvas, bitmap, imagePx, offset, offset)
        } else {
            drawAspectFit(canvas, bitmap, imagePx, offset, offset)
        }

        return result
    }

    // 20% alpha disc of bgColor.
    private fun drawCircleBackground(canvas: Canvas, size: Int, bgColor: Int) {
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Keeps the RGB and forces alpha to 0x33 (51/255). Example: 0xFF112233 becomes 0x33112233.
        bgPaint.setColor((bgColor and 0x00FFFFFF) or 0x33000000)
        bgPaint.setStyle(Paint.Style.FILL)
        val r = size / 2f
        canvas.drawCircle(r, r, r, bgPaint)
    }

    // Scales [src]'s natural pixel dimensions to FILL the circle inscribed in
    // `sizePx`, centering its overshoot. One scale factor applies to both axes,
    // so the bitmap keeps its own aspect ratio — cropped to the circle, never
    // squashed.
    private fun drawFillCircle(canvas: Canvas, src: Bitmap, sizePx: Int, dx: Float, dy: Float) {
        val w = src.width.toFloat()
        val h = src.height.toFloat()
        // A zero-sized source draws nothing, leaving just the background circle.
        if (w <= 0 || h <= 0) return

        // Fill scale = larger of the two axis scales; the overshoot on the other
        // axis is cropped by the circle, with equal margin on each side.
        val scale = maxOf(sizePx / w, sizePx / h)
        val offX = (sizePx - w * scale) / 2f
        val offY = (sizePx - h * scale) / 2f

        val matrix = Matrix()
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx + offX, dy + offY)

        // CLAMP only matters at the edges; the fill scale already covers the whole circle.
        val shader = BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(matrix)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        paint.setShader(shader)

        // Drawing a circle with the shader clips the bitmap to the inscribed circle.
        val r = sizePx / 2f
        canvas.drawCircle(dx + r, dy + r, r, paint)
    }

    // Scales [src]'s natural pixel dimensions to FIT within `sizePx`, centered,
    // keeping its aspect ratio.
    private fun drawAspectFit(canvas: Canvas, src: Bitmap, sizePx: Int, dx: Float, dy: Float) {
        val w = src.width.toFloat()
        val h = src.height.toFloat()
        if (w <= 0 || h <= 0) return

        // Example: a 100×50 source into 28px scales by 0.28 to 28×14, with offY 7.
        val fitScale = minOf(sizePx / w, sizePx / h)
        val drawnW = w * fitScale
        val drawnH = h * fitScale
        val offX = (sizePx - drawnW) / 2f
        val offY = (sizePx - drawnH) / 2f

        val dest = RectF(dx + offX, dy + offY, dx + offX + drawnW, dy + offY + drawnH)
        canvas.drawBitmap(src, null, dest, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG))
    }

    // Bare background circle used only when the custom-font typeface can't be
    // loaded, so the row shape stays uniform. Same scale as the default glyph.
    private fun drawFallbackBitmap(sizeDp: Float, bgColor: Int): Bitmap {
        val bitmapPx = (sizeDp * ICON_DRAW_SCALE).toInt()
        val sizePx = maxOf(1, bitmapPx) // same scale as the default glyph
        val bitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawCircleBackground(canvas, sizePx, bgColor)
        return bitmap
    }
}
