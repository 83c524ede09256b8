/*
 * Closed set of biometric prompt outcomes: success may carry the prompt's crypto object, and
 * recoverable or unrecoverable errors keep their code and message.
 */
package net.garlanor.authenticator.services

import android.hardware.biometrics.BiometricPrompt

sealed class AuthenticationResult {
    object Failure : AuthenticationResult()
    object Cancelled : AuthenticationResult()
    data class UnrecoverableError(val code: Int, val message: CharSequence): AuthenticationResult()
    data class RecoverableError(val code: Int, val message: CharSequence): AuthenticationResult()
    data class Success(val cryptoObject: BiometricPrompt.CryptoObject?): AuthenticationResult()
}
