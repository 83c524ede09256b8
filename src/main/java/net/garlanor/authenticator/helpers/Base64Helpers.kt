/*
 * Base64 helpers over java.util.Base64. encodeBase64 gives the same string as
 * encodeBase64ToString.
 */
package net.garlanor.authenticator.helpers

import java.util.Base64

/** Standard, padded base64 on one line: the form org.garlanor.crypto.base64Decode reads. */
fun encodeBase64ToString(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

fun encodeBase64(bytes: ByteArray): String = encodeBase64ToString(bytes)
