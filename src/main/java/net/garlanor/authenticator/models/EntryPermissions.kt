/*
 * Holds group and user string maps under the JSON keys Groups and Users, each empty by default.
 */
package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName

data class EntryPermissions(
        @SerializedName("Groups")
        var groups: Map<String, String> = emptyMap(),

        @SerializedName("Users")
        var users: Map<String, String> = emptyMap()
)
