/*
 * Hosts the Dart UI and bridges it to native code over method channels. configureFlutterEngine
 * registers one MethodCallDispatcher for each name in CHANNELS, with its list index as kind, and
 * MultiplexAdapter on the engine channel; it also keeps the push and slauth channels for calling
 * Dart. Notification extras arrive through onPostCreate and onNewIntent and go to actOnExtras,
 * which may ask Dart for a prompt and then answers the push request off the main thread.
 */
package net.garlanor.authenticator

import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import android.util.Log
import app.dispatch.MultiplexAdapter
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the Dart UI. Each channel's calls go through MethodCallDispatcher to the handler of its
 * kind; the extras of the notifications PushNotificationService posts are passed on to Dart.
 */
class MainActivity : FlutterActivity() {
    /**
     * Both stay null until configureFlutterEngine runs; until then, calls made through them with
     * ?. are skipped.
     */
    private var pushChannel: MethodChannel? = null
    private var slauthChannel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        // The list index is the kind, so reordering CHANNELS changes the kind each channel is
        // dispatched with; slauth is 0 and push is 1.
        CHANNELS.forEachIndexed { kind, name ->
            MethodChannel(messenger, name).setMethodCallHandler(MethodCallDispatcher(this, kind))
        }
        MethodChannel(messenger, ENGINE_CHANNEL).setMethodCallHandler(MultiplexAdapter(0, this, flutterEngine))
        // Second channel objects on the push and slauth names, used only to call Dart; no handler
        // is set on them, so Dart's calls still reach the dispatchers.
        pushChannel = MethodChannel(messenger, CHANNELS[1])
        slauthChannel = MethodChannel(messenger, CHANNELS[0])
        // Lets the service reach Dart while this engine lives; cleanUpFlutterEngine sets it back
        // to null before the superclass tears the engine down.
        PushNotificationService.binaryMessenger = messenger
    }

    override fun cleanUpFlutterEngine(flutterEngine: FlutterEngine) {
        PushNotificationService.binaryMessenger = null
        super.cleanUpFlutterEngine(flutterEngine)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actOnExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        actOnExtras(intent)
    }

    /**
     * A DVLS notification that was tapped is shown by Dart, as it is when it arrives in the foreground.
     * A push request's notification (tapped, or its approve action) asks Dart for the biometric
     * prompt and answers the request with its outcome; the decline action answers it at once.
     * A malformed request is dropped, as processMethodCall drops Dart's.
     */
    private fun actOnExtras(intent: Intent?) {
        val extras = intent?.extras ?: return
        // Forwards title, body, locale, id and uid to Dart in that order; the request handling
        // below still runs for the same extras.
        if (extras.containsKey("remoteMessageId")) {
            pushChannel?.invokeMethod("showDvlsNotification", listOf(extras.getString("remoteMessageTitle"),
                extras.getString("remoteMessageBody"), extras.getString("remoteMessageLocale"),
                extras.getString("remoteMessageId"), extras.getString("remoteMessageUid")))
        }
        try {
            // A JSONException from a malformed request is logged and the request dropped, instead
            // of crashing the activity.
            answerRequest(extras)
        } catch (e: JSONException) {
            Log.e("AUTHENTICATOR", "Malformed push request dropped: " + e.message)
        }
    }

    @Throws(JSONException::class)
    private fun answerRequest(extras: Bundle) {
        // The first extra present wins: message, then ssoJson, then deleteAccountJson, then req
        // wrapped in an object with u2f_sign_req and auth_req_id. With none of them there is no
        // request, and nothing happens.
        val message = extras.getString("message") ?: extras.getString("ssoJson") ?: extras.getString("deleteAccountJson")
            ?: extras.getString("req")?.let { JSONObject().put("u2f_sign_req", JSONObject(it)).put("auth_req_id", extras.getString("auth_req_id")).toString() }
            ?: return
        if (extras.containsKey("notificationId")) {
            // Removes the notification that carried the request, since the request is being
            // answered now.
            getSystemService(NotificationManager::class.java).cancel(extras.getInt("notificationId"))
        }
        // A declined action answers false at once and never prompts.
        if (extras.getString("state") == "declined") return answerPush(message, false)
        // Number matching also needs req, so a matching flag on a message-only request takes the
        // biometric path.
        if (extras.getBoolean("isNumberMatching") && extras.containsKey("req")) return signWithNumber(extras)
        // biometricPrompt gives the method name and arguments to invoke on Dart; a JSONException
        // it throws reaches actOnExtras.
        val (method, arguments) = PushApprovalHandler.biometricPrompt(message)
        askDart(method, arguments) { result ->
            when (PushApprovalHandler.promptOutcome(result)) {
                PushApprovalHandler.PromptOutcome.AUTHENTICATED -> answerPush(message, true)
                PushApprovalHandler.PromptOutcome.CANCELLED -> answerPush(message, false)
                PushApprovalHandler.PromptOutcome.UNAVAILABLE -> {}
            }
        }
    }

    /**
     * A number-matching sign request, as the service's foreground path answers it: Dart's sign
     * prompt gives [entry value, accepted, number]; an empty entry value sends nothing.
     */
    private fun signWithNumber(extras: Bundle) {
        askDart("signPrompt", listOf(extras.getString("handle"), extras.getString("remoteMessageTitle"), extras.getString("remoteMessageBody"),
            extras.getString("remoteMessageLocale"), true, extras.getInt("numberMatchingLength"))) { result ->
            val values = result as List<*>
            val entryValue = values[0] as String
            val isAccepted = values[1] as Boolean
            val numberMatchingValue = if (values.size == 3) values[2] as String else null
            // Signing runs on a background thread; the completion is sent to Dart on the UI
            // thread, where platform channel calls belong.
            if (entryValue.isNotEmpty()) Thread {
                // The !! operators require the req, auth_req_id and appId extras; if any is
                // missing, the background thread throws.
                SlauthHelper().sign(extras.getString("req")!!, extras.getString("auth_req_id")!!, extras.getString("appId")!!,
                    entryValue, isAccepted, numberMatchingValue)
                runOnUiThread { slauthChannel?.invokeMethod("signinFinished", listOf(isAccepted, numberMatchingValue)) }
            }.start()
        }
    }

    private fun askDart(method: String, arguments: Any?, answer: (Any?) -> Unit) {
        slauthChannel?.invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) = answer(result)

            // Errors and a missing Dart handler are ignored, so answer runs only on success.
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}

            override fun notImplemented() {}
        })
    }

    /** The answer waits on the server, so it is sent off the main thread. */
    private fun answerPush(message: String, accepted: Boolean) {
        Thread { PushApprovalHandler.process(applicationContext, message, accepted) }.start()
    }

    companion object {
        /** Channel names by MethodCallDispatcher kind. */
        val CHANNELS = listOf(
            "net.garlanor.authenticator/slauth",
            "net.garlanor.authenticator/push",
            "net.garlanor.authenticator/route",
            "net.garlanor.authenticator/dispatch",
            "net.garlanor.authenticator/main",
        )

        /** The channel whose calls MultiplexAdapter routes to onChannelCall. */
        const val ENGINE_CHANNEL = "net.garlanor.authenticator/engine"

        /**
         * Like handleMethodCall, routeMethodCall and dispatchMethodCall, it answers every call
         * with notImplemented.
         */
        @JvmStatic
        fun onChannelCall(activity: MainActivity, engine: FlutterEngine, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

        /** The push channel: Dart's own push answers go through PushApprovalHandler. */
        @JvmStatic
        fun processMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) {
            // Only process, biometricPrompt and promptOutcome are handled here; every other method
            // falls through to notImplemented.
            when (call.method) {
                "process" -> {
                    // Arguments must be [message, accepted]; the result goes back to Dart on the
                    // UI thread once process returns.
                    val arguments = call.arguments as List<*>
                    Thread {
                        val signed = PushApprovalHandler.process(activity.applicationContext, arguments[0] as String, arguments[1] as Boolean)
                        activity.runOnUiThread { result.success(signed) }
                    }.start()
                }
                "biometricPrompt" -> try {
                    result.success(PushApprovalHandler.biometricPrompt(call.arguments as String).toList())
                } catch (e: JSONException) {
                    result.error("malformed", e.message, null)
                }
                "promptOutcome" -> result.success(PushApprovalHandler.promptOutcome(call.arguments).name)
                else -> answerMethodCall(activity, call, result)
            }
        }

        @JvmStatic
        fun routeMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

        @JvmStatic
        fun dispatchMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

        /** Calls that no native feature answers. */
        @JvmStatic
        fun answerMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            result.notImplemented()
    }
}
