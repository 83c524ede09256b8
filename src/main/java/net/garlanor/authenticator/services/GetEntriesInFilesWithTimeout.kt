/*
 * Gathers autofill entries from two directories under the app data directory and passes them to
 * the callback on the main thread. The key is read from secure storage first, and with no key the
 * callback gets an empty list right away. The directory scan runs under a timeout. Whatever was
 * collected before the timeout or an exception is still delivered.
 */
package net.garlanor.authenticator.services

import android.content.Context

import io.flutter.util.PathUtils

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import net.garlanor.authenticator.Utils
import net.garlanor.authenticator.models.AutofillEntry

import org.garlanor.crypto.base64Decode

suspend fun EntriesService.getEntriesInFilesWithTimeout(context: Context,
                                     timeoutMillis: Long, callback: EntriesService.AutofillCallback,
                                     skipBusiness : Boolean, filter: String, replacedAppNames : List<String>,
                                     skipDvls : Boolean, dvlsPath : String?) {
    // One list is filled in place by the helpers, so partial results survive a timeout or an
    // error.
    val entries = mutableListOf<AutofillEntry>()
    try {

        // A missing key reads as empty, so the early exit covers both the absent and the blank
        // case.
        val autofillKey = Utils().getSecureStorageString(context, "autofillKey").orEmpty()
        if (autofillKey.isEmpty()) {
            withContext(Dispatchers.Main) {
                callback.onResult(entries)
            }
            return
        } else {

            // Business files get the decoded key bytes, while files in the other directory are
            // given the still base64-encoded string.
            val autofillKeyDecoded = base64Decode(autofillKey)

            val dataDirectory: String = PathUtils.getDataDirectory(context)
            val businessDirectory = File(dataDirectory, "/business-autofill")
            val dvlsDirectory = File(dataDirectory, "/dvls-autofill")

            try {
                withTimeout(timeoutMillis) {
                    // Either source can be left out by its skip flag, and a directory that does
                    // not exist is passed over silently.
                    if (businessDirectory.exists() && !skipBusiness) {
                        processDirectory(
                            this, entries, businessDirectory,
                            autofillKeyDecoded, filter, replacedAppNames)

                    }

                    if (dvlsDirectory.exists() && !skipDvls) {
                        // When dvlsPath is given, only that one file is read instead of walking
                        // the whole directory.
                        if (dvlsPath != null) {
                            val file = File(dvlsPath)
                            if(file.exists()) {
                                file.createNewFile()
                            }
                            addEntriesInFile(
                                this, entries, file, autofillKey, filter, replacedAppNames
                            )
                        } else {
                            // The walk goes top-down through nested folders and keeps only regular
                            // files.
                            val listFile =
                                dvlsDirectory.walk(FileWalkDirection.TOP_DOWN)
                                    .filter(ProcessDirectoryFilePredicate)
                            listFile.forEach {
                                addEntriesInFile(
                                    this, entries, it, autofillKey, filter, replacedAppNames
                                )
                            }
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                // The entries collected before the timeout are still delivered below.
                println("Timeout reached: Returning the entries found so far.")
            }
        }
    } catch (e: Exception) {
        // Any other error also ends the search, but entries added before it are still passed on.
        println("Error loading autofill entries: ${e.message}")
    }
    // The result is handed over on the main dispatcher, whatever thread the search ran on.
    withContext(Dispatchers.Main) {
        callback.onResult(entries)
    }
}
