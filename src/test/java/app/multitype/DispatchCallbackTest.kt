/*
 * Checks how DispatchCallback routes each callback it implements to different work, depending on
 * the object it wraps and the integer selector passed with it. The same target behaves differently
 * under different selectors: a LogStore purges under 10, reads drop counts under 9 and resets them
 * under 11. Each test builds a real or Robolectric-backed target, wraps it, fires one callback
 * such as runTask, then, onComplete, accept, onImageAvailable, onMessage or run, and then checks
 * the target's state or the returned value. The tests share no state, apart from the static list
 * g0_2.held used in one of them.
 */
package app.multitype

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.core.widget.NestedScrollView
import app.dispatch.CameraAvailabilityHost
import app.dispatch.CompletionRequest
import app.dispatch.InstanceIdClient
import chain.ChainedFuture
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.g0_2
import com.google.firebase.messaging.i0_2
import com.google.firebase.messaging.x_2
import components.ComponentContainer
import components.ComponentLookup
import connectors.Connector
import deferred.Deferred
import dispatch.ZslControlImpl
import eventstore.LogStore
import futures.ImmediateFuture
import holders.AtomicHolder
import imagereader.ImageReaderHandle
import imaging.ImageHandle
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import io.flutter.plugins.firebase.core.GeneratedAndroidFirebaseCore
import io.sentry.NoOpScopes
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.TransactionContext
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener
import io.sentry.android.replay.capture.BufferCaptureStrategy
import items.ItemHandle
import java.io.IOException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import deferred.ResultWrapper
import logmodel.LogDropResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import refs.ReferenceHolder
import zsl.ZslSession

/**
 * Robolectric supplies working Android classes such as SQLiteDatabase, Bundle, Intent and real
 * activities on the JVM, which every test here relies on.
 */
@RunWith(RobolectricTestRunner::class)
class DispatchCallbackTest {
    @Test
    fun theLogStorePurgesOldEventsCountsTheDropsReadsAndClearsThemAndReschedulesContexts() {
        // A null path gives an in-memory database that starts empty, so the events and
        // global_log_event_state tables used below must be created by the LogStore constructor.
        val database = SQLiteDatabase.create(null)
        // The clock lambda reads this var on every call, so assigning it later moves the store's
        // time forward without building a new store.
        var now = 1_000_000L
        val store = LogStore(database, { now }, 600_000)
        // Five rows over three transports: two very old "a" rows, an old and a recent "b" row, and
        // a recent "c" row.
        for ((transport, time) in listOf("a" to 100L, "a" to 200L, "b" to 300_000L, "b" to 900_000L, "c" to 950_000L)) {
            database.execSQL("INSERT INTO events (transport_name, timestamp_ms) VALUES (?, ?)", arrayOf(transport, time))
        }
        // Selector 10 purges and returns the number of removed rows: with now at 1_000_000 and
        // 600_000 given to the store, the rows at 100, 200 and 300_000 are expected to go and
        // those at 900_000 and 950_000 to stay, giving 3.
        assertEquals(3, DispatchCallback(store, 10).runTask())
        // Selector 9 reads the drops grouped by transport and then reason; "c" lost nothing, so it
        // has no key at all rather than an empty map.
        val drops = DispatchCallback(store, 9).runTask() as LogDropResult
        assertEquals(mapOf("a" to mapOf("MESSAGE_TOO_OLD" to 2L), "b" to mapOf("MESSAGE_TOO_OLD" to 1L)), drops.dropped)

        now = 2_000_000L
        // Selector 11 reaches the same store through a ChainedFuture and resets the counts, so the
        // next read is empty and the stored upload time equals the clock value at reset time,
        // 2_000_000.
        DispatchCallback(ChainedFuture(store), 11).runTask()
        assertEquals(emptyMap<String, Any>(), (DispatchCallback(store, 9).runTask() as LogDropResult).dropped)
        assertEquals(2_000_000L, database.rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", null).use { it.moveToFirst(); it.getLong(0) })

        val scheduler = androidx.recyclerview.widget.d_2()
        // Selector 0 with the store and scheduler attached is expected to schedule one context per
        // transport that still holds events; "a" lost both its rows, leaving "b" then "c".
        DispatchCallback(x_2(1, false).apply { c = store; d = scheduler }, 0).runTask()
        assertEquals(listOf("b", "c"), scheduler.scheduled.map(ItemHandle::transportName))
    }

    @Test
    fun theFcmRegisterResponseGivesTheTokenOrTheErrorItNames() {
        // Builds a Bundle from the given string pairs and passes it, as an already completed task,
        // through the InstanceIdClient callback's then.
        fun answer(vararg pairs: Pair<String, String>) =
            DispatchCallback(InstanceIdClient(), 0).then(Tasks.forResult(Bundle().apply { pairs.forEach { putString(it.first, it.second) } }))
        fun failure(vararg pairs: Pair<String, String>) = assertThrows(IOException::class.java) { answer(*pairs) }.message
        // When both keys are present, the registration id is returned and the unregistered value
        // is ignored.
        assertEquals("token-1", answer("registration_id" to "token-1", "unregistered" to "x"))
        // With no token, the unregistered value is returned unchanged as the result.
        assertEquals("app", answer("unregistered" to "app"))
        // The short code RST is reported as INSTANCE_ID_RESET, while other error codes pass
        // through as the IOException message.
        assertEquals("INSTANCE_ID_RESET", failure("error" to "RST"))
        assertEquals("TOO_MANY_REGISTRATIONS", failure("error" to "TOO_MANY_REGISTRATIONS"))
        // A bundle with none of the keys fails with SERVICE_NOT_AVAILABLE.
        assertEquals("SERVICE_NOT_AVAILABLE", failure())
        // When the task itself failed, its IOException comes out with its own message instead of a
        // mapped code.
        assertEquals("offline", assertThrows(IOException::class.java) {
            DispatchCallback(InstanceIdClient(), 0).then(Tasks.forException<Bundle>(IOException("offline")))
        }.message)
    }

    @Test
    fun taskAndReferenceCallbacksHandOnWhatTheyGet() {
        // The intent is added to the held list first, and completing the task under selector 5
        // must remove it, which leaves the list empty.
        val wakeful = Intent("com.google.android.c2dm.intent.RECEIVE").also { g0_2.held += it }
        DispatchCallback(wakeful, 5).onComplete(Tasks.forResult(null))
        assertTrue(g0_2.held.isEmpty())
        val pending = i0_2()
        DispatchCallback(pending, 6).onComplete(Tasks.forResult(null))
        assertTrue(pending.b.task.isComplete)
        // A task scheduled an hour ahead is still pending, so its cancelled state can only come
        // from selector 7 reacting to the completed task.
        val scheduled = Executors.newSingleThreadScheduledExecutor().schedule({}, 1, TimeUnit.HOURS)
        DispatchCallback(scheduled, 7).onComplete(Tasks.forResult(null))
        assertTrue(scheduled.isCancelled)

        // One list collects every outcome so that a single assertion checks both content and
        // order.
        val outcomes = mutableListOf<Any?>()
        // Selector 26 maps a successful task to success() and a failed one to error(), which
        // carries the exception's message.
        DispatchCallback(object : GeneratedAndroidFirebaseCore.VoidResult {
            override fun success() { outcomes += "done" }
            override fun error(error: Throwable) { outcomes += error.message }
        }, 26).run { onComplete(Tasks.forResult(null)); onComplete(Tasks.forException<Any>(IllegalStateException("no app"))) }
        // Selector 0 on a Result passes the task's value on to success().
        DispatchCallback(object : GeneratedAndroidFirebaseCore.Result<Any?> {
            override fun success(result: Any?) { outcomes += result }
            override fun error(error: Throwable) { outcomes += error.message }
        }, 0).onComplete(Tasks.forResult("options"))
        DispatchCallback(consumers.SuccessConsumer { outcomes += it }, 14).onSuccess("signed in")
        assertEquals(listOf("done", "no app", "options", "signed in"), outcomes)

        val connector = Connector()
        val holder = ReferenceHolder()
        // Selector 0 puts the wrapped connector into the holder's AtomicReference as the same
        // instance.
        DispatchCallback(holder, 0).accept(ResultWrapper(connector))
        assertSame(connector, (holder.reference as AtomicReference<*>).get())
        // Selector 21 overwrites the previous value even with null, and a value of the wrong type
        // is rejected with ClassCastException.
        val atomic = AtomicHolder().apply { (reference as AtomicReference<Any?>).set("old") }
        DispatchCallback(atomic, 21).accept(ResultWrapper(null))
        assertNull((atomic.reference as AtomicReference<*>).get())
        assertThrows(ClassCastException::class.java) { DispatchCallback(atomic, 21).accept(ResultWrapper("x")) }

        // getValue and create both return the wrapped object itself, and the empty container and
        // lookup show that nothing is fetched from them.
        val value = Any()
        assertSame(value, DispatchCallback(value, 0).getValue(ComponentContainer(emptyMap())))
        assertSame(value, DispatchCallback(value, 0).create(ComponentLookup(emptyMap())))
        // apply hands its argument to the FunctionHandle and returns the future that the handle
        // produced.
        assertEquals("v", DispatchCallback(chain.FunctionHandle { ImmediateFuture(it, 0) }, 0).apply("v").get())
    }

    @Test
    fun futureBridgesCompleteTheirHandles() {
        // A direct executor runs work on the calling thread, so the adapter's future is complete
        // before get() is called.
        val direct = java.util.concurrent.Executor { it.run() }
        // Selector 2 completes the future with the host's camera id list, in order.
        assertEquals(listOf("0", "1"), CallbackToFutureAdapter.getFuture(DispatchCallback(CameraAvailabilityHost(direct, listOf("0", "1")), 2)).get())
        val request = CompletionRequest()
        // Selector 19 only stores the adapter's completer on the request, and the test checks just
        // that it was stored.
        CallbackToFutureAdapter.getFuture(DispatchCallback(request, 19))
        assertTrue(request.completer is CallbackToFutureAdapter.Completer<*>)

        // For a Deferred, completion, failure and cancellation each carry over to the adapter's
        // future: a value is returned, an exception comes out as the cause of an
        // ExecutionException, and cancel marks the future cancelled.
        val done = Deferred()
        val doneFuture = CallbackToFutureAdapter.getFuture(DispatchCallback(done, 0))
        done.complete("value")
        assertEquals("value", doneFuture.get())
        val failed = Deferred().apply { completeExceptionally(IllegalStateException("lost")) }
        assertTrue(assertThrows(ExecutionException::class.java) { CallbackToFutureAdapter.getFuture(DispatchCallback(failed, 0)).get() }.cause is IllegalStateException)
        val cancelled = Deferred()
        val cancelledFuture = CallbackToFutureAdapter.getFuture(DispatchCallback(cancelled, 0))
        cancelled.cancel()
        assertTrue(cancelledFuture.isCancelled)
    }

    @Test
    fun zslQueuesTheLatestImageAndSkipsAFrameTheReaderRefuses() {
        // The first reader holds two images, and only the last one, latest, reaches the session;
        // the second reader is built with 0 and adds nothing, so the session holds exactly one
        // image.
        val control = ZslControlImpl()
        val latest = ImageHandle()
        DispatchCallback(control, 0).onImageAvailable(ImageReaderHandle(2, ImageHandle(), latest))
        DispatchCallback(control, 0).onImageAvailable(ImageReaderHandle(0, ImageHandle()))
        assertEquals(listOf(latest), (control.session as ZslSession).images)
    }

    @Test
    fun pigeonAuthMessagesReachTheApiAndItsAnswerOrErrorIsTheReply() {
        val replies = mutableListOf<Any?>()
        val seen = mutableListOf<Any?>()
        // Selector 24 passes the first message element to the API and replies with a one-element
        // list holding null, because the API returns nothing.
        DispatchCallback(GeneratedAndroidFirebaseAuth.GenerateInterfaces { seen += it }, 24).onMessage(listOf("info"), replies::add)
        // When the API throws, the reply becomes a three-element list of the exception's simple
        // class name, its message and null details.
        DispatchCallback(GeneratedAndroidFirebaseAuth.GenerateInterfaces { throw IllegalArgumentException("bad info") }, 24).onMessage(listOf(null), replies::add)
        // Message elements are passed to the resolver API by position, including the null second
        // one, and the value given to success is wrapped as a one-element reply.
        DispatchCallback(GeneratedAndroidFirebaseAuth.MultiFactoResolverHostApi { id, _, totp, result -> result.success("$id/$totp") }, 0)
            .onMessage(listOf("resolver-1", null, "totp-1"), replies::add)
        assertEquals(listOf<Any?>("info"), seen)
        assertEquals(listOf(listOf(null), listOf("IllegalArgumentException", "bad info", null), listOf("resolver-1/totp-1")), replies)
    }

    @Test
    fun sentryScopeCallbacksSetTheReplayIdAndLeaveAForeignTransaction() {
        val scope = Scope(SentryOptions())
        val strategy = BufferCaptureStrategy()
        // Selector 0 copies the strategy's current replay id onto the scope.
        DispatchCallback(strategy, 0).run(scope)
        assertEquals(strategy.currentReplayId, scope.replayId)

        // The transaction is created and set on the scope outside the listener, and selector 28 on
        // the gesture listener must leave that same instance in place.
        val transaction = SentryTracer(TransactionContext("tap", "ui.action.click"), NoOpScopes.getInstance())
        scope.transaction = transaction
        val listener = SentryGestureListener(Robolectric.buildActivity(Activity::class.java).setup().get(), NoOpScopes.getInstance(), SentryAndroidOptions())
        DispatchCallback(listener, 28).run(scope)
        assertSame(transaction, scope.transaction)
    }

    @Test
    fun scrollVelocityAndStylusHandwritingReachTheViews() {
        val view = NestedScrollView(Robolectric.buildActivity(Activity::class.java).setup().get())
        // the frame velocity is kept only where the platform's velocity flag is on; the call must not fail
        ViewScrollHelper.setScrollVelocity(view, 120f)
        val info = EditorInfo()
        // Setting the handwriting flag on EditorInfo is what makes isStylusHandwritingEnabled
        // return true.
        ViewScrollHelper.enableStylusHandwriting(info)
        assertTrue(info.isStylusHandwritingEnabled)
    }

    @Test
    fun imeRichContentReachesTheEditorsReceiverWithItsPermissionInfo() {
        val text = android.widget.EditText(Robolectric.buildActivity(Activity::class.java).setup().get())
        val received = mutableListOf<androidx.core.view.ContentInfoCompat>()
        // Only image MIME types reach this listener, and returning null tells the view that the
        // whole payload was consumed.
        androidx.core.view.ViewCompat.setOnReceiveContentListener(text, arrayOf("image/*")) { _, payload -> received += payload; null }
        // ContentInputConnection wraps a plain BaseInputConnection and hands commitContent to
        // DispatchCallback, built over the EditorSource for the text view.
        val connection = ContentInputConnection(android.view.inputmethod.BaseInputConnection(text, true), DispatchCallback(editor.EditorSource(text), 0))
        val image = android.net.Uri.parse("content://keyboard/gif/1")
        val info = android.view.inputmethod.InputContentInfo(image, android.content.ClipDescription("gif", arrayOf("image/gif")), android.net.Uri.parse("https://gif.example/1"))
        // Flag 1 is INPUT_CONTENT_GRANT_READ_URI_PERMISSION, and the caller's own extras must
        // survive next to the entry added for the content info.
        assertTrue(connection.commitContent(info, 1, Bundle().apply { putString("k", "v") }))
        // single() also checks that the commit delivers exactly one payload.
        val payload = received.single()
        assertEquals(image, payload.clip.getItemAt(0).uri)
        assertEquals(androidx.core.view.ContentInfoCompat.SOURCE_INPUT_METHOD, payload.source)
        assertEquals("https://gif.example/1", payload.linkUri.toString())
        assertEquals("v", payload.extras!!.getString("k"))
        // The original InputContentInfo travels in the extras under the androidx key, so the
        // receiver can still reach its permission handling.
        assertTrue(payload.extras!!.containsKey("androidx.core.view.extra.INPUT_CONTENT_INFO"))
    }
}
