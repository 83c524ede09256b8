/*
 * Reads one string preference under the prefixed key, falling back to the given default when the
 * lookup yields nothing.
 */
package storage

import android.content.Context

/** The Dart side's plain key-value store (FlutterSharedPreferences, keys under "flutter."). */
object LocalStorage {
    @JvmStatic
    fun getString(context: Context, key: String, default: String): String =
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).getString("flutter.$key", default) ?: default
}
