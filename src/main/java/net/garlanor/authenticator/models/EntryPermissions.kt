package net.garlanor.authenticator.models

import com.google.gson.annotations.SerializedName as b_2

/**
 * Both maps default to empty and are non-null typed, so reads need no null check.
 */
data class EntryPermissions(
        @b_2("Groups")
        var groups: Map<String, String> = emptyMap(),

        @b_2("Users")
        var users: Map<String, String> = emptyMap()
)
