/*
 * Formats one encoded pair as key=value, or as the bare key when the value is blank.
 */
package app.http

class QueryPairFormatter : Function1<Pair<String, String>, String> {
  override operator fun invoke(pair: Pair<String, String>): String {
    val key = pair.first
    val value = pair.second
    return if (value.isBlank()) key else "$key=$value"
  }

  companion object {
    val instance = QueryPairFormatter()
  }
}
