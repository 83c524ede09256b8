/*
 * Covers smaller helpers, one concern per test: form encoding and replayable bodies for HTTP
 * requests, request tasks and typed preference reads, split-and-map sequences, camera session
 * creation, a reflective feature-flag proxy, a per-thread secure random, deferred UI and output
 * calls, click handlers and an elevation comparator. Robolectric supplies real views, preferences
 * and activities. The request test runs a local server and closes it midway to force a connection
 * failure.
 */
package app.http

import android.app.Activity
import android.content.Context
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import app.factory.SessionFactory
import app.featureflag.ReflectiveInvocationHandler
import app.sequence.EmptyIterable
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Headers
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.requests.DefaultBody
import com.irozon.sneaker.Sneaker
import imaging.ConfigException
import imaging.SetupException
import io.flutter.plugin.common.MethodChannel
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.security.SecureRandom
import java.util.AbstractMap
import kotlin.jvm.internal.Ref
import net.cytalix.PreferenceReader
import net.cytalix.RepeatableBody
import net.cytalix.g_2
import net.cytalix.k_2
import net.garlanor.authenticator.ActivityClickListener
import net.garlanor.authenticator.DeferredCall
import org.chromium.support_lib_boundary.FeatureFlagHolderBoundaryInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.LocalApiServer
import text.TextSequence
import transform.DerivedSequence
import util.crypto.SecureRandomHolder

@RunWith(RobolectricTestRunner::class)
class RemainingFragmentsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun formParametersGoIntoTheBodyOfAFormPostAndIntoTheQueryOtherwise() {
        // Pairs keep their order: a list becomes repeated tags[] entries, a space becomes a plus
        // sign, a null value is dropped, and an empty value leaves the bare name, as with b.
        assertEquals("a=1&tags[]=x+y&tags[]=z&b", FormEncoder.encode(listOf("a" to 1, "tags" to listOf("x y", "z"), "n" to null, "b" to "")))
        // On a POST the encoded pairs become the body under the form content type, and no
        // parameters are left on the request.
        val post = FormEncoder { it }(Fuel.post("http://host.example/p", listOf("a" to "1", "c" to "d e")))
        assertEquals("a=1&c=d+e", String(post.body.toByteArray()))
        assertEquals("application/x-www-form-urlencoded", post[Headers.CONTENT_TYPE].single())
        assertTrue(post.parameters.isEmpty())
        // On a GET the pairs join the URL query, either after an existing query with an ampersand
        // or after a new question mark.
        assertEquals("http://host.example/p?x=1&a=2", FormEncoder { it }(Fuel.get("http://host.example/p?x=1", listOf("a" to "2"))).url.toString())
        assertEquals("http://host.example/p?a=2", FormEncoder { it }(Fuel.get("http://host.example/p", listOf("a" to "2"))).url.toString())
        // A multipart request is left alone and keeps its parameters unencoded.
        val multipart = Fuel.post("http://host.example/p", listOf("a" to "1")).header(Headers.CONTENT_TYPE, "multipart/form-data; boundary=x")
        assertEquals(listOf("a" to "1"), FormEncoder { it }(multipart).parameters)
    }

    @Test
    fun aRepeatableBodyReplaysWhatItWrote() {
        val body = RepeatableBody(DefaultBody({ "hello".byteInputStream() }, { 5L }, Charsets.UTF_8))
        // Two writes into separate streams must each receive the full text.
        val first = ByteArrayOutputStream().also { body.a(it) }
        val second = ByteArrayOutputStream().also { body.a(it) }
        assertEquals("hello", first.toString())
        assertEquals("hello", second.toString())
        assertEquals(5L, body.d())
        assertFalse(body.isEmpty())
    }

    @Test
    fun requestTasksReportTheResponseOrTheFailureAndPreferencesAreReadByType() {
        LocalApiServer().use { server ->
            val seen = mutableListOf<Any>()
            val success = m5.j_2 { response -> seen += response.statusCode }
            val failure = m5.k_2 { error, _ -> seen += error.exception.javaClass.simpleName }
            // The server answers /none with 401, so the success callback records that code. Once
            // the server is closed, the same call reaches the failure callback with a connect
            // exception, leaving two entries in all.
            val answered = PreferenceReader(g_2(Fuel.get("${server.url}/none")), success, failure).call() as Response
            assertEquals(401, answered.statusCode)
            val task = k_2(g_2(Fuel.get(server.url)))
            assertSame(task.d.request.executionOptions.client, task.b().g)
            server.close()
            PreferenceReader(g_2(Fuel.get("${server.url}/none")), success, failure).call()
            assertEquals(401, seen[0])
            assertTrue(seen[1].toString().contains("Connect"))
            assertEquals(2, seen.size)
        }
        val preferences = context.getSharedPreferences("fragments", Context.MODE_PRIVATE)
        preferences.edit().putBoolean("b", true).putInt("i", 3).putLong("l", 4L).putString("s", "x").commit()
        // The last argument picks the typed read (1 boolean, 2 int, 3 long, 4 string), and a
        // missing key returns the given default.
        assertEquals(listOf<Any?>(true, 3, 4L, "x", "d"), listOf(
            PreferenceReader(preferences, "b", false, 1).call(), PreferenceReader(preferences, "i", 0, 2).call(),
            PreferenceReader(preferences, "l", 0L, 3).call(), PreferenceReader(preferences, "s", "d", 4).call(),
            PreferenceReader(preferences, "missing", "d", 4).call()))
    }

    @Test
    fun sequencesMapTextPiecesFilterThemAndEndEmpty() {
        // Splitting on commas gives a, bb and ccc, which map to lengths 1, 2 and 3; the filter
        // keeps those above 1, leaving 2 and 3.
        val lengths = DerivedSequence(TextSequence("a,bb,ccc", ","), androidx.fragment.app.q_2 { (it as String).length })
        val long = DerivedSequence(lengths, { value: Any? -> (value as Int) > 1 })
        val iterator = long.iterator()
        assertEquals(listOf<Any>(2, 3), iterator.asSequence().toList())
        // An exhausted iterator throws rather than returning null.
        assertThrows(NoSuchElementException::class.java) { iterator.next() }
        // The mapped iterator refuses remove.
        assertThrows(UnsupportedOperationException::class.java) { lengths.iterator().remove() }
        assertFalse(EmptyIterable.INSTANCE.iterator().hasNext())
    }

    @Test
    fun sessionsNeedAConfigurationAndFeatureFlagCallsReachTheHolder() {
        // Although it is given a device-protected context, the session keeps the application
        // context.
        val session = SessionFactory.createSession(context.createDeviceProtectedStorageContext(), "back-camera", linkedSetOf("hdr"))
        assertSame(context, session.context)
        assertEquals(setOf("hdr"), session.extraSettings)
        // A null camera id fails with a SetupException whose cause is a ConfigException.
        assertTrue(assertThrows(SetupException::class.java) { SessionFactory.createSession(context, null, linkedSetOf<Any>()) }.cause is ConfigException)

        val holder = FeatureFlagHolderBoundaryInterface { arrayOf("DOCUMENT_START_SCRIPT") }
        // The handler forwards proxy calls to the holder, and its equality compares the wrapped
        // holder, so it equals another handler on the same holder and also the holder itself.
        val handler = ReflectiveInvocationHandler(holder)
        val proxy = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureFlagHolderBoundaryInterface::class.java), handler) as FeatureFlagHolderBoundaryInterface
        assertEquals(listOf("DOCUMENT_START_SCRIPT"), proxy.supportedFeatures.toList())
        assertTrue(handler == ReflectiveInvocationHandler(holder))
        assertTrue(handler.equals(holder))
        // An exception thrown by the holder reaches the proxy's caller as itself, with its message
        // intact.
        val failing = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FeatureFlagHolderBoundaryInterface::class.java),
            ReflectiveInvocationHandler(FeatureFlagHolderBoundaryInterface { throw IllegalStateException("no flags") })) as FeatureFlagHolderBoundaryInterface
        assertEquals("no flags", assertThrows(IllegalStateException::class.java) { failing.supportedFeatures }.message)
    }

    @Test
    fun theRandomHolderKeepsOneSecureRandomPerThread() {
        val random = SecureRandomHolder()
        // The generator is a SecureRandom reused across calls from this thread, and fifty draws
        // bounded by 3 all fall in 0 to 2.
        assertTrue(random.d() is SecureRandom)
        assertSame(random.d(), random.d())
        assertTrue((1..50).map { random.nextInt(3) }.all { it in 0..2 })
    }

    @Test
    fun deferredCallsTakeDownAlertsAndConnectSurfaceOutputs() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Auto-hide is off, so only the deferred call can take the alert down; running it clears
        // refs[1] and detaches the view.
        val shown = Sneaker.with(activity).autoHide(false).setTitle("Loading").sneakSuccess()
        val refs = List(5) { Ref.ObjectRef<Sneaker?>() }.also { it[1].element = shown }
        DeferredCall(MethodChannel(io.flutter.embedding.engine.dart.DartExecutor(), "push"), refs[0], refs[1], refs[2], refs[3], refs[4]).run()
        assertNull(refs[1].element)
        assertNull(shown.getView()!!.parent)

        val outputs = c6.b_2(Any())
        val primary = p0.d0_2()
        // Running it connects the primary output under the key out, with 1, 2 and config in slots
        // 2 to 4.
        DeferredCall(outputs, primary, p0.d0_2(), x0.k_2(1), x0.k_2(2), AbstractMap.SimpleEntry("out", "config"), 2).run()
        assertEquals(listOf<Any>(primary, 1, 2, "config"), outputs.connections["out"]!!.let { listOf(it[0], it[2], it[3], it[4]) })
    }

    @Test
    fun clickListenersClearTheSearchRunTheActionAndToggleThePasswordKeepingTheCursor() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val events = mutableListOf<String>()
        val search = EditText(activity).apply { setText("query") }
        // Code 5 clears the search text and runs the panel's callback, then code 6 runs the
        // action, so events are recorded in that order.
        ActivityClickListener(ui.SearchPanel(search) { events += "cleared" }, 5).onClick(search)
        assertEquals("", search.text.toString())
        ActivityClickListener(ui.ActionController { events += "action" }, 6).onClick(search)
        assertEquals(listOf("cleared", "action"), events)

        val password = EditText(activity).apply { setText("secret"); transformationMethod = PasswordTransformationMethod.getInstance(); setSelection(3) }
        val toggle = ImageView(activity)
        val panel = ui.PasswordFieldPanel(password, toggle, 1, 2)
        // Code 7 toggles masking. The first click removes it, keeps the cursor at 3 and tags the
        // toggle with 1; the second click restores it and tags the toggle with 2.
        ActivityClickListener(panel, 7).onClick(toggle)
        assertNull(password.transformationMethod)
        assertEquals(3, password.selectionEnd)
        assertEquals(1, toggle.tag)
        ActivityClickListener(panel, 7).onClick(toggle)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        assertEquals(2, toggle.tag)
    }

    @Test
    fun viewsSortByElevationHighestFirst() {
        val views = List(3) { android.view.View(context).apply { translationZ = listOf(1f, 3f, 2f)[it] } }
        // Translation Z values of 1, 3 and 2 come back as 3, 2 and 1 under comparator 3.
        assertEquals(listOf(3f, 2f, 1f), views.sortedWith(unnamed.SortComparator(3)).map { it.z })
    }
}
