/*
 * Builds fuel requests for the app's servers; the dvls variants are the plain get and post.
 * initialize changes the process-wide FuelManager.instance, so it affects every request made after
 * it runs.
 */
package net.garlanor.authenticator.helpers

import android.content.Context
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request

/** The app's requests to its servers, on fuel's shared manager. */
class HttpHelper {
    fun dvlsGet(url: String): Request = Fuel.get(url)

    /**
     * The body is sent as given. Callers add the content-type header themselves.
     */
    fun post(url: String, body: String): Request = Fuel.post(url).body(body)

    fun dvlsPost(url: String, body: String): Request = post(url, body)

    companion object {
        /**
         * Timeouts, and callbacks run on the thread that finished the request: a caller on the
         * main thread may wait for them.
         */
        fun initialize(context: Context) {
            FuelManager.instance.timeoutInMillisecond = 15_000
            FuelManager.instance.timeoutReadInMillisecond = 15_000
            FuelManager.instance.callbackExecutor = java.util.concurrent.Executor { it.run() }
        }
    }
}
