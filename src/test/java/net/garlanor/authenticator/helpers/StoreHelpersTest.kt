/*
 * Robolectric tests for the store helpers: looking up stored authenticator rows by handle,
 * building the cloud URL, finding a host's registrable domain, binding entry icons and working
 * with OTP entries. Each test sets up its own state first, in the app database, the Flutter shared
 * preferences or the Flutter data directory, and then calls the helper and checks its result.
 * Native graphics mode makes bitmaps decode into real pixels, so the icon test can compare
 * colours.
 */
package net.garlanor.authenticator.helpers

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import io.flutter.util.PathUtils
import java.io.File
import net.garlanor.authenticator.models.AutofillEntry
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import unnamed.Helpers

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StoreHelpersTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun databaseRowsAreFoundByKeyHandleAndSsoAccount() {
        // The database file is written before DatabaseHelper is created, so the helper opens
        // tables that already hold rows. mkdirs creates the databases directory, which must exist
        // before the file can be opened.
        val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("authenticator.db").apply { parentFile!!.mkdirs() }, null)
        db.execSQL("CREATE TABLE AuthenticatorEntries(id INTEGER PRIMARY KEY, account TEXT, type TEXT, value TEXT, pushValue TEXT)")
        // A handle is matched against the text after the last dot of a stored token. Here
        // "handle-1" matches the push row's pushValue.
        db.execSQL("INSERT INTO AuthenticatorEntries(account, type, value, pushValue) VALUES (?, ?, ?, ?)", arrayOf("alice", "push", "", "tok.en.handle-1"))
        db.execSQL("INSERT INTO AuthenticatorEntries(account, type, value, pushValue) VALUES (?, ?, ?, ?)", arrayOf("bob", "sso", "sig.handle-2", "other.handle-3"))
        // The connection is closed so the helper's own connection sees the committed rows.
        db.close()
        val helper = DatabaseHelper(context)
        assertEquals("tok.en.handle-1", helper.getEntryValue("handle-1"))
        assertEquals("sig.handle-2", helper.getEntryValue("handle-2"))
        // "handle-3" only appears in the pushValue of an sso row, and the lookup returns null. So
        // the column that is searched depends on the row's type: pushValue for push rows, value
        // for sso rows.
        assertNull(helper.getEntryValue("handle-3"))
        assertEquals("alice", helper.getEntryAccount("handle-1"))
        assertTrue(helper.getEntrySso("bob"))
        assertFalse(helper.getEntrySso("alice"))
    }

    @Test
    fun cloudUrlIsBuiltFromATenantOnceAndKeptForAFullHost() {
        // A bare tenant gets the https scheme and the production host suffix. A tenant already
        // followed by that suffix, with a trailing slash, gives the same result. A full URL on
        // another host only loses its trailing slash.
        assertEquals("https://acme.garlanor.app", CloudUrlHelper.toCloudUrl(context, "acme"))
        assertEquals("https://acme.garlanor.app", CloudUrlHelper.toCloudUrl(context, "acme.garlanor.app/"))
        assertEquals("https://acme.example.com", CloudUrlHelper.toCloudUrl(context, "https://acme.example.com/"))
        // The dev flag in the Flutter preferences switches the appended suffix. "http:/acme" shows
        // that a malformed scheme is stripped before the tenant is read.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putBoolean("flutter.useDev", true).commit()
        assertEquals("https://acme.garlanor.xyz", CloudUrlHelper.toCloudUrl(context, "http:/acme"))
        // When nothing is left after the scheme is stripped, the result is an empty string rather
        // than a host.
        assertEquals("", CloudUrlHelper.toCloudUrl(context, "https:/"))
    }

    @Test
    fun registrableDomainComesFromThePublicSuffixList() {
        val found = mutableListOf<String>()
        // getPublicSuffix reports through a callback, which is appended in loop order. A two-label
        // public suffix keeps three labels, a plain com suffix keeps two, and a single-label host
        // is returned unchanged.
        for (host in listOf("login.example.co.uk", "accounts.google.com", "localhost")) Helpers.getPublicSuffix(host, context) { found += it }
        assertEquals(listOf("example.co.uk", "google.com", "localhost"), found)
    }

    /**
     * Writes an 8×8 PNG filled with one colour into the Flutter data directory and returns its
     * path, so a cache manifest can point at it.
     */
    private fun image(name: String, color: Int): String {
        val file = File(PathUtils.getDataDirectory(context), name).apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Writes the items as one JSON array to manifest.json in the given cache folder under the
     * Flutter data directory.
     */
    private fun manifest(dir: String, vararg items: JSONObject) =
        File(PathUtils.getDataDirectory(context), "$dir/manifest.json").apply { parentFile!!.mkdirs() }.writeText(JSONArray(items.toList()).toString())

    /**
     * Reads the centre pixel of the bound image. The cast fails if bind set anything other than a
     * BitmapDrawable.
     */
    private fun centre(view: ImageView) = (view.drawable as BitmapDrawable).bitmap.let { it.getPixel(it.width / 2, it.height / 2) }

    @Test
    fun iconsComeFromTheGlyphTheCustomImageOrTheBrandCache() {
        val entry = AutofillEntry("GitHub", "{}", "hub", 5, 0, "", "", "", null, null, "https://login.github.com")
        val view = ImageView(context)
        IconEntryHelper.bind(view, entry)
        // With no custom image and rich icons off, bind draws a glyph. Its colour is kept so the
        // last assertion can show it differs from both cached images.
        val glyph = centre(view)

        manifest("custom_image_cache", JSONObject().put("id", "img-1").put("timestamp", System.currentTimeMillis()).put("filePath", image("custom.png", Color.RED)))
        // The manifest row's id matches customImageId, so bind loads that file, and red wins over
        // the glyph.
        IconEntryHelper.bind(view, entry.copy(customImageId = "img-1"))
        assertEquals(Color.RED, centre(view))

        // Once rich icons are on, bind looks up the brand cache by the registrable domain of the
        // entry's login URL. The login subdomain URL reduces to the manifest's domain.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putLong("flutter.useRichIcons", 1L).commit()
        manifest("icon_cache", JSONObject().put("domain", "github.com").put("brandName", "github").put("type", "icon").put("theme", "dark")
            .put("timestamp", System.currentTimeMillis()).put("filePath", image("github.png", Color.BLUE)))
        IconEntryHelper.bind(view, entry)
        // The brand icon is applied through the main looper, so the looper is idled before the
        // pixel is read.
        ShadowLooper.idleMainLooper()
        assertEquals(Color.BLUE, centre(view))
        assertTrue(glyph != Color.BLUE && glyph != Color.RED)
    }

    @Test
    fun otpEntriesAreRecognisedAndTheirCodesMatchTotp() {
        val keys = JSONObject().put("app", "Bank").put("account", "alice").put("key", "JBFHX9CSUMMI2IFV").put("algo", "SHA1").put("size", "6").put("counter", "0")
        val entry = AutofillEntry("Bank", keys.toString(), "hub", 1, 0, "", "", "", null, null, null)
        // Any one of these marks an entry as OTP: a key field, an otpauth URL, or an OTP object.
        // An OTP object means the code must come from the server. A plain https URL does not
        // count.
        assertTrue(OtpHelper.hasOtp(keys))
        assertTrue(OtpHelper.hasOtp(JSONObject().put("url", "otpauth://totp/x?secret=JBFHX9CSUMMI2IFV")))
        assertTrue(OtpHelper.needsServerOtp(JSONObject().put("OTP", JSONObject())))
        assertFalse(OtpHelper.hasOtp(JSONObject().put("url", "https://bank.example").put("app", "Bank")))
        // generateCode builds the otpauth URL from the app, account and key fields. The resulting
        // code must equal one generated directly from that URL.
        assertEquals(net.garlanor.slauth.Totp("otpauth://totp/Bank:alice?secret=JBFHX9CSUMMI2IFV").gen(), OtpHelper.generateCode(keys, entry))
        // A key that is not valid base32 makes generateCode return null rather than throw.
        assertNull(OtpHelper.generateCode(keys.put("key", "not base32!"), entry))
        // The remaining time is in milliseconds. With a 90 s period it lies between 1 and 90 000.
        assertTrue(OtpHelper.remainingValidityMs(JSONObject().put("url", "otpauth://totp/x?secret=A&period=90")) in 1..90_000)
    }
}
