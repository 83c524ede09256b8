package net.cytalix

import com.github.kittinunf.fuel.core.requests.DefaultBody
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset

/** A body read from a stream: fuel's DefaultBody under the short member names used here. */
class e_2(openStream: () -> InputStream, calculateLength: (() -> Long)?, charset: Charset) : m5.a_2 {
    private val body = DefaultBody(openStream, calculateLength, charset)

    fun e(): ByteArray = body.toByteArray()

    override fun a(stream: OutputStream): Long = body.writeTo(stream)

    override fun d(): Long? = body.length

    override fun isEmpty(): Boolean = body.isEmpty()

    override fun c(): Boolean = body.isConsumed()

    override fun b(contentType: String): String = body.asString(contentType)
}
