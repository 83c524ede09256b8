/*
 * Returns an unconnected HttpURLConnection; a non-HTTP URL fails the cast with ClassCastException.
 */
package net.garlanor.authenticator.services

import java.net.HttpURLConnection
import java.net.URL

suspend fun openRefreshConnection(url: URL) : HttpURLConnection {
    return url.openConnection() as HttpURLConnection
}
