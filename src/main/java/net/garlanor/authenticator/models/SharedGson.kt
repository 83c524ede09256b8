/*
 * Holds one Gson for the models, plus a bit-flag test: 6.hasFlag(2) is true, 6.hasFlag(3) is
 * false.
 */
package net.garlanor.authenticator.models

import com.google.gson.Gson

/** The one Gson the models serialise their server bodies with. */
object SharedGson {
    val gson: Gson = Gson()
}

/** True when every bit of flag is set. */
internal fun Int.hasFlag(flag: Int) = (this and flag) == flag
