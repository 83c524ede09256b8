package net.cytalix

import java.io.ByteArrayInputStream
import java.io.OutputStream

class RepeatableBody(var source: e_2) : m5.a_2 {
    /**
     * Captured once at construction; replacing source in a() leaves it unchanged.
     */
    val length: Long? = source.d()

    override fun isEmpty(): Boolean = source.isEmpty()

    override fun d(): Long? = length

    override fun c(): Boolean = source.c()

    override fun b(s: String): String = source.b(s)

    override fun a(stream: OutputStream): Long {
        // Read before the write below, so the replacement source holds the same content.
        val bytes = ByteArrayInputStream(source.e())
        val written = source.a(stream)
        // swap in a body that replays the buffered bytes so it can be written again
        source = e_2({ bytes }, { written }, Charsets.UTF_8)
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
