package net.garlanor.authenticator.services

import java.util.ArrayList
import java.util.concurrent.locks.Lock

import javax.crypto.SecretKey

import net.garlanor.authenticator.models.VaultV3

// Process-wide holders for vaults, keys, the autofill result and a shared lock.
// Provides values only.

class Utils {
    /**
     * Reading any field before it is assigned throws UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var vaults: ArrayList<VaultV3>
        lateinit var companyKey: SecretKey
        lateinit var sessionKey: SecretKey
        lateinit var autofillResult: String
        lateinit var sharedLock: Lock
    }
}
