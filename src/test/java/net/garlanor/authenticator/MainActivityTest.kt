/*
 * Runs MainActivity under Robolectric from the launcher intent and talks to its Flutter engine
 * through the DartExecutor, standing in for Dart: it sends calls as if from Dart, and it watches
 * calls the activity sends toward Dart. It checks that each registered channel answers unknown and
 * malformed calls, that notification extras on the launch intent become one push call to Dart, and
 * that malformed push extras are dropped. It also checks that PushNotificationService holds the
 * engine's messenger from setup until destroy, and that push calls from Dart get their replies.
 */
package net.garlanor.authenticator

import android.content.Intent
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.nio.ByteBuffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Starts from the app's real launcher intent, with the given extras added to it.
     */
    private fun launch(extras: Intent.() -> Unit = {}) =
        Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)!!.apply(extras))

    @Test
    fun startsFromTheLauncherAndAnswersDartCallsOnEveryChannel() {
        val activity = launch().setup().get()
        val executor = activity.flutterEngine.dartExecutor
        val call = JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall("noSuchFeature", mapOf("a" to 1)))
        // The extra channel under the /none suffix is not registered, to contrast with the
        // registered ones.
        for (channel in MainActivity.CHANNELS + MainActivity.ENGINE_CHANNEL + "net.garlanor.authenticator/none") {
            // Each slot starts as a non-null buffer, so a null left in it shows a null reply
            // really arrived.
            val replies = mutableListOf<ByteBuffer?>(ByteBuffer.allocate(1), ByteBuffer.allocate(1))
            executor.handleMessageFromDart(channel, call.duplicate()) { replies[0] = it }
            executor.handleMessageFromDart(channel, ByteBuffer.wrap("not a call".toByteArray())) { replies[1] = it }
            // a registered channel's handler answers notImplemented, and an error for garbage
            assertNull(channel, replies[0])
            // Garbage gets a non-null error reply only on registered channels; the unregistered
            // one replies null.
            assertEquals(channel, !channel.endsWith("/none"), replies[1] != null)
        }
        var outcome = ""
        // A call sent toward Dart gets an empty reply here, which MethodChannel reports as
        // notImplemented.
        MethodChannel(executor, MainActivity.CHANNELS[4]).invokeMethod("noSuchFeature", null, object : MethodChannel.Result {
            override fun success(result: Any?) { outcome = "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { outcome = "error" }
            override fun notImplemented() { outcome = "notImplemented" }
        })
        assertEquals("notImplemented", outcome)
    }

    @Test
    fun aTappedDvlsNotificationIsShownByDart() {
        val received = mutableListOf<Pair<String, MethodCall>>()
        val controller = launch {
            putExtra("remoteMessageTitle", "Vault")
            putExtra("remoteMessageBody", "Entry shared")
            putExtra("remoteMessageLocale", "fr")
            putExtra("remoteMessageId", "m-1")
            putExtra("remoteMessageUid", "ds-7")
        }.create()
        // The Dart side is installed after create but before start and postCreate, so it is in
        // place for the call the notification extras lead to.
        controller.get().flutterEngine.dartExecutor.setDartSide { channel, message, _ ->
            received += channel to JSONMethodCodec.INSTANCE.decodeMethodCall(message)
        }
        controller.start().postCreate(null)
        assertEquals("net.garlanor.authenticator/push", received.single().first)
        assertEquals("showDvlsNotification", received.single().second.method)
        // The arguments are the five extras as strings, in the order title, body, locale, id, uid.
        assertEquals(listOf("Vault", "Entry shared", "fr", "m-1", "ds-7"), received.single().second.arguments)
    }

    @Test
    fun aMalformedPushRequestIsDroppedWithoutAskingDart() {
        val requests = listOf<Intent.() -> Unit>(
            { putExtra("message", "{\"username\":\"carol\"}"); putExtra("state", "approved") },
            { putExtra("req", "not json") })
        for (request in requests) {
            val controller = launch(request).create()
            val received = mutableListOf<String>()
            controller.get().flutterEngine.dartExecutor.setDartSide { _, message, _ ->
                received += JSONMethodCodec.INSTANCE.decodeMethodCall(message).method
            }
            controller.start().postCreate(null)
            assertEquals(emptyList<String>(), received)
        }
    }

    @Test
    fun whileItsEngineLivesPushesReachDartAndDartsPushCallsReachPushApprovalHandler() {
        val controller = launch().setup()
        val executor = controller.get().flutterEngine.dartExecutor
        // While the engine lives, the push service holds the very executor the activity uses.
        assertSame(executor, PushNotificationService.binaryMessenger)
        val replies = mutableListOf<Any?>()
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { replies += result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += errorCode }
            override fun notImplemented() { replies += "notImplemented" }
        }
        // Replies are decoded as JSON method envelopes into result, so success values, error codes
        // and notImplemented each land in replies.
        fun fromDart(method: String, arguments: Any) = executor.handleMessageFromDart(MainActivity.CHANNELS[1],
            JSONMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments))) { JSONMethodCodec.INSTANCE.decodeEnvelope(it, result) }
        fromDart("promptOutcome", listOf("r1", true))
        fromDart("biometricPrompt", "{\"DELETE_ACCOUNT\":true}")
        fromDart("biometricPrompt", "{not json")
        fromDart("process", listOf("{not json", true))
        // Replies arrive asynchronously; the assertion below also needs them in the order the
        // calls were sent.
        waitFor { replies.size == 4 }
        // A valid promptOutcome succeeds with AUTHENTICATED, a DELETE_ACCOUNT flag maps to the
        // delete-account prompt, bad JSON in biometricPrompt fails with the code malformed, and
        // process answers false for bad JSON.
        assertEquals(listOf("AUTHENTICATED", listOf("biometricsPromptDeleteAccount", null), "malformed", false), replies)
        controller.destroy()
        // Destroying the activity clears the service's messenger.
        assertNull(PushNotificationService.binaryMessenger)
    }
}
