/*
 * Reports through the callback whether a host lies under a public suffix, using Guava's
 * InternetDomainName.
 */
package domainparser

import android.content.Context
import com.google.common.net.InternetDomainName
import unnamed.KeyValue

/** Splits a host on the public suffix list: found, and KeyValue(suffix, registrable label). */
object Api {
    @JvmStatic
    fun parseDomain(host: String, context: Context, callback: (Boolean, KeyValue) -> Unit) {
        val name = try {
            InternetDomainName.from(host.trim().trimEnd('.').lowercase())
        } catch (e: IllegalArgumentException) {
            null
        }
        if (name == null || !name.isUnderPublicSuffix) {
            // A host that can't be parsed or has no public suffix reports false, an empty suffix
            // and the untrimmed host.
            callback(false, KeyValue("", host, null))
            return
        }
        val suffix = name.publicSuffix()!!.toString()
        // For mail.example.co.uk this gives suffix co.uk and label example.
        callback(true, KeyValue(suffix, name.topPrivateDomain().parts().first(), null))
    }
}
