// Stand-in for the Firebase Database Flutter plugin's generated (Pigeon) Dart-side API (not served): the reply to a call.
package io.flutter.plugins.firebase.database

/** An error the Dart side answered with. */
class FlutterError(val code: String, override val message: String?, val details: Any?) : Throwable(message)

object FirebaseDatabaseFlutterApi {
    /** [code, message, details] is Dart's error; another list is success; anything else means channelName reached no Dart handler. */
    @JvmStatic
    fun a(callback: (Result<Unit>) -> Unit, channelName: String, reply: Any?) {
        if (reply !is List<*>) {
            callback(Result.failure(FlutterError("channel-error", "Unable to establish connection on channel: '$channelName'.", "")))
        } else if (reply.size > 1) {
            callback(Result.failure(FlutterError(reply[0] as String, reply[1] as String?, reply[2])))
        } else {
            callback(Result.success(Unit))
        }
    }
}
