package app.http

import java.net.URL

import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Method
import com.github.kittinunf.fuel.core.Request

class RequestBodyEncoder(
  private val next: (Request) -> Request,
) : Function1<Request, Request> {
  override operator fun invoke(request: Request): Request {
    // Do nothing if it's a multipart request
    val contentType = request[Headers.CONTENT_TYPE].firstOrNull()
    // Multipart requests pass through with their parameters untouched.
    if (contentType?.startsWith("multipart/form-data") == true) return next(request)

    // Without a body, form parameters of POST, PATCH and PUT go into the body
    if (request.body.isEmpty()) {
      when (request.method) {
        Method.POST, Method.PATCH, Method.PUT -> {
          // Only an absent, blank or form content type gets the body; any other type falls through
          // to the query string.
          if (contentType.isNullOrBlank() ||
            contentType.startsWith("application/x-www-form-urlencoded")
          ) {
            val encoded = request
              .header(Headers.CONTENT_TYPE, "application/x-www-form-urlencoded")
              .body(FormEncoder.encode(request.parameters), Charsets.UTF_8)
            encoded.parameters = emptyList()
            return next(encoded)
          }
        }
        else -> {}
      }
    }

    // Otherwise the parameters are appended to the query string
    var url = request.url
    val params = FormEncoder.encode(request.parameters)
    if (params.isNotEmpty()) {
      // An existing query gets "&", a URL ending in a bare "?" gets nothing, e.g. "/p?x=1" plus
      // "a=2" gives "/p?x=1&a=2".
      val separator = if (url.toExternalForm().contains('?')) {
        if (url.query.isNotEmpty()) "&" else ""
      } else "?"
      url = URL(url.toExternalForm() + separator + params)
    }
    request.url = url
    request.parameters = emptyList()

    return next(request)
  }
}
