/*
 * Wraps a DefaultBody so it can be written more than once: after each write, it replaces the body
 * with one that replays the same bytes.
 */
package net.cytalix

import com.github.kittinunf.fuel.core.requests.DefaultBody
import java.io.ByteArrayInputStream
import java.io.OutputStream

class RepeatableBody(var source: DefaultBody) : m5.a_2 {
    /**
     * Captured once from the first body; replacement bodies do not update it.
     */
    val length: Long? = source.length

    override fun isEmpty(): Boolean = source.isEmpty()

    override fun d(): Long? = length

    override fun c(): Boolean = source.isConsumed()

    override fun b(s: String): String = source.asString(s)

    override fun a(stream: OutputStream): Long {
        // The bytes are read before writeTo, which may consume the body, and the replacement
        // reports the written count as its length.
        val bytes = ByteArrayInputStream(source.toByteArray())
        val written = source.writeTo(stream)
        // swap in a body that replays the buffered bytes so it can be written again
        source = DefaultBody({ bytes }, { written }, Charsets.UTF_8)
        return written
    }

    override fun toString(): String {
        return "RepeatableBody(body=$source)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is RepeatableBody && source == other.source
    }

    override fun hashCode(): Int {
        return source.hashCode()
    }
}
