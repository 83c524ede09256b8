/*
 * Checks one adapter class whose leading integer picks what its two held objects do when the
 * matching interface method is called. The cases cover version lookups, gesture scopes, camera
 * sessions and images, the event store, token listeners, ciphers, initializers, messaging
 * callbacks and channel replies. Each test builds fresh adapters under Robolectric, calls one
 * method, and asserts on the state left behind in the context, database, scope or held objects.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import androidx.collection.ArrayMap
import androidx.concurrent.futures.CallbackToFutureAdapter
import appcore.AppHandle
import authstate.AuthStateCallback
import camera.CameraInitializer
import camera.MeteringAction
import camera.OutputSettings
import camera.OutputSurface
import camera.ReaderImageSource
import camera.RendererConfig
import camera.SurfaceOrder
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import components.ComponentDefinition
import components.ComponentLookup
import deferred.ListenerInterface
import deferred.ResultWrapper
import eventstore.EventDatabase
import eventstore.StoreConfig
import eventstore.StoredEvent
import glpipeline.GlPipeline
import glutil.InputFormat
import glvideo.VideoGlPipeline
import imagereader.QueuedImageReader
import imaging.ClosedSurfaceError
import imaging.ImageListener
import io.flutter.plugins.firebase.database.FlutterError
import io.sentry.NoOpScopes
import io.sentry.Scope
import io.sentry.SentryOptions
import io.sentry.SentryTracer
import io.sentry.TransactionContext
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.internal.gestures.SentryGestureListener
import java.security.InvalidKeyException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import keysets.KeyHandle
import libversion.VersionEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import primitives.ParameterSource
import primitives.PrimitiveBuilder
import priority.EventPriority
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import transport.TransportTarget
import upload.EventUploader
import versions.VersionSource

@RunWith(RobolectricTestRunner::class)
class MultiplexAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs selector 21 over VersionSource(kind), with only the application context available for
     * lookup, and returns the created entry's version.
     */
    private fun version(kind: Int) =
        (MultiplexAdapter(21, "lib", VersionSource(kind)).create(ComponentLookup(mapOf(Context::class.java to context))) as VersionEntry).version

    @Test
    fun componentFactoriesReadVersionsFromTheContextAndTraceOtherProviders() {
        // Kinds 15 and 16 give the target and minimum SDK levels as decimal strings.
        assertEquals(context.applicationInfo.targetSdkVersion.toString(), version(15))
        assertEquals(context.applicationInfo.minSdkVersion.toString(), version(16))
        assertEquals("", version(17))
        // Kind 17 follows system features, so once the watch feature is reported present it
        // answers watch.
        shadowOf(context.packageManager).setSystemFeature("android.hardware.type.watch", true)
        assertEquals("watch", version(17))
        assertEquals("", version(0))
        // Kind 0 reads the installer name with spaces and slashes turned into underscores, so
        // store app/v2 becomes store_app_v2.
        @Suppress("DEPRECATION") context.packageManager.setInstallerPackageName(context.packageName, "store app/v2")
        assertEquals("store_app_v2", version(0))

        // Selector 3 around a component definition still yields the inner kind-15 factory's entry,
        // which is named lib.
        val traced = MultiplexAdapter(3, "component", ComponentDefinition(MultiplexAdapter(21, "lib", VersionSource(15))))
        assertEquals("lib", (traced.create(ComponentLookup(mapOf(Context::class.java to context))) as VersionEntry).name)
    }

    @Test
    fun gestureScopeCallbacksBindATransactionOnlyToAnEmptyScopeAndLeaveAForeignOne() {
        val scope = Scope(SentryOptions())
        val listener = SentryGestureListener(Robolectric.buildActivity(Activity::class.java).setup().get(), NoOpScopes.getInstance(), SentryAndroidOptions())
        val first = SentryTracer(TransactionContext("tap", "ui.action.click"), NoOpScopes.getInstance())
        val second = SentryTracer(TransactionContext("scroll", "ui.action.scroll"), NoOpScopes.getInstance())
        // Both adapters bind to one scope; the second finds the first transaction already bound
        // and leaves it, so only a scope without a transaction takes one.
        MultiplexAdapter(0, listener, first).run(scope)
        MultiplexAdapter(0, listener, second).run(scope)
        assertSame(first, scope.transaction)
        // the listener's own transaction is not the bound one, so clearing leaves it
        MultiplexAdapter(0, listener, scope).accept(scope.transaction!!)
        assertSame(first, scope.transaction)
    }

    @Test
    fun sessionFuturesOpenAPreparedControllerAndFailOnMissingOrClosedSurfaces() {
        val controller = SessionController()
        val surface = OutputSurface()
        // Selector 0 completes with the held controller itself and releases the held surface.
        assertSame(controller, MultiplexAdapter(0, controller, surface).apply(null).get())
        assertTrue(surface.released)

        val surfaces = arrayListOf(OutputSurface(), OutputSurface())
        // Selector 1 passes a full list through unchanged, fails an empty list with
        // IllegalArgumentException, and fails a list with a null entry with ClosedSurfaceError;
        // get wraps each failure in ExecutionException.
        val check = MultiplexAdapter(1, CaptureSessionBase("s1"), surfaces)
        assertEquals(listOf("a", "b"), check.apply(listOf("a", "b")).get())
        val none = assertThrows(ExecutionException::class.java) { check.apply(emptyList<Any>()).get() }
        assertTrue(none.cause is IllegalArgumentException)
        val closed = assertThrows(ExecutionException::class.java) { check.apply(listOf("a", null)).get() }
        assertTrue(closed.cause is ClosedSurfaceError)
        // The null is at index 1, so the message names the second held surface.
        assertTrue(closed.cause!!.message!!.endsWith(surfaces[1].toString()))
    }

    @Test
    fun imageBindingHandsOnTheHeldSourceOrReader() {
        val bound = mutableListOf<Any>()
        val listener = ImageListener { bound += it }
        val source = ReaderImageSource()
        val reader = QueuedImageReader()
        // Each adapter hands the listener its own held source or reader, not the object given to
        // bindTo.
        MultiplexAdapter(15, source, listener).bindTo(QueuedImageReader())
        MultiplexAdapter(0, reader, listener).bindTo(ReaderImageSource())
        assertEquals(listOf<Any>(source, reader), bound)
    }

    @Test
    fun theEventStoreDeletesFlushedEventsCountsLossesAndLoadsToppedUpBatchesWithMetadata() {
        // create(null) opens an in-memory database that lasts only for this test.
        val database = SQLiteDatabase.create(null)
        val store = EventDatabase(database, StoreConfig(3))
        // Stores the priority as its enum ordinal and the payload as p followed by the id.
        fun event(id: Long, backend: String, priority: EventPriority) = database.execSQL(
            "INSERT INTO events (_id, backend_name, priority, payload) VALUES (?, ?, ?, ?)", arrayOf(id, backend, priority.ordinal, "p$id"))
        event(1, "cct", EventPriority.DEFAULT)
        event(2, "cct", EventPriority.HIGHEST)
        event(3, "cct", EventPriority.VERY_LOW)
        event(4, "cct", EventPriority.HIGHEST)
        event(5, "other", EventPriority.HIGHEST)
        database.execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (2, 'ua', 'x'), (2, 'os', 'y'), (1, 'ua', 'z')")

        // Selector 0 loads a batch for HIGHEST cct. Events 2 and 4 come first, then event 1 tops
        // the batch up to three ahead of event 3, and event 5 is excluded because it has the other
        // backend.
        val target = TransportTarget.builder().setBackendName("cct").apply { priority = EventPriority.HIGHEST }.build()
        @Suppress("UNCHECKED_CAST")
        val batch = MultiplexAdapter(0, store, target).applyTo(database) as List<StoredEvent>
        assertEquals(listOf(2L, 4L, 1L), batch.map { it.id })
        // Metadata is grouped per event, so event 2 carries both of its pairs and event 1 carries
        // its one.
        assertEquals(mapOf("ua" to "x", "os" to "y"), batch[0].record.metadata)
        assertEquals(mapOf("ua" to "z"), batch[2].record.metadata)
        // A topped-up event keeps its own stored priority, not the requested one.
        assertEquals(EventPriority.DEFAULT, batch[2].target.priority)

        val uploader = EventUploader(store)
        // Selector 5 deletes the listed ids and an empty list deletes nothing, so events 3, 4 and
        // 5 remain.
        MultiplexAdapter(5, uploader, listOf(1L, 2L)).flush()
        MultiplexAdapter(5, uploader, emptyList<Long>()).flush()
        assertEquals(listOf(3L, 4L, 5L), database.rawQuery("SELECT _id FROM events ORDER BY _id", null).use { c ->
            generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() })

        // Selector 6 adds to any stored dropped count for each log source, so log-a reaches 2 plus
        // 3, that is 5, and log-b stays at 1.
        MultiplexAdapter(6, uploader, hashMapOf("log-a" to 2, "log-b" to 1)).flush()
        MultiplexAdapter(6, uploader, hashMapOf("log-a" to 3)).flush()
        assertEquals(mapOf("log-a" to 5L, "log-b" to 1L), database.rawQuery("SELECT log_source, events_dropped_count FROM log_event_dropped", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) to c.getLong(1) else null }.toMap() })
    }

    @Test
    fun tokenListenersAreRegisteredAndTheFirstStartsTheRefresh() {
        val auth = FirebaseAuth(AppHandle("[DEFAULT]"))
        val wrapper = ResultWrapper(auth)
        val registered = mutableListOf<ResultWrapper>()
        // Selector 8 passes the wrapper to both held listeners in order, so it is registered
        // twice.
        MultiplexAdapter(8, ListenerInterface { registered += it }, ListenerInterface { registered += it }).registerListener(wrapper)
        assertEquals(listOf(wrapper, wrapper), registered)

        // Two selector-0 registrations leave both counts checked below at 2, and the refresh
        // runnable is already posted because the first registration starts it.
        MultiplexAdapter(0, Executors.newSingleThreadExecutor(), object : AuthStateCallback {}).registerListener(wrapper)
        MultiplexAdapter(0, Executors.newSingleThreadExecutor(), object : AuthStateCallback {}).registerListener(wrapper)
        assertEquals(2, auth.d.size)
        assertEquals(2, auth.x.listenerCount)
        assertTrue(auth.x.scheduler.handler.hasCallbacks(auth.x.scheduler.refreshRunnable))
    }

    @Test
    fun decryptBuildsACipherForTheKeyAndRefusesAKeyOfTheWrongSize() {
        // A 16-byte key, a valid AES size, holding bytes 0 to 15.
        val key = ByteArray(16) { it.toByte() }
        val sealed = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")) }.doFinal("hello".toByteArray())
        // Selector 0 builds a cipher from the source's transformation and the given key;
        // decrypting the sealed bytes back to hello shows both the decrypt mode and the key are
        // right.
        val adapter = MultiplexAdapter(0, PrimitiveBuilder(), ParameterSource("AES/ECB/PKCS5Padding"))
        assertEquals("hello", String((adapter.decrypt(KeyHandle(key)) as Cipher).doFinal(sealed)))
        // Five bytes is not an AES key size, so cipher setup throws InvalidKeyException.
        assertThrows(InvalidKeyException::class.java) { adapter.decrypt(KeyHandle(ByteArray(5))) }
    }

    @Test
    fun initializersCompleteTheirFuturesAndTheRendererSwitchesToYuvOnlyForPreferredHdr() {
        // Runs each task on the calling thread instead of a background one.
        val direct = java.util.concurrent.Executor { it.run() }
        val action = MeteringAction()
        // Selectors 1 and 14 complete, respectively, with the held metering action and with a
        // Long.
        assertSame(action, CallbackToFutureAdapter.getFuture(MultiplexAdapter(1, FocusController(direct), action)).get(1, TimeUnit.SECONDS))
        assertTrue(CallbackToFutureAdapter.getFuture(MultiplexAdapter(14, CameraInitializer(direct), context)).get(1, TimeUnit.SECONDS) is Long)
        val order = SurfaceOrder(true)
        val handle = AtomicReference<Any>()
        // Selector 16 stores its completer in the held reference when the future is made, and
        // returns a tag that embeds the order's hash code.
        val recreation = MultiplexAdapter(16, order, handle)
        CallbackToFutureAdapter.getFuture(recreation)
        assertTrue(handle.get() is CallbackToFutureAdapter.Completer<*>)
        assertEquals("SurfaceRequest-surface-recreation(${order.hashCode()})", recreation.initialize(handle.get() as CallbackToFutureAdapter.Completer<*>))

        val pipeline = GlPipeline(direct)
        // Selector 11 throws IllegalStateException because the initializer on the next line has
        // not yet run.
        assertThrows(IllegalStateException::class.java) { MultiplexAdapter(11, pipeline, order).applyConfig(OutputSettings(true)) }
        CallbackToFutureAdapter.getFuture(MultiplexAdapter(pipeline, RendererConfig())).get(1, TimeUnit.SECONDS)
        // The renderer switches to YUV only when both the order and the settings are true.
        // Settings of false leave the format null, and an order of false with settings of true
        // gives DEFAULT.
        MultiplexAdapter(11, pipeline, SurfaceOrder(true)).applyConfig(OutputSettings(false))
        assertEquals(null, pipeline.renderer.programFormat)
        MultiplexAdapter(11, pipeline, SurfaceOrder(true)).applyConfig(OutputSettings(true))
        assertEquals(InputFormat.YUV, pipeline.renderer.programFormat)
        MultiplexAdapter(11, pipeline, SurfaceOrder(false)).applyConfig(OutputSettings(true))
        assertEquals(InputFormat.DEFAULT, pipeline.renderer.programFormat)

        val video = VideoGlPipeline(direct)
        // The same initializer form marks the video pipeline's renderer as initialized.
        CallbackToFutureAdapter.getFuture(MultiplexAdapter(video, RendererConfig())).get(1, TimeUnit.SECONDS)
        assertTrue(video.renderer.initState)
    }

    @Test
    fun fcmCallbacksLetTheFinishedIntentGoAndDropThePendingRequest() {
        val runner = com.google.firebase.messaging.g_2()
        val intent = Intent("com.google.android.c2dm.intent.RECEIVE")
        runner.running += intent
        // Selector 0 drops the finished intent from the running set once its task completes.
        MultiplexAdapter(0, runner, intent).onComplete(Tasks.forResult(null))
        assertTrue(runner.running.isEmpty())

        val requests = com.google.firebase.messaging.j_2()
        @Suppress("UNCHECKED_CAST")
        (requests.b as ArrayMap<String, Any>)["token"] = "pending"
        val task = Tasks.forResult("t")
        // Selector 0 returns the task unchanged and leaves the map filled above empty.
        assertSame(task, MultiplexAdapter(0, requests, "token").then(task))
        assertTrue((requests.b as ArrayMap<*, *>).isEmpty())
    }

    @Test
    fun aPigeonReplyIsDartsErrorASuccessOrAConnectionError() {
        val results = mutableListOf<Result<Unit>>()
        val adapter = MultiplexAdapter(0, { result: Result<Unit> -> results += result }, "dev.flutter.pigeon.db")
        // A three-item reply is an error from Dart whose first item becomes the code. A one-item
        // reply is a success, and a null reply becomes a channel-error failure.
        adapter.reply(listOf("denied", "no access", null))
        adapter.reply(listOf(null))
        adapter.reply(null)
        assertEquals("denied", (results[0].exceptionOrNull() as FlutterError).code)
        assertTrue(results[1].isSuccess)
        assertEquals("channel-error", (results[2].exceptionOrNull() as FlutterError).code)
        assertFalse(results[2].isSuccess)
    }
}
