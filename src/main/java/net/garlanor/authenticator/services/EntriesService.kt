/*
 * Loads encrypted autofill data from the app's data directory, decrypts it with the key kept in
 * secure storage under "autofillKey", and turns the JSON inside into AutofillEntry lists,
 * AutofillSpace trees or username and password pairs. For entries, getEntriesInFiles picks
 * directories and processDirectory walks their files. Each file is base64-decoded and decrypted,
 * then parseEntries URL-decodes and parses it, shouldIncludeEntry filters it and
 * createAutofillEntry maps it. Directories run in parallel and share one synchronized list, which
 * is sorted by name only after every directory has finished. The timeout wrappers run the same
 * load on the IO dispatcher and deliver the result through a callback or by resuming a suspended
 * caller. resolvePassword refreshes a server token, fetches one entry over HTTP, and may copy an
 * OTP code to the clipboard before returning the credentials.
 */
package net.garlanor.authenticator.services

import android.content.Context
import com.github.kittinunf.result.Result
import io.flutter.util.PathUtils
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import net.garlanor.authenticator.Utils
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.authenticator.helpers.OtpHelper
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.models.AutofillFolder
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.models.AutofillVault
import net.garlanor.authenticator.models.EntryMetaData
import net.garlanor.authenticator.models.EntryV3
import net.garlanor.authenticator.models.SpaceType
import org.garlanor.crypto.base64Decode
import org.json.JSONArray
import org.json.JSONObject
import kotlin.coroutines.resume

/**
 * Holds no fields: every method reads the key, files and tokens again on each call and creates its
 * own Utils and CryptoHelper instances.
 */
class EntriesService {
    /**
     * Each field reads its key through optStringOrDefault, so a missing or JSON-null key becomes
     * "". hub is read from "hub" and falls back to the value under "dvls". type and subtype use
     * optInt, so a missing or non-numeric value gives 0.
     */
    private fun createAutofillEntry(json: JSONObject): AutofillEntry =
        AutofillEntry(
            name = optStringOrDefault(json, "name"),
            data = optStringOrDefault(json, "data"),
            hub = optStringOrDefault(json, "hub", "", "dvls"),
            type = json.optInt("type", 0),
            subtype = json.optInt("subtype", 0),
            sensitiveKey = optStringOrDefault(json, "sensitiveKey"),
            passwordKey = optStringOrDefault(json, "passwordKey"),
            personalKey = optStringOrDefault(json, "personalKey"),
            vaultId = optStringOrDefault(json, "vaultId"),
            entryId = optStringOrDefault(json, "entryId"),
            url = optStringOrDefault(json, "url"),
            serverId = optStringOrDefault(json, "serverId"),
            serverUrl = optStringOrDefault(json, "serverUrl"),
            serverVersion = optStringOrDefault(json, "serverVersion"),
            serverUserId = optStringOrDefault(json, "serverUserId"),
            serverName = optStringOrDefault(json, "serverName"),
            userHandle = optStringOrDefault(json, "userHandle"),
            username = optStringOrDefault(json, "username"),
            privateKey = optStringOrDefault(json, "privateKey"),
            passkeyID = optStringOrDefault(json, "passkeyID"),
            customImageId = optStringOrDefault(json, "customImageId"),
            iconCacheDomain = optStringOrDefault(json, "iconCacheDomain"),
            imageName = optStringOrDefault(json, "imageName"),
            otpApplication = optStringOrDefault(json, "otpApplication"),
            )

    /**
     * Tries key first, then secondaryKey, then returns default. Example: {"hub": null, "dvls":
     * "x"} with key "hub" and secondaryKey "dvls" gives "x". Android's getString coerces
     * non-string values, so a number comes back as its text.
     */
    private fun optStringOrDefault(
        json: JSONObject,
        key: String,
        default: String = "",
        secondaryKey: String = "",
    ): String =
        when {
            // The isNull check is needed because getString on a JSON null returns the text "null"
            // instead of failing.
            json.has(key) && !json.isNull(key) -> json.getString(key)
            json.has(secondaryKey) && !json.isNull(secondaryKey) -> json.getString(secondaryKey)
            else -> default
        }

    /**
     * Makes up to two passes over the content. The first URL-decodes it before parsing. If
     * anything in that pass throws, the raw content is parsed instead. Example: a '%' not followed
     * by two hex digits makes URLDecoder throw IllegalArgumentException, so the text is parsed as
     * plain JSON.
     */
    private fun parseEntries(
        content: String,
        filter: String,
        replacedAppNames: List<String>,
    ): List<AutofillEntry> {
        val entries = mutableListOf<AutofillEntry>()

        try {
            val decodedContent = URLDecoder.decode(content, "UTF-8")
            // Empty decoded content yields no entries and no error.
            if (decodedContent.isNotEmpty()) {
                val jsonArray = JSONArray(decodedContent)
                for (i in 0 until jsonArray.length()) {
                    // getJSONObject throws if an element is not an object, which also sends
                    // control to the raw-content pass.
                    val json = jsonArray.getJSONObject(i)
                    val name = json.optString("name", "")
                    val url = json.optString("url", "")

                    if (shouldIncludeEntry(name, url, filter, replacedAppNames)) {
                        entries.add(createAutofillEntry(json))
                    }
                }
            }
        } catch (primaryException: Exception) {
            // The fallback reuses the same entries list and the same filter rules as the
            // URL-decoded pass.
            try {
                if (content.isNotEmpty()) {
                    val jsonArray = JSONArray(content)
                    for (i in 0 until jsonArray.length()) {
                        val json = jsonArray.getJSONObject(i)
                        val name = json.optString("name", "")
                        val url = json.optString("url", "")

                        if (shouldIncludeEntry(name, url, filter, replacedAppNames)) {
                            entries.add(createAutofillEntry(json))
                        }
                    }
                }
            } catch (secondaryException: Exception) {
                // Failures of the second pass are only printed, and the caller gets whatever the
                // list already holds.
                println("Error parsing autofill entries: ${secondaryException.message}")
            }
        }

        return entries
    }

    /**
     * An empty filter includes every entry. Otherwise the name, then the url, must contain the
     * filter or any of replacedAppNames, ignoring case. Example: filter "mail" with
     * replacedAppNames ["outlook"] accepts the name "Outlook Work" even though it lacks "mail".
     * replacedAppNames only take part when the filter is non-empty.
     */
    private fun shouldIncludeEntry(
        name: String,
        url: String,
        filter: String,
        replacedAppNames: List<String>,
    ): Boolean {
        // Return early if filter is empty
        if (filter.isEmpty()) return true

        // Check if entry name matches the filter directly or with replaced app names
        val matchesName =
            name.contains(filter, ignoreCase = true) ||
                replacedAppNames.any { replaceApp -> name.contains(replaceApp, ignoreCase = true) }
        // A name match returns before the url is examined.
        if (matchesName) return true

        // Check if URL contains the filter or any replaced app name
        return url.contains(filter, ignoreCase = true) ||
            replacedAppNames.any { replaceApp -> url.contains(replaceApp, ignoreCase = true) }
    }

    /**
     * Decrypts and parses one file and appends its matching entries to the caller's list. The key
     * arrives here as base64 text and is decoded on each call.
     */
    internal fun addEntriesInFile(
        job: CoroutineScope?,
        entries: MutableList<AutofillEntry>,
        file: File,
        autofillKey: String,
        filter: String,
        replacedAppNames: List<String>,
    ) {
        // Sits outside the try, so a cancelled scope throws CancellationException to the caller
        // instead of being caught and printed. A null job skips the check.
        job?.ensureActive()

        try {
            val content = file.readText()
            // An empty file or an empty key adds nothing.
            if (content.isNotEmpty() && autofillKey.isNotEmpty()) {
                val decryptedBytes =
                    CryptoHelper().devoCryptoDecrypt(
                        base64Decode(content),
                        base64Decode(autofillKey),
                    )

                // An empty decryption result adds nothing.
                if (decryptedBytes.isNotEmpty()) {
                    val decryptedContent = String(decryptedBytes)
                    entries.addAll(parseEntries(decryptedContent, filter, replacedAppNames))
                }
            }
        } catch (e: Exception) {
            // Read, base64, decryption and string conversion failures are printed, and the list is
            // left as it was before this file.
            println("Error processing autofill file ${file.name}: ${e.message}")
        }
    }

    /**
     * Walks the directory recursively and handles regular files only. The key bytes are decoded
     * once by the caller and reused for every file. A failure in one file skips just that file.
     */
    internal fun processDirectory(
        job: CoroutineScope?,
        entries: MutableList<AutofillEntry>,
        directory: File,
        keyBytes: ByteArray,
        filter: String,
        replacedAppNames: List<String>,
    ) {
        directory
            .walk()
            .filter { file -> file.isFile }
            .forEach { file ->
                job?.ensureActive()

                try {
                    val content = file.readText()
                    // return@forEach moves on to the next file; it does not leave
                    // processDirectory.
                    if (content.isEmpty()) return@forEach

                    val decryptedBytes =
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(content),
                            keyBytes,
                        )

                    if (decryptedBytes.isEmpty()) return@forEach

                    val decryptedContent = String(decryptedBytes)
                    // When called from getEntriesInFiles the list is a synchronized list, so this
                    // addAll is atomic with respect to the other directory's thread.
                    entries.addAll(parseEntries(decryptedContent, filter, replacedAppNames))
                } catch (e: Exception) {
                    println("Error processing autofill file ${file.name}: ${e.message}")
                }
            }
    }

    /**
     * Reads only the single authenticator-autofill file and filters on the name alone, unlike
     * shouldIncludeEntry, which also checks the url. Nothing here catches exceptions, so read,
     * decryption and JSON errors reach the caller. The result is empty when no key is stored or
     * the file is absent.
     */
    fun getAuthenticatorEntriesInFile(
        context: Context,
        filter: String = "",
        replacedAppNames: List<String>,
    ): List<AutofillEntry> {
        val entries = mutableListOf<AutofillEntry>()

        val autofillKey = Utils().getSecureStorageString(context, "autofillKey")
        val dataDir = File(PathUtils.getDataDirectory(context))
        // java.io.File resolves the child path inside dataDir even with the leading slash.
        val autofillFile = File(dataDir, "/authenticator-autofill")
        if (autofillKey != null && autofillKey.isNotEmpty()) {
            if (autofillFile.exists()) {
                val encryptedContent = autofillFile.readText()
                val decryptedBytes =
                    CryptoHelper().devoCryptoDecrypt(
                        base64Decode(encryptedContent),
                        base64Decode(autofillKey),
                    )
                if (decryptedBytes.isNotEmpty()) {
                    val decryptedContent = String(decryptedBytes)
                    if (decryptedContent.isNotEmpty()) {
                        val entriesArray = JSONArray(decryptedContent)
                        var i = 0
                        while (i < entriesArray.length()) {
                            val entryObject = entriesArray.getJSONObject(i)
                            // get throws JSONException when the key is absent, so every entry must
                            // carry name and each key read below. The as? cast turns a JSON null
                            // or non-string value into "".
                            val entryName = entryObject.get("name") as? String ?: ""
                            var includeEntry: Boolean
                            if (filter.isNotEmpty()) {
                                // Lowercases both sides for the filter check. replacedAppNames go
                                // through stringContainsElementOfList, which also trims each name.
                                // Example: filter "hub" with ["  Mail "] accepts the name "Gmail".
                                includeEntry =
                                    entryName.lowercase().contains(filter.lowercase()) ||
                                    (
                                        replacedAppNames.isNotEmpty() &&
                                            stringContainsElementOfList(
                                                entryName,
                                                replacedAppNames,
                                            )
                                    )
                            } else {
                                includeEntry = true
                            }

                            if (includeEntry) {
                                val autofillEntryData = entryObject.get("data") as? String ?: ""
                                val autofillEntryHub = entryObject.get("hub") as? String ?: ""
                                // The as? Int cast gives 0 for a value that org.json parsed as a
                                // Long or Double, for example 2.0.
                                val autofillEntryType = entryObject.get("type") as? Int ?: 0
                                val autofillEntrySubtype =
                                    entryObject.get("subtype") as? Int ?: 0
                                val autofillEntrySensitiveKey =
                                    entryObject.get("sensitiveKey") as? String ?: ""
                                val autofillEntryPasswordKey =
                                    entryObject.get("passwordKey") as? String ?: ""
                                val autofillEntryPersonalKey =
                                    entryObject.get("personalKey") as? String ?: ""
                                val userHandleString =
                                    entryObject.get("userHandle") as? String ?: ""
                                val usernameString =
                                    entryObject.get("username") as? String ?: ""
                                val privateKeyString =
                                    entryObject.get("privateKey") as? String ?: ""
                                val passkeyIdString =
                                    entryObject.get("passkeyID") as? String ?: ""
                                // Only the name, data, hub, type, subtype, the three keys and the
                                // passkey fields are filled; the three positional nulls are left
                                // unset.
                                entries.add(
                                    AutofillEntry(
                                        entryName,
                                        autofillEntryData,
                                        autofillEntryHub,
                                        autofillEntryType,
                                        autofillEntrySubtype,
                                        autofillEntrySensitiveKey,
                                        autofillEntryPasswordKey,
                                        autofillEntryPersonalKey,
                                        null,
                                        null,
                                        null,
                                        userHandle = userHandleString,
                                        username = usernameString,
                                        privateKey = privateKeyString,
                                        passkeyID = passkeyIdString,
                                    ),
                                )
                            }
                            i++
                        }
                    }
                }
            }
        }

        // sortBy uses String's natural, case-sensitive order, so "Zeta" sorts before "alpha".
        // Equal names keep their file order because the sort is stable.
        if (entries.size > 1) {
            entries.sortBy { it.name }
        }
        return entries
    }

    /**
     * Gathers entries from the business and dvls directories and then from an optional export
     * file. passkeysOnly swaps in the two passkey directories and ignores skipBusiness and
     * skipDvls for the directories. skipDvls still controls whether the export file is read. With
     * no stored key the result is empty.
     */
    fun getEntriesInFiles(
        context: Context,
        filter: String = "",
        replacedAppNames: List<String>,
        skipBusiness: Boolean = false,
        skipDvls: Boolean = false,
        exportPath: String? = null,
        passkeysOnly: Boolean = false,
    ): List<AutofillEntry> {
        // Directories are processed in parallel, so the shared list must be thread-safe
        val entries = Collections.synchronizedList(mutableListOf<AutofillEntry>())
        // No stored key, like an empty one, returns an empty list.
        val autofillKey = Utils().getSecureStorageString(context, "autofillKey").orEmpty()
        if (autofillKey.isNotEmpty()) {
            // Decoded once here; processDirectory needs bytes, while addEntriesInFile below takes
            // the base64 text.
            val keyBytes = base64Decode(autofillKey)
            val dataDir = File(PathUtils.getDataDirectory(context))

            // At most two directories: both passkey directories, or whichever of business and dvls
            // is not skipped.
            val dirsToProcess: List<File> =
                if (passkeysOnly) {
                    listOf(
                        File(dataDir, "/business-autofill-passkeys"),
                        File(dataDir, "/dvls-autofill-passkeys"),
                    )
                } else {
                    listOfNotNull(
                        if (!skipBusiness) File(dataDir, "/business-autofill") else null,
                        if (!skipDvls) File(dataDir, "/dvls-autofill") else null,
                    )
                }

            // Directories that do not exist are dropped before the parallel stream.
            // processDirectory receives no scope, so it makes no cancellation checks. forEach
            // returns only after every directory is done, so the sort below sees all entries.
            dirsToProcess
                .filter { it.exists() }
                .parallelStream()
                .forEach { dir ->
                    processDirectory(null, entries, dir, keyBytes, filter, replacedAppNames)
                }

            // The export file is read after the directories and goes through the same filter.
            if (!skipDvls && exportPath != null) {
                val exportFile = File(exportPath)
                if (exportFile.exists()) {
                    exportFile.createNewFile()
                }
                // When the file does not exist, readText throws FileNotFoundException inside
                // addEntriesInFile, which prints it and adds nothing.
                addEntriesInFile(null, entries, exportFile, autofillKey, filter, replacedAppNames)
            }

            // Sorting happens only when a key was present; the synchronized list's sort holds its
            // lock for the whole operation.
            if (entries.size > 1) {
                entries.sortBy { it.name }
            }
        }

        return entries
    }

    /**
     * Loads every passkey entry unfiltered, without an export file, and returns the first whose
     * passkeyID equals the argument, or null when none does. Each call decrypts all passkey files
     * again.
     */
    fun getEntryByPasskeyId(
        passkeyId: String?,
        context: Context,
    ): AutofillEntry? =
        getEntriesInFiles(
            context = context,
            filter = "",
            replacedAppNames = emptyList(),
            passkeysOnly = true,
        )
            .firstOrNull { it.passkeyID == passkeyId }

    /**
     * A fun interface, so a Kotlin lambda can be passed as the callback, as getEntriesWithTimeout
     * does.
     */
    fun interface AutofillCallback {
        fun onResult(entries: List<AutofillEntry>)
    }

    /**
     * Returns at once and delivers the result later on an IO dispatcher thread. timeout is in
     * milliseconds, as withTimeoutOrNull expects. A timeout and a load with no matches both
     * produce an empty list. passkeysOnly is left at its default of false.
     */
    fun getEntriesInFilesWithTimeout(
        context: Context,
        filter: String = "",
        replacedAppNames: List<String>,
        skipBusiness: Boolean = false,
        skipDvls: Boolean = false,
        exportPath: String? = null,
        timeout: Long,
        callback: AutofillCallback,
    ) {
        // The new scope is not stored, so the caller has no handle to cancel this job.
        CoroutineScope(Dispatchers.IO).launch {
            val entries =
                withTimeoutOrNull(timeout) {
                    getEntriesInFiles(
                        context,
                        filter,
                        replacedAppNames,
                        skipBusiness,
                        skipDvls,
                        exportPath,
                    )
                }
            // withTimeoutOrNull returns null only when the timeout expired, and that case is
            // mapped to an empty list.
            callback.onResult(entries ?: emptyList())
        }
    }

    /**
     * Suspends until getEntriesInFilesWithTimeout calls back, then resumes with its list. business
     * and dvls directories are always included, and no export file is read.
     */
    suspend fun getEntriesWithTimeout(
        context: Context,
        filter: String,
        replacedAppNames: List<String>,
        timeout: Long,
    ): List<AutofillEntry> = suspendCancellableCoroutine { continuation ->
        getEntriesInFilesWithTimeout(
            context = context,
            filter = filter,
            replacedAppNames = replacedAppNames,
            timeout = timeout,
        ) { entries ->
            continuation.resume(entries)
        }
    }

    /**
     * Reads the entries of the single export file at path. A key must be stored, because the !!
     * throws NullPointerException when none is. The result is an empty list when the key is empty
     * or the file yields nothing.
     */
    @Throws(IOException::class)
    fun getVaultEntries(
        context: Context,
        filter: String = "",
        replacedAppNames: List<String>,
        path: String,
    ): List<AutofillEntry>? {
        val entries: MutableList<AutofillEntry> = ArrayList<AutofillEntry>()

        val autofillKey: String = Utils().getSecureStorageString(context, "autofillKey")!!
        if (!autofillKey.isEmpty()) {
            val exportFile = File(path)
            if (exportFile.exists()) {
                exportFile.createNewFile()
            }

            addEntriesInFile(null, entries, exportFile, autofillKey, filter, replacedAppNames)
        }


        return entries
    }

    /**
     * Reads global-autofill/spaces.wksp. Business spaces come first, then dvls spaces, each
     * holding its vaults and their folders. Read and decryption errors propagate to the caller.
     * Errors while URL-decoding or parsing are printed, and the spaces built so far are returned.
     */
    fun loadSpaces(context: Context): MutableList<AutofillSpace> {
        val spaces = ArrayList<AutofillSpace>()
        // No stored key, like an empty one, loads no spaces.
        val autofillKey: String = Utils().getSecureStorageString(context, "autofillKey").orEmpty()
        if(autofillKey.isNotEmpty()) {
            val dataDir: String = PathUtils.getDataDirectory(context)
            val spacesFile = File(dataDir, "/global-autofill/spaces.wksp")
            if(spacesFile.exists())
            {
                val content = spacesFile.readText()
                if(content.isNotEmpty())
                {
                    val decryptedBytes =
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(content),
                            base64Decode(autofillKey),
                        )

                    if (decryptedBytes.isNotEmpty()) {
                        val decryptedContent = String(decryptedBytes)
                        try {
                            val spacesContent = URLDecoder.decode(decryptedContent, "UTF-8")
                            if (spacesContent.isNotEmpty()) {
                                val spacesObject = JSONObject(spacesContent)

                                // 1. Create the two arrays
                                val businessSpacesArray = spacesObject.optJSONArray("business") ?: JSONArray()
                                val dvlsSpacesArray = spacesObject.optJSONArray("dvls") ?: JSONArray()

                                // 2. Loop through the business spaces array
                                for (i in 0 until businessSpacesArray.length()) {
                                    val spaceObject = businessSpacesArray.getJSONObject(i)
                                    val vaults = mutableListOf<AutofillVault>()
                                    // A space without "vaults" gets an empty vault list; a vault
                                    // without "folders" likewise gets no folders.
                                    val vaultsArray = spaceObject.optJSONArray("vaults") ?: JSONArray()

                                    for (j in 0 until vaultsArray.length()) {
                                        val vaultObject = vaultsArray.getJSONObject(j)
                                        val foldersArray = vaultObject.optJSONArray("folders") ?: JSONArray()
                                        val folders = mutableListOf<AutofillFolder>()

                                        for (k in 0 until foldersArray.length()) {
                                            val folderObject = foldersArray.getJSONObject(k)
                                            // Use opt() to safely extract values before casting to String
                                            val folder = AutofillFolder(
                                                id = folderObject.opt("id") as? String,
                                                name = folderObject.opt("name") as? String,
                                                path = folderObject.opt("path") as? String
                                            )
                                            folders.add(folder)
                                        }

                                        // Use safe casting with 'as?' operator and provide a default value
                                        val vault = AutofillVault(
                                            name = vaultObject.get("name") as? String ?: "",
                                            id = vaultObject.get("id") as? String ?: "",
                                            isPrivate = vaultObject.get("isPrivate") as? Boolean ?: false,
                                            canAdd = vaultObject.get("canAdd") as? Boolean ?: true,
                                            folders = folders
                                        )
                                        vaults.add(vault)
                                    }

                                    // Create the space object
                                    val space = AutofillSpace(
                                        name = spaceObject.get("name") as? String ?: "",
                                        id = spaceObject.get("id") as? String ?: "",
                                        url = spaceObject.get("url") as? String ?: "",
                                        userName = spaceObject.get("userName") as? String ?: "",
                                        userId = spaceObject.get("userId") as? String ?: "",
                                        type = SpaceType.Business,
                                        vaults = vaults
                                    )
                                    spaces.add(space)
                                }

                                // business spaces loop, but for the dvls array
                                for (i in 0 until dvlsSpacesArray.length()) {
                                    val spaceObject = dvlsSpacesArray.getJSONObject(i)
                                    val vaults = mutableListOf<AutofillVault>()
                                    val vaultsArray = spaceObject.optJSONArray("vaults") ?: JSONArray()

                                    for (j in 0 until vaultsArray.length()) {
                                        val vaultObject = vaultsArray.getJSONObject(j)
                                        val foldersArray = vaultObject.optJSONArray("folders") ?: JSONArray()
                                        val folders = mutableListOf<AutofillFolder>()

                                        for (k in 0 until foldersArray.length()) {
                                            val folderObject = foldersArray.getJSONObject(k)
                                            val folder = AutofillFolder(
                                                id = folderObject.opt("id") as? String,
                                                name = folderObject.opt("name") as? String,
                                                path = folderObject.opt("path") as? String
                                            )
                                            folders.add(folder)
                                        }

                                        val vault = AutofillVault(
                                            name = vaultObject.get("name") as? String ?: "",
                                            id = vaultObject.get("id") as? String ?: "",
                                            isPrivate = vaultObject.get("isPrivate") as? Boolean ?: false,
                                            canAdd = vaultObject.get("canAdd") as? Boolean ?: true,
                                            folders = folders
                                        )
                                        vaults.add(vault)
                                    }

                                    val space = AutofillSpace(
                                        name = spaceObject.get("name") as? String ?: "",
                                        id = spaceObject.get("id") as? String ?: "",
                                        url = spaceObject.get("url") as? String ?: "",
                                        userName = spaceObject.get("userName") as? String ?: "",
                                        userId = spaceObject.get("userId") as? String ?: "",
                                        type = SpaceType.Server,
                                        vaults = vaults
                                    )
                                    spaces.add(space)
                                }
                            }
                        } catch(e: Exception ) {
                            // Prints the error and falls through, so the caller receives the
                            // partial list.
                            print(e)
                        }

                    }

                }
            }
        }
        return spaces
    }

    /**
     * Blocks the calling thread on the IO dispatcher until Utils().refreshBusinessToken returns,
     * and passes its Boolean back.
     */
    suspend fun refreshAccessTokenForBusiness(
        context: Context,
        serverId: String,
        serverUrl: String,
    ): Boolean {
        var refreshResult = false
        return kotlinx.coroutines.runBlocking(Dispatchers.IO) {
            refreshResult = Utils().refreshBusinessToken(context, serverId, serverUrl)
            refreshResult
        }
    }


    /**
     * Blocks the calling thread the same way around Utils().refreshDvlsToken. resolvePassword
     * calls this from inside its own runBlocking.
     */
    fun refreshAccessTokenForDvls(
        context: Context,
        dvlsServerId: String?,
        dvlsServerUrl: String?,
        dvlsServerVersion: String = "",
    ): Boolean {
        var refreshResult = false
        return runBlocking(Dispatchers.IO)
        {
            refreshResult =
                Utils().refreshDvlsToken(context, dvlsServerId, dvlsServerUrl, dvlsServerVersion)
            refreshResult
        }
    }
    /**
     * Refreshes the token, requests the entry with variables and sensitive data resolved, and
     * extracts the credentials from the response. Any failed step leaves the result as ("", "").
     * When the entry has an OTP section, a code is fetched and copied to the clipboard as a side
     * effect.
     */
    fun resolvePassword(
        vaultId: String,
        entryId: String,
        context: Context,
        dvlsServerId: String?,
        dvlsServerUrl: String?,
        dvlsServerVersion: String = ""
    ): Pair<String, String> {
        var username = ""
        var password = ""
        return runBlocking(Dispatchers.IO) {
            val refreshResult = refreshAccessTokenForDvls(context, dvlsServerId, dvlsServerUrl, dvlsServerVersion)
            if (refreshResult) {
                // The stored token JSON is looked up under the server id's text; a null id looks
                // up "null".
                val secureStorageString = Utils().getSecureStorageString(context, dvlsServerId.toString())
                if (secureStorageString != null) {
                    // These lines sit outside the try below, so stored text that is not JSON, or
                    // that lacks accessToken, throws JSONException out of resolvePassword.
                    val refreshTokenObject = JSONObject(secureStorageString)
                    val response = HttpHelper().dvlsGet("$dvlsServerUrl/api/vaults/$vaultId/entries/$entryId?resolveVariables=true&sensitiveInformation=true&password=true").header(
                        mapOf(
                            "content-type" to "application/json",
                            "accept" to "application/json",
                            "Authorization" to "Bearer ${refreshTokenObject.get("accessToken")}",
                        )
                    ).responseString().third
                    // Only a Result.Success body is parsed; a failed request returns the empty
                    // pair.
                    if(response !is Result.Failure && response is Result.Success)
                    {
                        try {
                            val jsonResponse = JSONObject(response.value)
                            // Both data and metadata must be present; otherwise nothing is
                            // extracted and the empty pair is returned.
                            if(jsonResponse.has("data") && jsonResponse.has("metadata"))
                            {
                                val dataObject = JSONObject(jsonResponse.get("data").toString())
                                val metadataObject = JSONObject(jsonResponse.get("metadata").toString())
                                // dataEntryConnectionType is optional and defaults to 0. name and
                                // connectionType are read with get, so their absence throws into
                                // the catch.
                                val entryDataConnectionType = if(metadataObject.has("dataEntryConnectionType")) metadataObject.get("dataEntryConnectionType") as? Int ?: 0 else 0
                                val entryDataName = metadataObject.get("name") as? String ?: ""
                                val entryConnectionType = metadataObject.get("connectionType") as? Int ?: 0
                                // Only the metadata name, the two connection types and the data
                                // object are filled; every other field is blank, null or false.
                                val entry = EntryV3(
                                    null,
                                    "",
                                    EntryMetaData(
                                        "",
                                        entryDataName,
                                        "",
                                        entryConnectionType,
                                        entryDataConnectionType,
                                    ),
                                    "",
                                    dataObject,
                                    "",
                                    "",
                                    false,
                                    "",
                                    "",
                                    "",
                                    ""
                                )
                                val extractedValue = Utils().getSensitiveDataFromEntry(entry)
                                var otpConnectionId = ""
                                // The OTP is requested for the entry's ConnectionID when one is
                                // present, otherwise for the entry id itself.
                                if(dataObject.has("OTP"))
                                {
                                    val otpObject = JSONObject(dataObject.get("OTP").toString())
                                    if(otpObject.has("ConnectionID")) {
                                        val connectionId = otpObject.get("ConnectionID")
                                        if(connectionId != null)
                                        {
                                            otpConnectionId = connectionId as String
                                        }
                                    }
                                    // Fetch OTP from resolved value
                                    val resolvedOtp = Utils().getDvlsOtp(
                                        otpConnectionId.ifEmpty { entryId },
                                        context,
                                        dvlsServerId,
                                        dvlsServerUrl,
                                        dvlsServerVersion
                                    )
                                    var otpCode = resolvedOtp.code
                                    // The server's remaining seconds are converted to
                                    // milliseconds; for example 17 becomes 17000. Without a value,
                                    // OtpHelper supplies the validity period instead.
                                    val remainingTime = resolvedOtp.remainingSeconds?.let {
                                        it.toLong() * 1000
                                    } ?: OtpHelper.remainingValidityMs()
                                    // Runs before the credentials are unpacked, so the code is
                                    // copied even if the unpacking below throws.
                                    OtpHelper.copyToClipboard(context, otpCode, remainingTime)
                                }
                                // A null username throws NullPointerException into the catch. A
                                // null password throws after the username is set, so the pair
                                // returns the username with an empty password.
                                username = extractedValue.first!!.first!!
                                password = extractedValue.second!!
                            }

                        } catch (e : java.lang.Exception)
                        {
                            // Parse and extraction errors are printed, and whatever was assigned
                            // so far is returned.
                            print(e)
                        }
                    }
                }
            }
            Pair(username, password)
        }
    }

    /**
     * True when string contains any element after trimming that element, ignoring case. Example:
     * "Gmail" with [" mail "] gives true.
     */
    fun stringContainsElementOfList(
        string: String,
        elementsList: List<String>,
    ): Boolean =
        elementsList
            .filter { element ->
                string.lowercase().contains(element.lowercase().trim(), ignoreCase = true)
            }.isNotEmpty()
}
