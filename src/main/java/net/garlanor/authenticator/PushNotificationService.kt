/*
 * Receives Firebase push messages and turns them into sign-in, device registration, SSO unlock,
 * account deletion, upgrade and DVLS handling. onMessageReceived picks a handler from the data's
 * category and from the request key inside the message JSON. When isApplicationInTheBackground
 * returns false, a handler passes the request to Flutter through a MethodChannel call posted on
 * the main looper. Otherwise it builds a local notification whose intents carry the request into
 * MainActivity. The companion binaryMessenger is the shared link to Flutter, and Flutter's replies
 * (sign, delete, SSO unlock) lead back into SlauthHelper calls. Every notification here uses the
 * same channel id, and sign notifications take their id and pending-intent request codes from
 * auth_req_id.
 */
package net.garlanor.authenticator

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import com.github.kittinunf.fuel.core.isSuccessful
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.irozon.sneaker.Sneaker
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import net.garlanor.authenticator.helpers.ApplicationHelper
import net.garlanor.authenticator.helpers.DatabaseHelper
import net.garlanor.authenticator.helpers.HttpHelper
import net.garlanor.slauth.WebRequest
import org.json.JSONException
import org.json.JSONObject
import storage.LocalStorage
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Stateless apart from the companion; each handler builds its helpers and channels fresh per
 * message, so nothing carries over between pushes except preferences, the database and posted
 * notifications.
 */
class PushNotificationService : FirebaseMessagingService() {
    companion object {
        /**
         * This class only reads binaryMessenger; whether it is null picks the branch in
         * onMessageReceived. The prepare methods dereference it with !! when building channels,
         * while notifyUpgradeFinished and notifySsoUnlockFailed simply return when it is null.
         */
        var binaryMessenger: BinaryMessenger? = null

        /** The login service: the dev one, or the devLucidUrl setting, while useDev is on. */
        @JvmStatic
        fun lucidUrl(context: Context): String {
            // The keys carry the "flutter." prefix because the Flutter shared_preferences plugin
            // writes them into this file under that prefix; the Dart-side name useDev is read here
            // as flutter.useDev.
            val sharedPreferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            return if (sharedPreferences.getBoolean("flutter.useDev", false)) {
                val devLucidUrl = sharedPreferences.getString("flutter.devLucidUrl", "")
                // devLucidUrl is stored as a bare host and only gets the https scheme added here;
                // a missing or empty value falls back to the fixed dev host rather than failing.
                if (!devLucidUrl.isNullOrEmpty()) {
                    "https://$devLucidUrl"
                } else {
                    "https://login-dev.example"
                }
            } else {
                "https://login.example"
            }
        }

        /**
         * Run on the main thread once a push has been answered over channel: the alerts that the
         * push flow put up over the activity are taken down and forgotten.
         */
        @JvmStatic
        fun invokePushNotification(
            channel: MethodChannel,
            sneaker: Ref.ObjectRef<*>,
            progressSneaker: Ref.ObjectRef<*>,
            tokenSneaker: Ref.ObjectRef<*>,
            apnsSneaker: Ref.ObjectRef<*>,
            deleteAccountSneaker: Ref.ObjectRef<*>
        ) {
            // Each Sneaker still shown is detached from its targetView before its reference is
            // cleared, so the alert leaves the screen and later code sees null; refs that already
            // hold null are only cleared. The channel argument is not touched.
            for (alert in listOf(sneaker, progressSneaker, tokenSneaker, apnsSneaker, deleteAccountSneaker)) {
                (alert.element as Sneaker?)?.let { shown -> shown.targetView?.removeView(shown.getView()) }
                // The star-projected ObjectRef<*> cannot be assigned to, so it is cast to
                // ObjectRef<Any?> just to write null.
                @Suppress("UNCHECKED_CAST")
                (alert as Ref.ObjectRef<Any?>).element = null
            }
        }
    }

    override fun onNewToken(token: String) {
        print(token)
    }

    /**
     * Routes each push by category. A message needs both a non-null "message" entry and a
     * "category" key, otherwise it is dropped with no notification. The two branches differ: with
     * a messenger, empty data returns early, registration requests are recognised, and JSON parse
     * errors are caught.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (binaryMessenger == null) {
            if (remoteMessage.data["message"] != null && remoteMessage.data.containsKey("category")) {
                if (remoteMessage.data["category"] != null) {
                    // Fixed categories go to their own handler; every other category value is
                    // treated as a possible U2F sign request found inside the message JSON.
                    when (remoteMessage.data["category"]) {
                        "DVLS_PUSH" -> prepareNotificationPushDvls(remoteMessage.data)
                        "ENCRYPTION_CONTEXT" -> prepareNotificationPushEncryptionContext(remoteMessage.data)
                        "UPGRADE" -> {
                            val json = JSONObject(remoteMessage.data["message"]!!)
                            prepareNotificationPushUpgrade(json, remoteMessage.data)
                        }
                        "DELETE_ACCOUNT" -> prepareNotificationPushDeleteAccount(remoteMessage.data)
                        else -> {
                            // Without a messenger only u2f_sign_req is looked for, so a
                            // registration request arriving in this state is ignored.
                            val json = JSONObject(remoteMessage.data["message"]!!)
                            if (json.has("u2f_sign_req")) {
                                prepareNotificationPush2Fa(json, remoteMessage.data)
                            }
                        }
                    }
                } else {
                    val json = JSONObject(remoteMessage.data["message"]!!)
                    if (json.has("u2f_sign_req")) {
                        prepareNotificationPush2Fa(json, remoteMessage.data)
                    }
                }
            }
        } else {
            // Empty data carries nothing to dispatch, so it returns before any parsing.
            if (remoteMessage.data.isEmpty()) {
                return
            }
            // JSONException from any parse in this branch, including inside the handlers, is
            // swallowed here and the push is dropped quietly.
            try {
                if (remoteMessage.data["message"] != null && remoteMessage.data.containsKey("category")) {
                    if (remoteMessage.data["category"] != null) {
                        when (remoteMessage.data["category"]) {
                            "DVLS_PUSH" -> prepareNotificationPushDvls(remoteMessage.data)
                            "ENCRYPTION_CONTEXT" -> prepareNotificationPushEncryptionContext(remoteMessage.data)
                            "UPGRADE" -> {
                                val json = JSONObject(remoteMessage.data["message"]!!)
                                prepareNotificationPushUpgrade(json, remoteMessage.data)
                            }
                            "DELETE_ACCOUNT" -> prepareNotificationPushDeleteAccount(remoteMessage.data)
                            else -> {
                                val json = JSONObject(remoteMessage.data["message"]!!)
                                // Registration is tested before signing, so a message holding both
                                // u2f_register_req and u2f_sign_req is handled only as a
                                // registration.
                                if (json.has("u2f_register_req")) {
                                    prepareRegisterNotificationPush2Fa(json)
                                } else if (json.has("u2f_sign_req")) {
                                    prepareNotificationPush2Fa(json, remoteMessage.data)
                                }
                            }
                        }
                    } else {
                        val json = JSONObject(remoteMessage.data["message"]!!)
                        if (json.has("u2f_register_req")) {
                            prepareRegisterNotificationPush2Fa(json)
                        } else if (json.has("u2f_sign_req")) {
                            prepareNotificationPush2Fa(json, remoteMessage.data)
                        }
                    }
                }
            } catch (err: JSONException) { }
        }
    }

    /**
     * Handles a sign request. It reads the key handle and the number-matching options, then asks
     * WebRequest whether the payload is a sign request; anything else is dropped. In the
     * foreground it asks Flutter through signPrompt and signs with the entry value Flutter
     * returns. In the background it only shows a notification, and only when the database holds an
     * entry for the key handle.
     */
    private fun prepareNotificationPush2Fa(json: JSONObject, data: Map<String, String>) {
        val jsonSign = json.getJSONObject("u2f_sign_req")

        // Kept as Any? so that absent options reach Flutter as null instead of a default.
        var keyHandle: Any? = null
        var promptNumberMatching: Any? = null
        var numberMatchingLength: Any? = null

        if (jsonSign.has("registeredKeys")) {
            // Only the first registered key is consulted; any further keys in the array are not
            // read.
            val keysObj = jsonSign.getJSONArray("registeredKeys").get(0)
            if ((keysObj as JSONObject).has("keyHandle")) {
                keyHandle = keysObj.get("keyHandle")
            }
        }

        if (json.has("prompt_number_matching")) {
            promptNumberMatching = json.getBoolean("prompt_number_matching")
        }
        if (json.has("number_matching_length")) {
            numberMatchingLength = json.getInt("number_matching_length")
        }

        val request = WebRequest(jsonSign.toString())
        val isSign = request.isSign

        if (isSign) {
            if (!ApplicationHelper().isApplicationInTheBackground()) {
                // invokeMethod has to run on the platform main thread, while Firebase delivers
                // onMessageReceived off it, hence the post to the main looper.
                val channel = MethodChannel(binaryMessenger!!, "net.garlanor.authenticator/slauth")
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(
                    Runnable {
                        channel.invokeMethod(
                            "signPrompt",
                            listOf(
                                keyHandle,
                                data["title"],
                                data["body"],
                                data["locale"],
                                promptNumberMatching,
                                numberMatchingLength
                            ),
                            object : MethodChannel.Result {
                                override fun success(result: Any?) {
                                    // Flutter replies with [entryValue, isAccepted] or
                                    // [entryValue, isAccepted, numberMatchingValue]; a two-item
                                    // list leaves the matching value null.
                                    val values = result as List<*>
                                    val entryValue = values[0] as String
                                    val isAccepted = values[1] as Boolean
                                    val numberMatchingValue = if (values.size == 3) values[2] as String else null
                                    // An empty entry value means Flutter had no usable entry:
                                    // nothing is signed and signinFinished is not sent.
                                    if (entryValue.isNotEmpty()) {
                                        SlauthHelper().sign(
                                            jsonSign.toString(),
                                            json.get("auth_req_id").toString(),
                                            jsonSign.get("appId").toString(),
                                            entryValue,
                                            isAccepted,
                                            numberMatchingValue
                                        )
                                        // signinFinished is sent once SlauthHelper.sign returns,
                                        // whatever it returned, echoing the choice and the
                                        // matching value back to Flutter.
                                        channel.invokeMethod("signinFinished", listOf(isAccepted, numberMatchingValue))
                                    }
                                }

                                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                    Log.i("ERROR", "")
                                }

                                override fun notImplemented() {}
                            }
                        )
                    }
                )
            } else {
                val databaseHelper = DatabaseHelper(this)
                // The stored entry is looked up only to decide between a sign notification and the
                // error notification; its value is not passed on.
                val keyEntryValueDevice = databaseHelper.getEntryValue(keyHandle.toString())

                if (keyEntryValueDevice != null) {

                    val message = data["message"]
                    val title = data["title"]
                    val body = data["body"]
                    val locale = data["locale"]

                    // Missing options become false and 0 here, which override notificationPush's
                    // own default length of 2.
                    val entryNumberMatching = promptNumberMatching as Boolean? ?: false
                    val entryNumberMatchingLength = numberMatchingLength as Int? ?: 0
                    // The raw message string is passed on, so notificationPush parses it again to
                    // find u2f_sign_req and build the intent extras.
                    this.notificationPush(message, title, body, locale, false, entryNumberMatching, entryNumberMatchingLength)
                } else {
                    // No stored entry for this key handle, so the user gets the fixed "Entry
                    // deleted in app" notification instead of a prompt.
                    this.notificationPushError()
                }
            }
        }
    }

    /**
     * Handles an account deletion request. In the foreground Flutter shows deleteAccountPrompt and
     * its answer goes to handleDeleteAccount. In the background a notification is shown only if
     * getEntrySso reports an SSO entry for the username; otherwise accountDeletionError is shown.
     */
    private fun prepareNotificationPushDeleteAccount(data: Map<String, String>) {
        val message = data["message"]
        // No try here: a malformed message throws out to onMessageReceived.
        val json = JSONObject(message)
        // Starts as the empty string, so a missing username is sent to Flutter and to getEntrySso
        // as "".
        var username: Any? = ""
        if (json.has("username")) {
            username = json.getString("username")
        }

        if (!ApplicationHelper().isApplicationInTheBackground()) {
            val channel = MethodChannel(binaryMessenger!!, "net.garlanor.authenticator/slauth")
            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(
                Runnable {
                    channel.invokeMethod(
                        "deleteAccountPrompt",
                        listOf(username, data["title"], data["body"], data["locale"]),
                        object : MethodChannel.Result {
                            override fun success(result: Any?) {
                                val isConfirmed = result as Boolean
                                // Called for both answers; handleDeleteAccount receives
                                // isConfirmed, so a refusal is passed on to SlauthHelper too.
                                handleDeleteAccount(json, applicationContext, isConfirmed)
                            }

                            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                Log.i("ERROR", "")
                            }

                            override fun notImplemented() {}
                        }
                    )
                }
            )
        } else {
            val databaseHelper = DatabaseHelper(this)

            val accountEntrySso = databaseHelper.getEntrySso((username as String?).orEmpty())

            if (accountEntrySso) {
                // This marker key makes notificationPush put the deleteAccount extras on the
                // intent, so the re-serialised JSON is passed rather than the raw message.
                json.put("DELETE_ACCOUNT", true)

                val title = data["title"]
                val body = data["body"]
                val locale = data["locale"]
                this.notificationPush(json.toString(), title, body, locale)
            } else {
                accountDeletionError()
            }
        }
    }

    /**
     * Handles a DVLS notification. Each field is taken from the top-level data first and from the
     * message JSON second; datasourceId also falls back to "uid" and locale is read only from the
     * data. Example: data {title: "A", message: {"body": "B", "uid": "7"}} yields title "A", body
     * "B", datasourceId "7" and locale null.
     */
    private fun prepareNotificationPushDvls(data: Map<String, String>) {
        var title: Any? = null
        var body: Any? = null
        var locale: Any? = null
        var messageId: Any? = null
        var datasourceId: Any? = null

        try {
            // Without a "message" entry json is null and only top-level keys count; a malformed
            // message throws here and the catch below drops the whole push.
            val json = if (data.containsKey("message")) JSONObject(data["message"]!!) else null

            if (data.containsKey("title")) {
                title = data["title"]
            } else if (json?.has("title") == true) {
                // as? String turns a non-string JSON value, such as a number, into null rather
                // than throwing.
                title = json.get("title") as? String
            }
            if (data.containsKey("body")) {
                body = data["body"]
            } else if (json?.has("body") == true) {
                body = json.get("body") as? String
            }
            if (data.containsKey("locale")) {
                locale = data["locale"]
            }
            if (data.containsKey("messageId")) {
                messageId = data["messageId"]
            } else if (json?.has("messageId") == true) {
                messageId = json.get("messageId") as? String
            }
            if (data.containsKey("datasourceId")) {
                datasourceId = data["datasourceId"]
            } else if (json?.has("datasourceId") == true) {
                datasourceId = json.get("datasourceId") as? String
            } else if (json?.has("uid") == true) {
                datasourceId = json.get("uid") as? String
            }

            // In the foreground Flutter receives the five values on the push channel with no
            // result callback, so nothing waits on Flutter here.
            if (!ApplicationHelper().isApplicationInTheBackground()) {
                val channel = MethodChannel(
                    binaryMessenger!!,
                    "net.garlanor.authenticator/push"
                )
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(
                    Runnable {
                        channel.invokeMethod(
                            "showDvlsNotification",
                            listOf(title, body, locale, messageId, datasourceId)
                        )
                    }
                )
            } else {
                // At this point each value is either a String or null, so these casts hold.
                showNotificationPushDvls(title as String?, body as String?, locale as String?, messageId as String?, datasourceId as String?)
            }

        } catch (e: JSONException) { }
    }

    /**
     * Handles an SSO encryption-context push. In the background a notification is shown only when
     * getEntrySso reports an entry for the username. In the foreground the flutter.isPairingSso
     * flag chooses between finishing a pairing at once and asking through signPromptSso. Both
     * foreground paths end in handlePushSsoNotification, which does its work on a separate thread.
     */
    private fun prepareNotificationPushEncryptionContext(data: Map<String, String>) {
        val message = data["message"]
        // onMessageReceived only calls this after checking that "message" is non-null, which the
        // !! relies on.
        val json = JSONObject(message!!)
        if (!ApplicationHelper().isApplicationInTheBackground()) {
            val channel = MethodChannel(binaryMessenger!!, "net.garlanor.authenticator/slauth")

            val sp = this.applicationContext.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            // Set by the Flutter side while an SSO pairing is under way; the push then needs no
            // user prompt.
            val isPairingSso = sp.getBoolean("flutter.isPairingSso", false)
            if (isPairingSso) {
                var username: Any? = ""
                if (json.has("username")) {
                    username = json.getString("username")
                }

                // Unlocking is forced true. Because the work runs on its own thread,
                // registrationSsoFinished below is posted without waiting for it to finish.
                this.handlePushSsoNotification(json, this.applicationContext, true)

                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(
                    Runnable {
                        channel.invokeMethod("registrationSsoFinished", username)
                    }
                )
            } else {
                var username: Any? = ""
                if (json.has("username")) {
                    username = json.getString("username")
                }

                var promptNumberMatching = false
                if (json.has("prompt_number_matching")) {
                    promptNumberMatching = json.getBoolean("prompt_number_matching")
                }

                var numberMatchingLength = 0
                if (json.has("number_matching_length")) {
                    numberMatchingLength = json.getInt("number_matching_length")
                }

                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post(
                    Runnable {
                        channel.invokeMethod(
                            "signPromptSso",
                            listOf(
                                username,
                                data["title"],
                                data["body"],
                                data["locale"],
                                promptNumberMatching,
                                numberMatchingLength
                            ),
                            object : MethodChannel.Result {
                                override fun success(result: Any?) {
                                    // true leads to registerOrSignSso; false leads to the denial
                                    // POST in handlePushSsoNotificationBlocking.
                                    val isUnlocking = result as Boolean
                                    handlePushSsoNotification(json, applicationContext, isUnlocking)
                                }

                                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                                    Log.i("ERROR", "")
                                }

                                override fun notImplemented() {}
                            }
                        )
                    }
                )
            }
        } else {
            // The background path needs no messenger; it only decides which notification to show.
            val databaseHelper = DatabaseHelper(this)
            val username: String
            if (json.has("username")) {
                username = json.getString("username")
            } else {
                username = ""
            }

            val accountEntrySso = databaseHelper.getEntrySso(username)

            if (accountEntrySso) {
                val message = data["message"]
                val title = data["title"]
                val body = data["body"]
                val locale = data["locale"]

                // The raw message is passed; notificationPush recognises it as SSO through its
                // non-null authenticator_encrypted_private_key and adds the ssoJson extras.
                this.notificationPush(message, title, body, locale)
            } else {
                this.notificationPushError()
            }
        }
    }

    /**
     * Handles an upgrade request without prompting and without the foreground check. Every early
     * return reports false, and the final result from signUpgrade is reported as it is; both go
     * through notifyUpgradeFinished, which sends nothing when there is no messenger.
     */
    private fun prepareNotificationPushUpgrade(json: JSONObject, data: Map<String, String>) {
        if (!json.has("u2f_sign_req") || !json.has("upgrade_req_id")) {
            notifyUpgradeFinished(false)
            return
        }

        val jsonSign = json.getJSONObject("u2f_sign_req")
        val requestId = json.getString("upgrade_req_id")
        // optString yields "" for a missing appId, which is why the check below tests isEmpty
        // rather than null.
        val appId = jsonSign.optString("appId")
        val keyHandle = if (!jsonSign.has("registeredKeys")) {
            null
        } else {
            // As in the sign path, only the first registered key is used.
            val keysObj = jsonSign.getJSONArray("registeredKeys").get(0) as JSONObject
            if (keysObj.has("keyHandle")) {
                keysObj.getString("keyHandle")
            } else {
                null
            }
        }

        val request = WebRequest(jsonSign.toString())
        // Three conditions must hold to go on: WebRequest sees a sign request, a key handle was
        // found and appId is non-empty.
        if (!request.isSign || keyHandle == null || appId.isEmpty()) {
            notifyUpgradeFinished(false)
            return
        }

        val database = DatabaseHelper(this)
        val entryValue = database.getEntryValue(keyHandle)
        // The entry value and the account are both looked up by the same key handle; either one
        // missing or empty aborts with false.
        val clientIdentifier = database.getEntryAccount(keyHandle)

        if (entryValue.isNullOrEmpty() || clientIdentifier.isNullOrEmpty()) {
            notifyUpgradeFinished(false)
            return
        }

        val sharedPreferences = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        // An unset device token is sent as the empty string rather than null.
        val deviceToken = sharedPreferences.getString("flutter.deviceToken", "").orEmpty()
        val isUpgraded = SlauthHelper().signUpgrade(
            jsonSign.toString(),
            requestId,
            appId,
            entryValue,
            clientIdentifier,
            deviceToken
        )
        notifyUpgradeFinished(isUpgraded)
    }

    /**
     * Handles a registration request. It is reached only from the branch where binaryMessenger is
     * set, so the !! holds on that path. registerDevice runs on the calling thread, and only its
     * boolean result is posted to Flutter as registrationFinished.
     */
    private fun prepareRegisterNotificationPush2Fa(json: JSONObject) {
        val channel = MethodChannel(binaryMessenger!!, "net.garlanor.authenticator/slauth")

        val jsonSign = json.getJSONObject("u2f_register_req")

        // A payload that WebRequest does not see as a registration produces no reply to Flutter.
        val isRegister = WebRequest(jsonSign.toString()).isRegister

        if (isRegister) {
            val isRegisteringNewDevice = SlauthHelper().registerDevice(
                this,
                jsonSign.toString(),
                json.get("pairing_req_id").toString(),
                jsonSign.get("appId").toString()
            )

            val mainHandler = Handler(Looper.getMainLooper())
            mainHandler.post(
                Runnable {
                    channel.invokeMethod("registrationFinished", listOf(isRegisteringNewDevice))
                }
            )
        }
    }

    /**
     * Builds the actionable sign-in notification. It (re)creates the channel, puts extras on one
     * MainActivity intent chosen by what the message holds, then derives approve, decline and
     * content pending intents from it. Number-matching notifications get no buttons, so the user
     * has to open the app. A null message shows nothing.
     */
    @SuppressLint("WrongConstant", "LaunchActivityFromNotification")
    private fun notificationPush(
        message: String?,
        title: String? = "Sign in request",
        body: String? = "You just received a remote request. Click on this notification to accept or decline it.",
        locale: String? = "en",
        isRegistration: Boolean = false,
        isNumberMatching: Boolean = false,
        numberMatchingLength: Int = 2
    ) {

        // Button labels follow the locale. Example: "fr" gives Accepter and Refuser, "de" gives
        // Genehmigen and Ablehnen, and any other value, including null, keeps English.
        var approveButtonText = "Approve"
        var declineButtonText = "Decline"

        if (locale == "fr") {
            approveButtonText = "Accepter"
            declineButtonText = "Refuser"
        } else if (locale == "de") {
            approveButtonText = "Genehmigen"
            declineButtonText = "Ablehnen"
        }

        if (message != null) {
            val notificationManager: NotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // This id is shared with showNotificationPushDvls and createNotificationChannel.
            // Android updates only the name and description of an existing channel, so whichever
            // method runs sets the name shown in settings, while the importance stays as first
            // created.
            val notificationChannelId = "primary_notification_channel"
            val notificationChannelName = "Signing Notifications"
            val notificationChannelDescription = "Signing channel"
            val importance = NotificationManager.IMPORTANCE_MAX
            val notificationChannel = NotificationChannel(
                    notificationChannelId,
                    notificationChannelName,
                    importance
            )
            notificationChannel.description = notificationChannelDescription
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.RED
            notificationChannel.enableVibration(true)
            notificationManager.createNotificationChannel(notificationChannel)

            // The same id is used for the notification itself and as the base for the three
            // request codes below.
            val notificationId = notificationIdFor(message)

            val intent = Intent(this, MainActivity::class.java)

            try {
                val databaseHelper = DatabaseHelper(applicationContext)
                val messageJson = JSONObject(message)

                // The checks run in order, so only one set of routing extras is added. A non-null
                // SSO key wins over the DELETE_ACCOUNT marker, then registration, then the sign
                // request.
                if (messageJson.has("authenticator_encrypted_private_key") && !messageJson.isNull("authenticator_encrypted_private_key")) {
                    intent.putExtra("ssoJson", messageJson.toString())
                    intent.putExtra("ssoSigning", "")
                } else if (messageJson.has("DELETE_ACCOUNT")) {
                    intent.putExtra("deleteAccountJson", messageJson.toString())
                    intent.putExtra("deleteAccount", "")
                } else if (isRegistration) {
                    intent.putExtra("remoteMessageTitle", title)
                    intent.putExtra("remoteMessageBody", body)
                    intent.putExtra("remoteMessageLocale", locale)
                } else {
                    // A message without u2f_sign_req or registeredKeys throws here; the catch
                    // leaves the intent with only the common extras added below.
                    val messageObj = messageJson.getJSONObject("u2f_sign_req")
                    val prop = messageObj.getJSONArray("registeredKeys").get(0)
                    val keyHandle = (prop as JSONObject).get("keyHandle")

                    val request = WebRequest(messageObj.toString())
                    val isSign = request.isSign

                    // The sign extras are added only when the payload is a sign request and the
                    // key handle still has a stored entry; otherwise tapping only opens the app
                    // with the title and body.
                    if (isSign && databaseHelper.getEntryValue(keyHandle.toString()) != null) {
                        intent.putExtra("req", messageObj.toString())
                        intent.putExtra("auth_req_id", messageJson.get("auth_req_id").toString())
                        intent.putExtra("appId", messageObj.get("appId").toString())
                        intent.putExtra("handle", keyHandle.toString())
                    }
                }
            } catch (exception: JSONException) { }

            // These common extras are always added after the routing ones, so the registration
            // branch above sets the same three values twice.
            intent.putExtra("remoteMessageTitle", title)
            intent.putExtra("remoteMessageBody", body)
            intent.putExtra("remoteMessageLocale", locale)
            intent.putExtra("isNumberMatching", isNumberMatching)
            intent.putExtra("numberMatchingLength", numberMatchingLength)

            // Three request codes per notification keep the approve, decline and open intents distinct
            val approveIntent = this.actionPendingIntent(intent, "approved", message, notificationId, notificationId * 3)
            val declineIntent = this.actionPendingIntent(intent, "declined", message, notificationId,notificationId * 3 + 1)
            // FLAG_IMMUTABLE is required for pending intents on recent Android versions.
            // FLAG_UPDATE_CURRENT makes a later notification with the same id overwrite the extras
            // of the earlier one's intents.
            val pendingIntent = PendingIntent.getActivity(this, notificationId * 3 + 2, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            val builder = NotificationCompat.Builder(this, notificationChannelId)
            builder.setAutoCancel(true)
            builder.setWhen(System.currentTimeMillis())
            builder.setDefaults(NotificationCompat.DEFAULT_ALL)
            builder.setSmallIcon(R.drawable.android_icon_logo)
            builder.priority = NotificationManager.IMPORTANCE_MAX
            builder.setContentTitle(title)
            builder.setContentText(body)
            builder.setContentIntent(pendingIntent)

            // Approve and decline buttons would skip the number comparison, so number-matching
            // requests only get the content intent.
            if (!isNumberMatching) {
                val declineAction = this.notificationAction(R.drawable.delete, declineButtonText, declineIntent)
                if (declineAction != null) {
                    builder.addAction(declineAction)
                }
                val approveAction = this.notificationAction(R.drawable.check, approveButtonText, approveIntent)
                if (approveAction != null) {
                    builder.addAction(approveAction)
                }
            }

            // notify with an id already on screen replaces that notification instead of adding a
            // second one.
            notificationManager.notify(notificationId, builder.build())
        }
    }

    /**
     * Maps the request to a notification id so that different sign requests show side by side,
     * while repeats of the same auth_req_id replace each other.
     */
    private fun notificationIdFor(message: String): Int {
        val authReqId = try {
            JSONObject(message).optString("auth_req_id", "")
        } catch (_: JSONException) {
            ""
        }

        // A message that is not JSON or has no auth_req_id gets id 0, the same id the two error
        // notifications use.
        return if (authReqId.isEmpty()) {
            0
        } else {
            // Keeping the low 20 bits gives a value from 0 to 1048575, so notificationId * 3 + 2
            // stays within Int. Example: a hashCode of -1 gives 1048575, and the request codes
            // become 3145725, 3145726 and 3145727.
            authReqId.hashCode() and 0xFFFFF
        }
    }

    /**
     * Shown when the key or SSO entry for a request is missing. It reuses the shared channel
     * through createNotificationChannel and the fixed id 0, and it has no content intent or
     * actions.
     */
    private fun notificationPushError() {
        this.createNotificationChannel()
        val notificationManager: NotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationId = 0
        val notificationChannelId = "primary_notification_channel"

        val builder = NotificationCompat.Builder(this, notificationChannelId)
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setSmallIcon(R.drawable.android_icon_logo)
        builder.priority = NotificationManager.IMPORTANCE_HIGH
        builder.setContentTitle("Sign in request")
        builder.setContentText("Entry deleted in app. Please use another way to sign in.")

        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Same construction as notificationPushError, with deletion wording; the shared id 0 means it
     * replaces any error or id-0 sign notification on screen.
     */
    private fun accountDeletionError() {
        this.createNotificationChannel()
        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationId = 0
        val notificationChannelId = "primary_notification_channel"

        val builder = NotificationCompat.Builder(this, notificationChannelId)
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setSmallIcon(R.drawable.android_icon_logo)
        builder.priority = NotificationManager.IMPORTANCE_HIGH
        builder.setContentTitle("Account deletion request")
        builder.setContentText("Entry deleted in app. Please use another way to delete your account.")

        notificationManager.notify(notificationId, builder.build())
    }

    /**
     * Shows a DVLS message that opens MainActivity with the message fields as extras. The
     * notification id 1 and request code 2 are fixed, so each new DVLS notification replaces the
     * previous one and updates the extras of its pending intent.
     */
    @SuppressLint("WrongConstant", "LaunchActivityFromNotification")
    private fun showNotificationPushDvls(title: String? = "", body: String? = "", locale: String? = "en", messageId: String? = "", uid: String? = "") {

        val notificationManager: NotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationChannelId = "primary_notification_channel"
        val notificationChannelName = "DVLS Notifications"
        val notificationChannelDescription = "DVLS channel"
        val importance = NotificationManager.IMPORTANCE_MAX
        val notificationChannel = NotificationChannel(
            notificationChannelId,
            notificationChannelName,
            importance
        )
        notificationChannel.description = notificationChannelDescription
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.RED
        notificationChannel.enableVibration(true)
        notificationManager.createNotificationChannel(notificationChannel)

        val intent = Intent(this, MainActivity::class.java)

        intent.putExtra("remoteMessageTitle", title)
        intent.putExtra("remoteMessageBody", body)
        intent.putExtra("remoteMessageLocale", locale)
        intent.putExtra("remoteMessageId", messageId)
        intent.putExtra("remoteMessageUid", uid)

        val pendingIntent = PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, notificationChannelId)
        builder.setAutoCancel(true)
        builder.setWhen(System.currentTimeMillis())
        builder.setDefaults(NotificationCompat.DEFAULT_ALL)
        builder.setSmallIcon(R.drawable.android_icon_logo)
        builder.priority = NotificationManager.IMPORTANCE_MAX
        builder.setContentTitle(title)
        builder.setContentText(body)
        builder.setContentIntent(pendingIntent)

        notificationManager.notify(1, builder.build())
    }

    /**
     * Copies the base intent and adds state, message and notificationId, so MainActivity can tell
     * which button was pressed and which notification to clear; the base intent itself stays free
     * of these extras for the content intent.
     */
    private fun actionPendingIntent(
            intent: Intent,
            state: String,
            message: String,
            notificationId: Int,
            requestCode: Int
    ): PendingIntent {
        val actionIntent = Intent(intent)
            .putExtra("state", state)
            .putExtra("message", message)
            .putExtra("notificationId", notificationId)
        // Each action gets its own request code from the caller, because intents that differ only
        // in extras would otherwise share one PendingIntent under FLAG_UPDATE_CURRENT.
        return PendingIntent.getActivity(this, requestCode, actionIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Wraps a button label and pending intent into an action; an icon id of 0 gives an action with
     * no icon. Both callers pass real drawables, and the builder here always returns an action.
     */
    private fun notificationAction(icon: Int, title: String, intent: PendingIntent): NotificationCompat.Action? {
        val iconCompat = if (icon == 0) {
            null
        } else {
            IconCompat.createWithResource(this, icon)
        }

        return NotificationCompat.Action.Builder(
            iconCompat,
            title,
            intent
        )
            .setAllowGeneratedReplies(true)
            .build()
    }

    /**
     * Reports the upgrade outcome to Flutter on the main looper; with no messenger the result is
     * dropped.
     */
    private fun notifyUpgradeFinished(isUpgraded: Boolean) {
        val messenger = binaryMessenger ?: return
        val channel = MethodChannel(messenger, "net.garlanor.authenticator/slauth")
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(
            Runnable {
                channel.invokeMethod("upgradeFinished", listOf(isUpgraded))
            }
        )
    }

    /**
     * Starts handlePushSsoNotificationBlocking on a new thread, because that method waits on a
     * network reply and its callers include main-thread Flutter callbacks.
     */
    fun handlePushSsoNotification(json: JSONObject, context: Context, isUnlocking: Boolean) {
        Thread { handlePushSsoNotificationBlocking(json, context, isUnlocking) }.start()
    }

    /**
     * Registers the shared channel with HIGH importance and the general name; used before the
     * error notifications, which build no channel of their own.
     */
    fun createNotificationChannel() {
        val notificationChannelId = "primary_notification_channel"
        val notificationChannelName = "General Notifications"
        val notificationChannelDescription = "This channel is used for all the application notifications"
        val importance = NotificationManager.IMPORTANCE_HIGH
        val notificationChannel = NotificationChannel(notificationChannelId, notificationChannelName, importance)
        notificationChannel.description = notificationChannelDescription
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notificationChannel)
    }

    /**
     * Finishes an SSO request. When unlocking, it gathers the key material from the JSON and
     * passes it to registerOrSignSso, reporting only a failure to Flutter. Otherwise it POSTs a
     * denial to the login service and blocks until the reply arrives.
     */
    fun handlePushSsoNotificationBlocking(json: JSONObject, context: Context, isUnlocking: Boolean) {
        if (isUnlocking) {
            // An unset device key is passed on as the empty string.
            val deviceKey = LocalStorage.getString(context, "deviceKey", "")

            // The value named email is the authn_code field; it is passed as the same argument
            // position to registerOrSignSso.
            val email = if (json.has("authn_code") && !json.isNull("authn_code")) {
                json.getString("authn_code")
            } else {
                ""
            }

            // A JSON null is treated like a missing key, giving "" here and null for the optional
            // fields below.
            val serverPublicKey = if (json.has("authenticator_encrypted_private_key") && !json.isNull("authenticator_encrypted_private_key")) {
                json.getString("authenticator_encrypted_private_key")
            } else {
                ""
            }

            val encryptedBrowserKey = if (json.has("encrypted_browser_key") && !json.isNull("encrypted_browser_key")) {
                json.getString("encrypted_browser_key")
            } else {
                null
            }

            val clientPublicKey = if (json.has("client_public_key") && !json.isNull("client_public_key")) {
                json.getString("client_public_key")
            } else {
                null
            }

            val existingEncryptedPrivateKeyFallback = if (json.has("password_encrypted_private_key") && !json.isNull("password_encrypted_private_key")) {
                json.getString("password_encrypted_private_key")
            } else {
                null
            }

            // existing_encrypted_private_key wins; password_encrypted_private_key is used only
            // when it is missing or null. Example: only password_encrypted_private_key set to "k"
            // gives "k", and neither set gives null.
            val existingEncryptedPrivateKey = if (json.has("existing_encrypted_private_key") && !json.isNull("existing_encrypted_private_key")) {
                json.getString("existing_encrypted_private_key")
            } else {
                existingEncryptedPrivateKeyFallback
            }

            val encryptedPasswordKey = if (json.has("encrypted_password_key") && !json.isNull("encrypted_password_key")) {
                json.getString("encrypted_password_key")
            } else {
                null
            }

            val qrPublicKey = if (json.has("qr_public_key") && !json.isNull("qr_public_key")) {
                json.getString("qr_public_key")
            } else {
                null
            }

            val accepted = SlauthHelper().registerOrSignSso(
                context,
                deviceKey,
                email,
                serverPublicKey,
                encryptedBrowserKey,
                clientPublicKey,
                existingEncryptedPrivateKey,
                qrPublicKey,
                encryptedPasswordKey
            )
            // Success is not reported from here; only a false result reaches Flutter, as
            // ssoUnlockFailed.
            if (!accepted) {
                notifySsoUnlockFailed()
            }
            return
        }

        // Denial path: tells the login service that this authn code was refused.
        val lucidURL = lucidUrl(context)

        val body = JSONObject()
        // A failed put is only printed, and the POST below still goes out with whatever fields
        // were added.
        try {
            val email = if (json.has("authn_code") && !json.isNull("authn_code")) {
                json.getString("authn_code")
            } else {
                ""
            }
            val workspaceVersion = SlauthHelper().getAppVersion(context)
            body.put("authnCode", email)
            body.put("status", "denied")
            body.put("workspaceVersion", workspaceVersion)
        } catch (e: JSONException) {
            print("AUTHENTICATOR PUT:::: $e")
        }

        // await holds this thread until the response callback counts down. The callback only logs
        // a non-success status; nothing is retried.
        val latch = CountDownLatch(1)
        HttpHelper().post("$lucidURL/auth-encryption-context/authenticator-unlock", body.toString())
            .header(Pair("Content-Type", "application/json"))
            .response { _, response, _ ->
                if (!response.isSuccessful) {
                    Log.e("AUTHENTICATOR", "SSO unlock denial rejected. Code: ${response.statusCode}")
                }
                latch.countDown()
            }
        latch.await()
    }

    /**
     * Posts ssoUnlockFailed to Flutter on the main looper without arguments, and sends nothing
     * when there is no messenger.
     */
    private fun notifySsoUnlockFailed() {
        val messenger = binaryMessenger ?: return
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(
            Runnable {
                MethodChannel(messenger, "net.garlanor.authenticator/slauth").invokeMethod("ssoUnlockFailed", null)
            }
        )
    }

    /**
     * Reads username and code from the push JSON, both "" when absent, and hands them to
     * deleteAccount along with the user's answer.
     */
    fun handleDeleteAccount(json: JSONObject, context: Context, isConfirmed: Boolean) {
        val username = if (json.has("username")) json.getString("username") else ""
        val action = if (json.has("code")) json.getString("code") else ""

        SlauthHelper().deleteAccount(context, username, action, isConfirmed)
    }
}
