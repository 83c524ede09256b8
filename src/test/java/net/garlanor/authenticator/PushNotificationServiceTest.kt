/*
 * Drives PushNotificationService end to end under Robolectric against LocalApiServer. Firebase
 * RemoteMessages are passed to onMessageReceived, and the outcomes are read from the server's
 * recorded maps, from posted notifications and from method calls reaching a fake Dart side.
 * foreground() decides whether the service sees the app in front: it both sets the static
 * PushNotificationService.binaryMessenger and reports the process importance to ActivityManager,
 * and stop() clears that static after every test. registerKey() pairs through the server and reads
 * the key handle back from SQLite. startFromNotification replays a notification's intent into
 * MainActivity, whose Dart side answers every call the same way.
 */
package net.garlanor.authenticator

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.github.kittinunf.fuel.core.FuelManager
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.JSONMethodCodec
import java.util.concurrent.CopyOnWriteArrayList
import net.garlanor.authenticator.helpers.DatabaseHelper
import org.garlanor.crypto.decryptAsymmetric
import org.garlanor.crypto.encrypt
import org.garlanor.crypto.encryptAsymmetric
import org.garlanor.crypto.generateKey
import org.garlanor.crypto.generateKeypair
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import server.LocalApiServer

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class PushNotificationServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = LocalApiServer()
    /**
     * setupService creates the service and runs onCreate, so onMessageReceived can be called on it
     * directly.
     */
    private val service = Robolectric.setupService(PushNotificationService::class.java)

    /** Plays the Dart side: records each call as "channel method" with its arguments and answers it from answers. */
    private inner class Dart(val answers: Map<String, Any?> = emptyMap()) : DartExecutor() {
        // A copy-on-write list lets calls appended on other threads be read by the test thread
        // inside waitFor without locking.
        val calls = CopyOnWriteArrayList<Pair<String, Any?>>()

        init {
            setDartSide { channel, message, reply ->
                val call = JSONMethodCodec.INSTANCE.decodeMethodCall(message)
                // The channel is cut at its first '/', so each record reads "rest-of-channel
                // method", and arguments() matches on the method alone.
                calls += "${channel.substringAfter('/')} ${call.method}" to call.arguments
                // A method missing from answers gets a null reply, which a Flutter MethodChannel
                // caller treats as notImplemented.
                reply.reply(if (call.method in answers) JSONMethodCodec.INSTANCE.encodeSuccessEnvelope(answers[call.method]) else null)
            }
        }

        // Returns the arguments of the first matching call, or null if none has arrived yet, so it
        // also serves as a wait condition.
        fun arguments(method: String) = calls.firstOrNull { it.first.endsWith(" $method") }?.second
    }

    @After
    fun stop() {
        // The messenger is static, so without this reset the next test would start in the
        // foreground with a stale fake.
        PushNotificationService.binaryMessenger = null
        server.close()
    }

    /** Dart holds the messenger while the app is in front; without one the app is in the background. */
    private fun foreground(dart: Dart?) {
        // Both signals are set together. IMPORTANCE_CACHED for this pid marks the process as
        // background, and IMPORTANCE_FOREGROUND marks it as front.
        PushNotificationService.binaryMessenger = dart
        shadowOf(context.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo(context.packageName, android.os.Process.myPid(), null).apply {
                importance = if (dart == null) ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
                else ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }))
    }

    private fun push(category: String?, message: Any, vararg more: Pair<String, String>) {
        // Every push carries the same title, body and "fr" locale. Extra pairs such as messageId
        // are merged last and can override these.
        val data = mapOf("message" to message.toString(), "title" to "Sign in", "body" to "Approve?", "locale" to "fr") + more
        // A null category leaves the key out entirely rather than sending an empty value.
        service.onMessageReceived(RemoteMessage.Builder("test").setData(if (category == null) data else data + ("category" to category)).build())
        // Idling runs whatever the service posted to the main thread; work done elsewhere is
        // awaited with waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    /**
     * Builds a sign request with a request id, an appId pointing at the local server, a challenge
     * and one registered key handle. Extra pairs are put at the top level beside auth_req_id.
     */
    private fun signRequest(keyHandle: String, vararg more: Pair<String, Any>) = JSONObject().put("auth_req_id", "req-1")
        .put("u2f_sign_req", JSONObject().put("appId", server.url).put("challenge", "c-1")
            .put("registeredKeys", JSONArray().put(JSONObject().put("keyHandle", keyHandle))))
        .apply { more.forEach { put(it.first, it.second) } }

    /** A key registered through the server's pairing request; its key handle. */
    private fun registerKey(): String {
        // The server resolves pairing id "pair-1" to this account name, which registration stores
        // as the entry's account.
        server.pairings["pair-1"] = "alice"
        val request = JSONObject().put("appId", server.url).put("registerRequests", JSONArray().put(JSONObject().put("challenge", "c-0")))
        // registerDevice returns whether registration with the server succeeded, so a failure
        // stops the test here.
        assertTrue(SlauthHelper().registerDevice(context, request.toString(), "pair-1", server.url))
        val database = android.database.sqlite.SQLiteDatabase.openDatabase(context.getDatabasePath("authenticator.db").path, null, 0)
        // The last row is the key just registered, and the text after the final '.' of its
        // pushValue is the key handle that sign requests name.
        return database.use { it.rawQuery("SELECT pushValue FROM AuthenticatorEntries", null).use { c -> c.moveToLast(); c.getString(0) } }
            .substringAfterLast('.')
    }

    /** MainActivity started from a notification's intent, with Dart giving answer to every call; the calls, as "method arguments". */
    private fun startFromNotification(intent: Intent, answer: Any?): List<String> {
        // create() alone exposes the Flutter engine, so the fake Dart side is installed before
        // start and postCreate, when MainActivity may already call Dart.
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val calls = CopyOnWriteArrayList<String>()
        controller.get().flutterEngine.dartExecutor.setDartSide { _, message, reply ->
            calls += JSONMethodCodec.INSTANCE.decodeMethodCall(message).let { "${it.method} ${it.arguments}" }
            // Every call gets the same success answer, so each test chooses one that fits the
            // prompt it expects.
            reply.reply(JSONMethodCodec.INSTANCE.encodeSuccessEnvelope(answer))
        }
        controller.start().postCreate(null)
        // The list keeps filling after return, so callers wait on it or on the server.
        return calls
    }

    @Test
    fun aForegroundRegistrationStoresTheKeyAndASignRequestIsPromptedSignedAndReported() {
        val dart = Dart()
        foreground(dart)
        server.pairings["pair-9"] = "bob"
        push("U2F", JSONObject().put("pairing_req_id", "pair-9").put("u2f_register_req",
            JSONObject().put("appId", server.url).put("registerRequests", JSONArray().put(JSONObject().put("challenge", "c-9")))))
        // In the foreground, registration reports to Dart as registrationFinished with [true].
        waitFor { dart.calls.isNotEmpty() }
        assertEquals(listOf(true), dart.arguments("registrationFinished"))
        val keyHandle = registerKey()
        // The stored entry value is the token that Dart's signPrompt answer has to echo as its
        // first element.
        val token = DatabaseHelper(context).getEntryValue(keyHandle)!!
        assertEquals("alice", DatabaseHelper(context).getEntryAccount(keyHandle))

        // The answer is the token, the approval flag and the number the user matched.
        val answering = Dart(mapOf("signPrompt" to listOf(token, true, "42")))
        foreground(answering)
        push("SIGN", signRequest(keyHandle, "prompt_number_matching" to true, "number_matching_length" to 2))
        waitFor { answering.arguments("signinFinished") != null }
        // The prompt gets the key handle, title, body and locale, then the number-matching flag
        // and length taken from the push.
        assertEquals(listOf(keyHandle, "Sign in", "Approve?", "fr", true, 2), answering.arguments("signPrompt"))
        // signinFinished gives Dart the approval and the matched number, and the server records
        // the request as approved.
        assertEquals(listOf(true, "42"), answering.arguments("signinFinished"))
        assertEquals("approved", server.signIns["req-1"])
    }

    @Test
    fun aBackgroundSignRequestPostsApproveAndDeclineWhoseIntentsAnswerItThroughMainActivity() {
        val keyHandle = registerKey()
        foreground(null)
        push("U2F", signRequest(keyHandle))
        // With no messenger the service posts a notification instead of calling Dart.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The action titles follow the push's "fr" locale: the first action declines and the
        // second approves.
        assertEquals(listOf("Refuser", "Accepter"), notification.actions.map { it.title.toString() })
        // the action icons are this app's, as the small icon is: the system draws them in another package
        assertEquals(listOf(context.packageName, context.packageName), notification.actions.map { it.getIcon().resPackage })
        // The approve action's pending intent carries the state, key handle and appId that
        // MainActivity needs to complete the sign-in.
        val approve = shadowOf(notification.actions[1].actionIntent).savedIntent
        assertEquals("approved", approve.getStringExtra("state"))
        assertEquals(keyHandle, approve.getStringExtra("handle"))
        assertEquals(server.url, approve.getStringExtra("appId"))

        // the approve action opens the app, which asks Dart for the biometric prompt first
        val calls = startFromNotification(approve, listOf("req-1", true))
        waitFor { server.signIns.isNotEmpty() }
        assertEquals(listOf("biometricsPrompt [$keyHandle]"), calls)
        assertEquals("approved", server.signIns["req-1"])
        // Answering the request also removes its notification.
        assertTrue(shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())

        server.signIns.clear()
        // The decline intent is handled by setup() alone, with no Dart side installed, and the
        // server records "denied".
        Robolectric.buildActivity(MainActivity::class.java, shadowOf(notification.actions[0].actionIntent).savedIntent).setup()
        waitFor { server.signIns.isNotEmpty() }
        assertEquals("denied", server.signIns["req-1"])
    }

    @Test
    fun inTheForegroundEachCategoryReachesItsHandlerAndMalformedJsonIsDropped() {
        val keyHandle = registerKey()
        // The device token sits in the preferences file that Flutter's shared_preferences plugin
        // uses, under its "flutter." key prefix.
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.deviceToken", "dt-1").commit()
        val dart = Dart(mapOf("signPromptSso" to true))
        foreground(dart)
        // Malformed JSON is dropped with no Dart call; the final count of five calls confirms
        // this.
        push("U2F", "{not json")
        push("UPGRADE", JSONObject().put("upgrade_req_id", "up-1").put("u2f_sign_req", signRequest(keyHandle).getJSONObject("u2f_sign_req")))
        // For this push Dart receives the message's own title and body plus the messageId and uid;
        // the "title" inside the JSON is not used.
        push("DVLS_PUSH", JSONObject().put("title", "ignored").put("uid", "ds-1"), "messageId" to "m-1")
        // These key values cannot be opened, so after Dart answers signPromptSso with true, the
        // unlock fails and ssoUnlockFailed arrives.
        push("ENCRYPTION_CONTEXT", JSONObject().put("username", "carol").put("authenticator_encrypted_private_key", "AAAA").put("client_public_key", "AAAA"))
        push("DELETE_ACCOUNT", JSONObject().put("username", "carol").put("code", "c-1"))
        // Four handled pushes plus the failed unlock make five calls.
        waitFor { dart.calls.size == 5 }
        // The upgrade is carried out on the server for the registered key's account.
        assertEquals("alice", server.upgrades["up-1"])
        assertEquals(listOf(true), dart.arguments("upgradeFinished"))
        assertEquals(listOf("Sign in", "Approve?", "fr", "m-1", "ds-1"), dart.arguments("showDvlsNotification"))
        // The arguments are username, title, body and locale, then number matching false with
        // length 0 when the push sets neither.
        assertEquals(listOf("carol", "Sign in", "Approve?", "fr", false, 0), dart.arguments("signPromptSso"))
        assertEquals(listOf("carol", "Sign in", "Approve?", "fr"), dart.arguments("deleteAccountPrompt"))
        // The calls arrive in delivery order, with the unlock failure coming last, after the
        // deletion prompt.
        assertEquals(listOf("upgradeFinished", "showDvlsNotification", "signPromptSso", "deleteAccountPrompt", "ssoUnlockFailed"),
            dart.calls.map { it.first.substringAfter(' ') })
    }

    @Test
    fun aTappedNumberMatchingRequestIsSignedWithDartsNumber() {
        val keyHandle = registerKey()
        val token = DatabaseHelper(context).getEntryValue(keyHandle)!!
        foreground(null)
        push("SIGN", signRequest(keyHandle, "prompt_number_matching" to true, "number_matching_length" to 3))
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // Tapping the notification body rather than an action opens the full signPrompt flow,
        // where the matched number is entered.
        val calls = startFromNotification(shadowOf(notification.contentIntent).savedIntent, listOf(token, true, "427"))
        waitFor { calls.size == 2 }
        assertEquals(listOf("signPrompt [$keyHandle, Sign in, Approve?, fr, true, 3]", "signinFinished [true, 427]"), calls)
        assertEquals("approved", server.signIns["req-1"])
        // The server records the number Dart returned for the request.
        assertEquals("427", server.numbers["req-1"])
    }

    @Test
    fun inTheBackgroundDeletionSsoAndServerPushesPostNotificationsThatMainActivityActsOn() {
        foreground(null)
        // the login service is this machine's stand-in, over HTTPS with its own certificate
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putBoolean("flutter.useDev", true).putString("flutter.devLucidUrl", server.secureHost).commit()
        // Replacing Fuel's global socket factory makes its HTTPS calls accept the local server's
        // own certificate.
        FuelManager.instance.socketFactory = server.trustingSocketFactory()
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        val deletion = JSONObject().put("username", "carol").put("code", "c-1")
        push("DELETE_ACCOUNT", deletion)
        // Deletion and SSO notifications use id 0, so each later push here replaces the one shown
        // before it.
        assertEquals("Account deletion request", notifications.getNotification(0).extras.getString("android.title"))
        // the system refuses a notification without a small icon
        assertNotNull(notifications.getNotification(0).smallIcon)

        // Once an entry exists for this account, the next deletion push produces a notification
        // whose tap intent carries the deletion JSON.
        DatabaseHelper(context).addEntry("carol", "sso", "")
        push("DELETE_ACCOUNT", deletion)
        val deleteIntent = shadowOf(notifications.getNotification(0).contentIntent).savedIntent
        // The DELETE_ACCOUNT flag in that JSON is what biometricPrompt maps to the delete-account
        // prompt.
        assertTrue(JSONObject(deleteIntent.getStringExtra("deleteAccountJson")!!).getBoolean("DELETE_ACCOUNT"))
        assertEquals(listOf("biometricsPromptDeleteAccount null"), startFromNotification(deleteIntent, true))
        waitFor { server.deletions.isNotEmpty() }
        // Dart answered true, so the server records the deletion as approved under the username.
        assertEquals("approved", server.deletions["carol"])

        // the authenticator's private key is sealed with the device key; the browser key is sealed for it
        val deviceKey = generateKey(32u)
        val authenticator = generateKeypair()
        val client = generateKeypair()
        val browserKey = generateKey(32u)
        val base64 = java.util.Base64.getEncoder()
        context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
            .putString("flutter.deviceKey", base64.encodeToString(deviceKey)).commit()
        push("ENCRYPTION_CONTEXT", JSONObject().put("username", "carol").put("authn_code", "an-1")
            .put("authenticator_encrypted_private_key", base64.encodeToString(encrypt(authenticator.privateKey, deviceKey)))
            .put("encrypted_browser_key", base64.encodeToString(encryptAsymmetric(browserKey, authenticator.publicKey)))
            .put("client_public_key", base64.encodeToString(client.publicKey)))
        val ssoIntent = shadowOf(notifications.getNotification(0).contentIntent).savedIntent
        // the tapped SSO notification asks Dart for the SSO prompt, and the unlock reaches the login service
        assertEquals(listOf("biometricsPromptSso carol"), startFromNotification(ssoIntent, true))
        waitFor { server.unlocks.isNotEmpty() }
        // The unlock is recorded under the push's authn_code and carries workspaceVersion and the
        // resealed browser key.
        val unlock = server.unlocks.getValue("an-1")
        assertEquals("1.0.0", unlock.getString("workspaceVersion"))
        // Only the client's private key recovers the original browser key bytes.
        assertArrayEquals(browserKey, decryptAsymmetric(java.util.Base64.getDecoder().decode(unlock.getString("browserKey")), client.privateKey))

        push("DVLS_PUSH", JSONObject().put("title", "Shared"), "messageId" to "m-2")
        // The DVLS notification uses id 1, and its tap intent carries the push's messageId as
        // remoteMessageId.
        assertEquals("m-2", shadowOf(notifications.getNotification(1).contentIntent).savedIntent.getStringExtra("remoteMessageId"))
    }

    @Test
    fun pushApprovalHandlerRefusesWhatItCannotSignAndClassifiesPromptResults() {
        val keyHandle = registerKey()
        // process returns false for unparseable JSON, an unknown key handle and a request without
        // a challenge, and the server is never contacted for these.
        assertFalse(PushApprovalHandler.process(context, "{not json", true))
        assertFalse(PushApprovalHandler.process(context, signRequest("unknown-handle").toString(), true))
        val notSign = signRequest(keyHandle).apply { getJSONObject("u2f_sign_req").remove("challenge") }
        assertFalse(PushApprovalHandler.process(context, notSign.toString(), true))
        assertTrue(server.signIns.isEmpty())
        // A valid request for a registered key is signed and recorded as approved.
        assertTrue(PushApprovalHandler.process(context, signRequest(keyHandle).toString(), true))
        assertEquals("approved", server.signIns["req-1"])

        // biometricPrompt picks the Dart method and its arguments from the JSON: the key handle
        // list for a sign request and null for a deletion.
        assertEquals(Pair("biometricsPrompt", listOf(keyHandle)), PushApprovalHandler.biometricPrompt(signRequest(keyHandle).toString()))
        assertEquals(Pair("biometricsPromptDeleteAccount", null), PushApprovalHandler.biometricPrompt("{\"DELETE_ACCOUNT\":true}"))
        // A non-empty request id with Boolean true is AUTHENTICATED. The string "true" is
        // CANCELLED because only a real Boolean approves, an empty id is UNAVAILABLE, and a bare
        // false is CANCELLED.
        assertEquals(PushApprovalHandler.PromptOutcome.AUTHENTICATED, PushApprovalHandler.promptOutcome(listOf("r1", true)))
        assertEquals(PushApprovalHandler.PromptOutcome.CANCELLED, PushApprovalHandler.promptOutcome(listOf("r1", "true")))
        assertEquals(PushApprovalHandler.PromptOutcome.UNAVAILABLE, PushApprovalHandler.promptOutcome(listOf("", true)))
        assertEquals(PushApprovalHandler.PromptOutcome.CANCELLED, PushApprovalHandler.promptOutcome(false))
    }
}
