/*
 * Turns a parameter list into a URL-encoded form string, and through invoke wraps the next request
 * step in RequestBodyEncoder, which calls encode. Pairs with null values are dropped. Iterables
 * and arrays expand into one repeated key[] entry per item. QueryPairFormatter then joins the
 * encoded pairs with &.
 */
package app.http

import java.net.URLEncoder

import com.github.kittinunf.fuel.core.Request

object FormEncoder : Function1<@ParameterName(name = "next") Function1<Request, Request>, Function1<Request, Request>> {
  override operator fun invoke(next: (Request) -> Request): (Request) -> Request = RequestBodyEncoder(next)

  @JvmStatic
  fun encode(params: List<Pair<String, Any?>>): String =
    params
      // Remove null values
      .filter {
        it.second != null
      }
      .flatMap {
        val k = it.first
        val v = it.second
        val list =
          (if (v is Iterable<*>) v else null)?.toList()
            ?: if (v is Array<*>) v.toList() else null

        // If it's a list, duplicate key with value foreach item
        if (list != null) {
          // The brackets are added after encoding, so they stay literal: ("tags", listOf(1, null))
          // gives tags[]=1&tags[]=null.
          val key = "${URLEncoder.encode(k, "UTF-8")}[]"
          list.map {
            Pair(
              key,
              URLEncoder.encode((it ?: "null").toString(), "UTF-8"),
            )
          }
        }
        else listOf(
          Pair(
            URLEncoder.encode(k, "UTF-8"),
            URLEncoder.encode((v ?: "null").toString(), "UTF-8"),
          ),
        )
      }
      .joinToString("&", transform = QueryPairFormatter.instance)
}
