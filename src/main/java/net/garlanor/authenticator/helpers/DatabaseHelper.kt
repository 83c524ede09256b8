/*
 * Reads and writes rows of the AuthenticatorEntries table in the app's authenticator.db SQLite
 * file. Each read opens the database, scans every row with an unfiltered query, and closes the
 * cursor and database through use, so no handle outlives a call. Key-handle lookups compare the
 * argument with the last dot-separated segment of a row's token. That token is taken from value
 * or, when value is empty, from pushValue. Read failures are logged and returned as null or false,
 * so a missing database looks the same as no match. addEntry creates the file and table when
 * needed.
 */
package net.garlanor.authenticator.helpers

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import unnamed.Helpers

class DatabaseHelper(val ctx: Context) {

    @SuppressLint("Range")
    fun getEntryValue (keyHandle: String) : String? {
        ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        try{
            // openDatabase throws when the file does not exist, and the catch below turns that
            // into null.
            val db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("authenticator.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            db.use {database ->
                val c = database.rawQuery("SELECT * FROM AuthenticatorEntries", null)
                c.use { cursor ->
                    while(cursor.moveToNext()) {
                        // move over tokens to see if any token matches the key handle passed in the request

                        val currentAccountValue: String? = cursor.getString(cursor.getColumnIndex("value"))
                        val currentAccountPushValue: String? = cursor.getString(cursor.getColumnIndex("pushValue"))

                        var currentAccountToken = currentAccountValue

                        // value takes precedence, and pushValue is used only when value is null or
                        // empty. This matches addEntry, which stores an empty value and puts the
                        // token in pushValue.
                        if(currentAccountValue.isNullOrEmpty()){
                            currentAccountToken = currentAccountPushValue
                        }

                        if(currentAccountToken.isNullOrEmpty()) {
                            continue
                        }
                        // The key handle is the text after the last dot, and a token without dots
                        // is compared whole. Example: "a.b.kh1" matches keyHandle "kh1".
                        val tokenKeyHandle: String? = currentAccountToken.split(".").last()

                        // Rows are checked in the order the query returns them and the first match
                        // wins, so among duplicate key handles only one row is ever returned.
                        if (tokenKeyHandle == keyHandle) {
                            // found the token that matches this key handle
                            return currentAccountToken
                        }
                    }
                }
            }
            return null
        }
        catch (e: java.lang.Exception){
            Helpers.logError("Failed to read the signing key: ", e.message, "AUTHENTICATOR")
            return null
        }
    }

    @SuppressLint("Range")
    fun getEntryAccount (keyHandle: String) : String? {
        try{
            val db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("authenticator.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            db.use {database ->
                val c = database.rawQuery("SELECT * FROM AuthenticatorEntries", null)
                c.use { cursor ->
                    while(cursor.moveToNext()) {
                        // move over tokens to see if any token matches the key handle passed in the request

                        val currentAccountValue: String? = cursor.getString(cursor.getColumnIndex("value"))
                        val currentAccountPushValue: String? = cursor.getString(cursor.getColumnIndex("pushValue"))
                        val accountName: String? = cursor.getString(cursor.getColumnIndex("account"))

                        var currentAccountToken = currentAccountValue

                        if(currentAccountValue.isNullOrEmpty()){
                            currentAccountToken = currentAccountPushValue
                        }

                        if(currentAccountToken.isNullOrEmpty()) {
                            continue
                        }
                        val tokenKeyHandle: String? = currentAccountToken.split(".").last()

                        if (tokenKeyHandle == keyHandle) {
                            // found the token that matches this key handle
                            return accountName
                        }
                    }
                }
            }
            return null
        }
        catch (e: java.lang.Exception){
            Helpers.logError("Failed to read the entry account: ", e.message, "AUTHENTICATOR")
            return null
        }
    }

    @SuppressLint("Range")
    fun getEntrySso (account : String) : Boolean {
        try{
            val db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("authenticator.db").path, null, SQLiteDatabase.OPEN_READWRITE)
            db.use {database ->
                val c = database.rawQuery("SELECT * FROM AuthenticatorEntries", null)
                c.use { cursor ->
                    while(cursor.moveToNext()) {
                        // look for an SSO entry belonging to the given account

                        val entryType = cursor.getString(cursor.getColumnIndex("type"))
                        val entryAccount: String? = cursor.getString(cursor.getColumnIndex("account"))

                        if (entryType == "sso" && entryAccount == account) {
                            return true
                        }
                    }
                }
            }
            return false
        }
        catch (e: java.lang.Exception){
            Helpers.logError("Failed to read the entry SSO flag: ", e.message, "AUTHENTICATOR")
            return false
        }
    }

    /** Keeps a new key's token for account; false when the database could not be written. */
    fun addEntry(account: String, type: String, pushValue: String): Boolean {
        try {
            // Creates missing parent directories and the table on first use, so writing works
            // before any read has succeeded.
            SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("authenticator.db").apply { parentFile?.mkdirs() }, null).use { database ->
                database.execSQL("CREATE TABLE IF NOT EXISTS AuthenticatorEntries(id INTEGER PRIMARY KEY, account TEXT, type TEXT, value TEXT, pushValue TEXT)")
                // Bound arguments keep account, type and pushValue out of the SQL text. id is
                // assigned by SQLite because an INTEGER PRIMARY KEY aliases the rowid.
                database.execSQL("INSERT INTO AuthenticatorEntries(account, type, value, pushValue) VALUES (?, ?, '', ?)", arrayOf(account, type, pushValue))
            }
            return true
        }
        catch (e: java.lang.Exception){
            Helpers.logError("Failed to store the signing key: ", e.message, "AUTHENTICATOR")
            return false
        }
    }
}
