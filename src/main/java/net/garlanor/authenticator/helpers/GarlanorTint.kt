package net.garlanor.authenticator.helpers

import android.graphics.Color

/**
 * All colors are packed ARGB ints with full alpha.
 */
object GarlanorTint {
    val SAMPLE_BLUE = Color.argb(255, 36, 129, 236)
    val SAMPLE_DARK_GREEN = Color.argb(255, 51, 153, 0)
    val SAMPLE_LIGHT_GREEN = Color.argb(255, 0, 255, 0)
    val SAMPLE_GREY = Color.argb(255, 120, 120, 120)
    val SAMPLE_ORANGE = Color.argb(255, 255, 153, 0)
    val SAMPLE_PINK = Color.argb(255, 204, 102, 204)
    val SAMPLE_RED = Color.argb(255, 255, 0, 0)
    val SAMPLE_ROYAL = Color.argb(255, 51, 0, 204)
    val SAMPLE_YELLOW = Color.argb(255, 234, 182, 102)
    val SAMPLE_BLACK = Color.argb(255, 10, 10, 10)

    val CREDENTIAL_COLOR = Color.argb(255, 235, 114, 3)

    // Resolves a color override token to a packed ARGB int.
    //
    // Unknown tokens fall back to SAMPLE_BLUE. `isDarkTheme` switches the
    // Black token to white in dark mode so black avatars stay legible.
    fun colorFromOverrideToken(token: String, isDarkTheme: Boolean): Int {
        // Tokens match exactly and case-sensitively, so "green" falls back to SAMPLE_BLUE.
        // "Purple" maps to SAMPLE_PINK and "Green" to the light shade.
        return when (token) {
            "Green" -> SAMPLE_LIGHT_GREEN
            "Blue" -> SAMPLE_BLUE
            "Forest" -> SAMPLE_DARK_GREEN
            "Yellow" -> SAMPLE_YELLOW
            "Purple" -> SAMPLE_PINK
            "Black" -> if (isDarkTheme) Color.WHITE else SAMPLE_BLACK
            "Red" -> SAMPLE_RED
            "Grey" -> SAMPLE_GREY
            "Orange" -> SAMPLE_ORANGE
            "Royal" -> SAMPLE_ROYAL
            else -> SAMPLE_BLUE
        }
    }
}
