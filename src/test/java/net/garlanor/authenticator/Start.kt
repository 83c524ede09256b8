/*
 * Starts MainActivity from the launcher intent and passes one JSON-encoded method call into its
 * Flutter engine as if it came from Dart. The channel and method default to the first of
 * MainActivity.CHANNELS and "ping", and the test prints rather than asserts.
 */
package net.garlanor.authenticator

import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import java.nio.charset.StandardCharsets
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The start command (README): MainActivity from the manifest's launcher intent under Robolectric,
 * one method call from the Dart side (-Dchannel, -Dmethod), and what came back.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(MainActivity::class.java, context.packageManager.getLaunchIntentForPackage(context.packageName)).setup().get()
        val channel = System.getProperty("channel", MainActivity.CHANNELS[0])
        val call = MethodCall(System.getProperty("method", "ping"), null)
        println("MainActivity started; Dart calls ${call.method} on $channel")
        // A null reply means no handler answered, which is printed as notImplemented.
        activity.flutterEngine.dartExecutor.handleMessageFromDart(channel, JSONMethodCodec.INSTANCE.encodeMethodCall(call)) { reply ->
            println("reply: " + (reply?.let { StandardCharsets.UTF_8.decode(it).toString() } ?: "notImplemented"))
        }
    }
}
