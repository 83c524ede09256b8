/*
 * Wraps a fuel Request; each call to b copies the request's client and interrupt callback into a
 * fresh ExecutionOptions.
 */
package net.cytalix

import com.github.kittinunf.fuel.core.Client
import com.github.kittinunf.fuel.core.Request

/** A fuel request and the options it runs under. */
class g_2(@JvmField val request: Request) {
    fun b(): ExecutionOptions = ExecutionOptions(request.executionOptions.client, request.executionOptions.interruptCallback)
}

/** The client a request runs on (g) and what is told when it is interrupted (h). */
class ExecutionOptions(@JvmField val g: Client, @JvmField val h: (Request) -> Unit)
