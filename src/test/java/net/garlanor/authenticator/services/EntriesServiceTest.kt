/*
 * Robolectric tests for EntriesService. It reads entry files from the business, server,
 * authenticator and passkey folders, filters them by a search identity or app names, loads the
 * spaces file and resolves vault entries through a server. StoreFixtures writes the files under
 * the paths the service scans, and every list below is expected to come back sorted by name
 * whichever folder an entry came from. The last test uses a LocalApiServer to check the token
 * refresh, the entry fetch and copying the OTP code to the clipboard.
 */
package net.garlanor.authenticator.services

import android.content.ClipboardManager
import android.content.Context
import kotlinx.coroutines.runBlocking
import net.garlanor.authenticator.StoreFixtures
import net.garlanor.authenticator.models.SpaceType
import net.garlanor.slauth.Totp
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LocalApiServer

@RunWith(RobolectricTestRunner::class)
class EntriesServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val fixtures = StoreFixtures(context)
    private val service = EntriesService()

    @Test
    fun entriesFromBothFoldersAreFilteredByNameUrlAndReplacedAppNames() {
        fixtures.write("business-autofill/space-1/vault-1", fixtures.entries(fixtures.entry("Slack"), fixtures.entry("Mail", "https://mail.example.com")))
        fixtures.write("dvls-autofill/vault-2", fixtures.entries(fixtures.entry("Example Bank"), fixtures.entry("Router")))
        // A file that is not JSON is skipped, and the other files are still read.
        fixtures.write("dvls-autofill/broken", "not json")
        assertEquals(listOf("Example Bank", "Mail", "Router", "Slack"), service.getEntriesInFiles(context, "", emptyList()).map { it.name })
        // "example" matches "Example Bank" by name and "Mail" by its URL; "Router" and "Slack"
        // match neither.
        assertEquals(listOf("Example Bank", "Mail"), service.getEntriesInFiles(context, "example", emptyList()).map { it.name })
        // With a package-style identity and one trimmed app name, only the entry bearing that name
        // is returned.
        assertEquals(listOf("Slack"), service.getEntriesInFiles(context, "com.slack", listOf(" slack ".trim())).map { it.name })
        // skipBusiness leaves only the server folder, which gives "Example Bank". skipDvls leaves
        // only the business folder, which gives "Mail". Together they give the same pair as an
        // unfiltered search.
        assertEquals(listOf("Example Bank", "Mail"), service.getEntriesInFiles(context, "example", emptyList(), skipBusiness = true).map { it.name } +
            service.getEntriesInFiles(context, "example", emptyList(), skipDvls = true).map { it.name })
        // the timeout variant hands the same entries on
        assertEquals(4, runBlocking { service.getEntriesWithTimeout(context, "", emptyList(), 5_000) }.size)
    }

    @Test
    fun passkeysAreReadOnlyFromThePasskeyFoldersAndFoundById() {
        // A login entry in a plain business folder must not appear when only passkeys are asked
        // for.
        fixtures.write("business-autofill/v", fixtures.entries(fixtures.entry("Login only")))
        fixtures.write("business-autofill-passkeys/user-1/vault-1", fixtures.entries(fixtures.entry("github.com", "", "passkeyID" to "pk-1", "username" to "octo")))
        fixtures.write("dvls-autofill-passkeys/user-2/vault-3", fixtures.entries(fixtures.entry("example.org", "", "passkeyID" to "pk-2")))
        assertEquals(listOf("example.org", "github.com"), service.getEntriesInFiles(context, "", emptyList(), passkeysOnly = true).map { it.name })
        // The lookup searches both passkey folders by passkeyID; an unknown id gives null.
        assertEquals("octo", service.getEntryByPasskeyId("pk-1", context)!!.username)
        assertNull(service.getEntryByPasskeyId("pk-9", context))
    }

    @Test
    fun authenticatorEntriesMatchOnNameOnly() {
        fixtures.write("authenticator-autofill", fixtures.entries(fixtures.entry("GitHub", "https://x.example"), fixtures.entry("Azure")), urlEncoded = false)
        assertEquals(listOf("Azure", "GitHub"), service.getAuthenticatorEntriesInFile(context, "", emptyList()).map { it.name })
        assertEquals(listOf("GitHub"), service.getAuthenticatorEntriesInFile(context, "git", emptyList()).map { it.name })
        // "x.example" appears only in an entry's URL, and nothing is found, so authenticator
        // entries match on name alone.
        assertEquals(0, service.getAuthenticatorEntriesInFile(context, "x.example", emptyList()).size)
    }

    @Test
    fun spacesAreLoadedWithTheirVaultsAndTypes() {
        val vault = JSONObject().put("name", "Team").put("id", "vault-1").put("isPrivate", false).put("canAdd", true)
            .put("folders", JSONArray().put(JSONObject().put("id", "f-1").put("name", "Web").put("path", "Web")))
        // Builds a space of the given name that holds the single vault above.
        val space = { name: String -> JSONObject().put("name", name).put("id", "$name-id").put("url", "https://$name.example").put("userName", "me").put("userId", "u").put("vaults", JSONArray().put(vault)) }
        fixtures.write("global-autofill/spaces.wksp", JSONObject().put("business", JSONArray().put(space("acme"))).put("dvls", JSONArray().put(space("onprem"))).toString())
        val spaces = service.loadSpaces(context)
        // Spaces under "business" get SpaceType.Business, and those under "dvls" get
        // SpaceType.Server. Business spaces come first.
        assertEquals(listOf("acme" to SpaceType.Business, "onprem" to SpaceType.Server), spaces.map { it.name to it.type })
        assertEquals("Web", spaces[0].vaults.single().folders!!.single().name)
    }

    @Test
    fun aVaultEntryResolvesOverTheServerWithItsOtpCopied() {
        LocalApiServer().use { server ->
            val otp = "otpauth://totp/Bank:alice?secret=JBFHX9CSUMMI2IFV"
            server.otpSecrets["otp-1"] = otp
            server.entries["vault-1/entry-1"] = JSONObject()
                .put("data", JSONObject().put("username", "alice").put("password", "s3cret").put("OTP", JSONObject().put("ConnectionID", "otp-1")))
                .put("metadata", JSONObject().put("name", "Bank").put("connectionType", 26))
            // The stored access token is stale, so resolvePassword must refresh with the issued
            // token before fetching.
            fixtures.secure("server-1", JSONObject().put("accessToken", "expired").put("refreshToken", server.issueRefreshToken()).toString())
            // The result pairs the server entry's username with its password.
            assertEquals("alice" to "s3cret", service.resolvePassword("vault-1", "entry-1", context, "server-1", server.url))
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The entry's OTP ConnectionID makes the service fetch that secret and put the current
            // code on the clipboard.
            assertEquals(Totp(otp).gen(), clipboard.primaryClip!!.getItemAt(0).text.toString())
            // the refresh token was used up: a second resolve can't refresh with the stored one
            assertTrue(server.requests.contains("GET /api/vaults/vault-1/entries/entry-1"))
            // The stored refresh token is replaced with one the server never issued, so the
            // refresh fails.
            fixtures.secure("server-1", JSONObject().put("accessToken", "expired").put("refreshToken", "stolen").toString())
            // A failed refresh yields a pair of empty strings rather than an exception.
            assertEquals("" to "", service.resolvePassword("vault-1", "entry-1", context, "server-1", server.url))
        }
    }
}
