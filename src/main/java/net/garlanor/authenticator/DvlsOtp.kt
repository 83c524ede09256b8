/*
 * Holds an OTP code and, optionally, its remaining seconds.
 */
package net.garlanor.authenticator

data class DvlsOtp(
    val code: String,
    val remainingSeconds: Int? = null,
)
