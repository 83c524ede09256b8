/*
 * A single-method interface, so a Kotlin lambda can serve as the callback.
 */
package app.scanner

/** Told the outcome of the camera permission request: null when granted, else an error code. */
fun interface PermissionCallback {
  fun onResult(errorCode: String?)
}
