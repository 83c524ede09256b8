/*
 * A Callable that runs d's request on a Client. On InterruptedException it passes the request to a
 * callback, then rethrows.
 */
package net.cytalix

import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import java.util.concurrent.Callable

/** Runs a request on its client; an interrupted run tells the request's interrupt callback. */
class k_2(@JvmField val d: g_2) : Callable<Response> {
    private val executor by lazy(ValueGetter(this, 1))

    fun b(): ExecutionOptions = executor as ExecutionOptions

    @Suppress("UNCHECKED_CAST")
    override fun call(): Response = try {
        (ValueGetter(this, 2).invoke() as Client).executeRequest(d.request)
    } catch (e: InterruptedException) {
        (ValueGetter(this, 0).invoke() as (Request) -> Unit).invoke(d.request)
        // Rethrows after the callback, so the caller still sees the interruption.
        throw e
    }
}
