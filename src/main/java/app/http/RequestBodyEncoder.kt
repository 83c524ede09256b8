package app.http

import java.net.URL

import m5.w_2
import m5.y_2

class RequestBodyEncoder(
  private val next: (y_2) -> y_2,
) : Function1<y_2, y_2> {
  override operator fun invoke(request: y_2): y_2 {
    // Do nothing if it's a multipart request
    val contentType = request.get_2().firstOrNull()
    // Multipart requests pass through with their parameters untouched.
    if (contentType?.startsWith("multipart/form-data") == true) return next(request)

    // Without a body, form parameters of POST, PATCH and PUT go into the body
    if (request.k().isEmpty()) {
      when (request.method) {
        w_2.POST, w_2.PATCH, w_2.PUT -> {
          // Only an absent, blank or form content type gets the body; any other type falls through
          // to the query string.
          if (contentType.isNullOrBlank() ||
            contentType.startsWith("application/x-www-form-urlencoded")
          ) {
            val encoded = request
              .o("application/x-www-form-urlencoded")
              .c(FormEncoder.encode(request.parameters), Charsets.UTF_8)
            encoded.n()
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
    request.a(url)
    request.n()

    return next(request)
  }
}
