/*
 * Pairs a safe password string with a username, mapped to the JSON keys "SafePassword" and
 * "UserName".
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class WebData(
    @SerializedName("SafePassword") val safePassword: String,
    @SerializedName("UserName") val userName: String
)
