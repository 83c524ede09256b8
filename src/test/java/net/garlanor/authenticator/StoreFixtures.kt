/*
 * Prepares the state that store code reads. On construction it saves a fresh random 32-byte key,
 * base64-encoded, as autofillKey in the secure preferences. write() then stores JSON under
 * Flutter's data directory, encrypted with that key, and entry() and entries() build the JSON.
 * waitFor lets tests poll for asynchronous results.
 */
package net.garlanor.authenticator

import android.content.Context
import io.flutter.util.PathUtils
import java.io.File
import java.net.URLEncoder
import net.garlanor.authenticator.helpers.encodeBase64ToString
import org.garlanor.crypto.encrypt
import org.garlanor.crypto.generateKey
import org.json.JSONArray
import org.json.JSONObject

/** Writes what the Dart side leaves for the store: the autofill key and encrypted files. */
class StoreFixtures(private val context: Context) {
    /**
     * A new key is made for each instance, so files written by one instance decrypt only while
     * that instance's key is stored.
     */
    val key: ByteArray = generateKey(32u)

    init {
        secure("autofillKey", encodeBase64ToString(key))
    }

    fun secure(name: String, value: String) {
        // commit() writes synchronously, so the value is visible before the code under test reads
        // it.
        context.getSharedPreferences(Utils.SECURE_STORAGE, Context.MODE_PRIVATE).edit().putString(name, value).commit()
    }

    /** base64(encrypt(urlencode(json))), or without the url encoding for the authenticator file. */
    fun write(path: String, json: String, urlEncoded: Boolean = true): File {
        // Missing parent folders are created, so nested paths can be written.
        val file = File(PathUtils.getDataDirectory(context), path).apply { parentFile!!.mkdirs() }
        val plain = if (urlEncoded) URLEncoder.encode(json, "UTF-8") else json
        file.writeText(encodeBase64ToString(encrypt(plain.toByteArray(), key)))
        return file
    }

    /**
     * Every field an entry needs is present with empty or fixed defaults; extra pairs overwrite
     * them.
     */
    fun entry(name: String, url: String = "", vararg more: Pair<String, Any>) =
        JSONObject().put("name", name).put("url", url).put("data", "{}").put("hub", "hub-1").put("type", 1).put("subtype", 0)
            .put("sensitiveKey", "").put("passwordKey", "").put("personalKey", "").put("userHandle", "").put("username", "")
            .put("privateKey", "").put("passkeyID", "").apply { more.forEach { put(it.first, it.second) } }

    fun entries(vararg entries: JSONObject) = JSONArray(entries.toList()).toString()
}

/** Lets the main looper and background work run until condition holds (5 s at most). */
fun waitFor(condition: () -> Boolean) {
    // 100 rounds of 50 ms give the 5 s limit. When time runs out it returns silently, leaving the
    // caller's assertion to report the failure.
    repeat(100) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(50)
    }
}
