/*
 * Runs one task per call(). Mode 0 executes a request and routes its response or failure to
 * callbacks, modes 1 to 3 read a boolean, int or long preference, and any other mode reads a
 * string with the stored default as fallback. In mode 0 the key and default fields hold the two
 * callbacks.
 */
package net.cytalix

import android.content.SharedPreferences
import java.io.Serializable
import java.net.MalformedURLException
import java.util.concurrent.Callable
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Response

class PreferenceReader : Callable<Any?> {
    val mode: Int
    val preferences: Any?
    val key: Serializable?
    val defaultValue: Serializable?

    constructor(preferences: SharedPreferences, key: String?, default: Any?, mode: Int) {
        this.mode = mode
        this.preferences = preferences
        this.key = key
        this.defaultValue = default as Serializable?
    }

    @Throws(MalformedURLException::class)
    override fun call(): Any? {
        return when (mode) {
            // An exception thrown by the success callback also turns the result into a failure, so
            // the failure callback can run after the success callback has.
            0 -> {
                // run the task, hand the result to the success callback, and report any failure
                val result = runCatching { (preferences as Callable<*>).call() as Response }
                    .mapCatching { response ->
                        (key as m5.j_2).invoke(response)
                        response
                    }
                val throwable = result.exceptionOrNull()
                if (throwable != null) {
                    // Failures reach the failure callback wrapped as FuelError, and the wrapped
                    // error's response is returned instead of an exception.
                    val error = FuelError.wrap(throwable)
                    val response = error.response
                    (defaultValue as m5.k_2).invoke(error, response)
                    response
                } else {
                    result.getOrNull()
                }
            }
            1 -> (preferences as SharedPreferences).getBoolean(
                key as String?,
                defaultValue as Boolean
            )
            2 -> (preferences as SharedPreferences).getInt(
                key as String?,
                defaultValue as Int
            )
            3 -> (preferences as SharedPreferences).getLong(
                key as String?,
                defaultValue as Long
            )
            else -> (preferences as SharedPreferences).getString(
                key as String?,
                defaultValue as String?
            )
        }
    }

    /**
     * Mode 0 form: the source is wrapped in k_2, which serves as the Callable that produces the
     * response.
     */
    constructor(preferences: g_2, key: m5.j_2, default: m5.k_2) {
        this.mode = 0
        this.preferences = k_2(preferences)
        this.key = key
        this.defaultValue = default
    }
}
