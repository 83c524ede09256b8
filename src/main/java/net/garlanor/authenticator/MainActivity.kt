package net.garlanor.authenticator

import android.content.Intent
import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Hosts the Dart UI. Each channel's calls go through MethodCallDispatcher to the handler of its
 * kind; the extras of the notifications PushNotificationService posts are passed on to Dart.
 */
class MainActivity : FlutterActivity() {
    private var pushChannel: MethodChannel? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        CHANNELS.forEachIndexed { kind, name ->
            MethodChannel(messenger, name).setMethodCallHandler(MethodCallDispatcher(this, kind))
        }
        pushChannel = MethodChannel(messenger, CHANNELS[1])
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        actOnExtras(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        actOnExtras(intent)
    }

    /** A DVLS notification that was tapped is shown by Dart, as it is when it arrives in the foreground. */
    private fun actOnExtras(intent: Intent?) {
        val extras = intent?.extras ?: return
        if (extras.containsKey("remoteMessageId")) {
            pushChannel?.invokeMethod("showDvlsNotification", listOf(extras.getString("remoteMessageTitle"),
                extras.getString("remoteMessageBody"), extras.getString("remoteMessageLocale"),
                extras.getString("remoteMessageId"), extras.getString("remoteMessageUid")))
        }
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

        @JvmStatic
        fun handleMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

        @JvmStatic
        fun processMethodCall(activity: MainActivity, call: MethodCall, result: MethodChannel.Result) =
            answerMethodCall(activity, call, result)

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
