/*
 * Exercises TaskHandler, most of whose constructors take a leading integer and one or two
 * collaborators, across many unrelated behaviours: event interception, stream spec resolution,
 * typeface callbacks, retry delays, output routing, dispatch by input length, providers, a
 * resettable lazy property, and array and messenger construction. Each test builds fresh instances
 * with just the collaborators its case needs, then checks what reaches those collaborators, the
 * runtime log or ShadowLog. The only state tests share is the camera fixture. Robolectric supplies
 * the Android classes such as Bundle, Binder and the log shadow.
 */
package camera.ipc

import android.graphics.Rect
import android.graphics.Typeface
import android.os.Binder
import android.os.Bundle
import android.os.Messenger
import android.os.RemoteException
import android.util.Range
import android.util.Size
import app.dispatch.k0_2
import app.dispatch.o0_2
import app.dispatch.u1_2
import com.google.android.gms.internal.measurement.zzcy
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import j0.y1_2
import java.security.GeneralSecurityException
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import p0.b0_2
import p0.v_2
import s7.a4_2
import s7.r1_2
import s7.t2_2
import te.j_2

@RunWith(RobolectricTestRunner::class)
class TaskHandlerTest {
    @Test
    fun interceptedEventsGoToTheInterceptorAndItsFailureIsLogged() {
        // Only the first interceptor's calls land here, so the expected list holds exactly one
        // source/name pair.
        val events = mutableListOf<String>()
        val runtime = r1_2("app-1")
        val service = AppMeasurementDynamiteService().apply { a = runtime }
        TaskHandler(0, service, zzcy { source, name, _, _ -> events += "$source/$name" }).interceptEvent("app", "purchase", Bundle(), 1L)
        // The interceptor throws, so interceptEvent must catch the RemoteException and write one
        // line to the runtime's log rather than let it escape.
        TaskHandler(0, service, zzcy { _, _, _, _ -> throw RemoteException("gone") }).interceptEvent("app", "purchase", Bundle(), 1L)
        // This service is never given runtime, so its failure must neither throw nor add a line to
        // runtime's log, which keeps the count below at one.
        TaskHandler(0, AppMeasurementDynamiteService(), zzcy { _, _, _, _ -> throw RemoteException("gone") }).interceptEvent("app", "x", Bundle(), 1L)
        assertEquals(listOf("app/purchase"), events)
        assertEquals(1, runtime.f.X.lines.size)
        assertTrue(runtime.f.X.lines.single().startsWith("Event interceptor threw exception"))
    }

    /**
     * Shared by the stream and output tests; its id "0" is the key the combinations map uses, so a
     * camera with another id has no combination.
     */
    private val camera = b0_2("0", Rect(0, 0, 4000, 3000))

    /**
     * Passing attached gives the use case a spec of that size, which buildConfig expects of every
     * attached use case; without it the spec is null.
     */
    private fun useCase(format: Int, type: String, attached: Size? = null) =
        y1_2(y1_2.Config(format, type, emptyMap(), 0), attached?.let { y1_2.Spec(it, null, null) })

    @Test
    fun streamSpecsKeepTheAttachedOnesAndResolveNewOnesWithinTheCamerasCombination() {
        // The only combination is keyed by camera "0" and offers a 1920x1080 size together with
        // 30.
        val combinations = k0_2(mapOf("0" to u1_2(Size(1920, 1080), 2, 30)))
        val handler = TaskHandler(0, combinations, o0_2())
        val preview = useCase(34, "PREVIEW", Size(1280, 720))
        val capture = useCase(256, "IMAGE_CAPTURE")
        // The attached preview keeps its own 1280x720 spec, while the new capture is resolved
        // inside the camera's combination and so gets 1920x1080, with 30 coming back alongside.
        val result = handler.buildConfig(0, camera, arrayListOf(capture), arrayListOf(preview), v_2(emptyMap()), Range(0, 0), false)
        assertEquals(30, result.a)
        assertEquals(Size(1280, 720), (result.b[preview] as y1_2.Spec).a)
        assertEquals(Size(1920, 1080), (result.b[capture] as y1_2.Spec).a)

        // With nothing new to resolve, the map holds only the attached preview and Int.MAX_VALUE
        // comes back in place of the combination's 30.
        val onlyAttached = handler.buildConfig(0, camera, arrayListOf<Any>(), arrayListOf(preview), v_2(emptyMap()), Range(0, 0), false)
        assertEquals(Int.MAX_VALUE, onlyAttached.a)
        assertEquals(listOf<Any>(preview), onlyAttached.b.keys.toList())

        // Adding a video capture next to the image capture is refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) {
            handler.buildConfig(0, camera, arrayListOf(capture, useCase(35, "VIDEO_CAPTURE")), arrayListOf(preview), v_2(emptyMap()), Range(0, 0), false)
        }
        // An attached use case with no spec is refused as well.
        assertThrows(IllegalArgumentException::class.java) {
            handler.buildConfig(0, camera, arrayListOf(capture), arrayListOf(useCase(34, "PREVIEW")), v_2(emptyMap()), Range(0, 0), false)
        }
        // Camera "9" has no entry in the map keyed by "0", so there is nothing to resolve against.
        assertThrows(IllegalArgumentException::class.java) {
            handler.buildConfig(0, b0_2("9", null), arrayListOf(capture), arrayListOf<Any>(), v_2(emptyMap()), Range(0, 0), false)
        }
    }

    @Test
    fun typefaceResultsReachTheCallbackOnItsExecutor() {
        val seen = mutableListOf<Any>()
        val callback = object : s1.e_2 {
            override fun onTypefaceRetrieved(typeface: Typeface) { seen += typeface }
            override fun onTypefaceRequestFailed(reason: Int) { seen += reason }
        }
        // The executor runs each task inline on the calling thread, so seen is filled before the
        // assertion without waiting.
        val handler = TaskHandler(0, v1.j_2(Executor { it.run() }), callback)
        handler.onTypefaceResult(v1.f_2(Typeface.DEFAULT, 0))
        // A result with no typeface goes to the failure callback carrying its code, here -3.
        handler.onTypefaceResult(v1.f_2(null, -3))
        assertEquals(listOf<Any>(Typeface.DEFAULT, -3), seen)
    }

    @Test
    fun triggerRegistrationRetriesWithDoublingDelaysThenGivesUpAndSurfaceFailuresAreLogged() {
        val runtime = r1_2("app-1")
        val registrar = t2_2(runtime)
        val handler = TaskHandler(2, registrar, a4_2("first_open"))
        // Seven failures in a row with the same registrar.
        repeat(7) { handler.D(IllegalStateException("offline")) }
        // Only six delays are recorded for seven failures, each double the last, from 1000 ms up
        // to 32000 ms.
        assertEquals(listOf(1000L, 2000L, 4000L, 8000L, 16000L, 32000L), registrar.Z.delays)
        assertEquals(1, registrar.Y)
        // Every failure is logged; the last log line still reports a failed registration.
        assertTrue(runtime.f.X.lines.last().startsWith("registerTriggerAsync failed. May try later."))
        assertEquals(7, registrar.E().size)

        // With the leading 10, a cancellation is expected to log nothing, which the single() below
        // depends on.
        TaskHandler(10, null, x0.k_2(2)).D(CancellationException())
        // With the leading 11, a failure is logged under the dual node's tag and names
        // IMAGE_CAPTURE as its target.
        TaskHandler(11, null, x0.k_2(4)).D(IllegalStateException("no surface"))
        assertEquals("Downstream VideoCapture failed to provide Surface.", ShadowLog.getLogsForTag("SurfaceProcessorNode").single().msg)
        assertEquals("Downstream node failed to provide Surface. Target: IMAGE_CAPTURE", ShadowLog.getLogsForTag("DualSurfaceProcessorNode").single().msg)
    }

    @Test
    fun outputsGoToALiveProcessorAndAreClosedForAReleasedOne() {
        val processor = y0.e_2()
        val first = x0.l_2()
        // While the processor is live, the output is handed to it and kept open.
        TaskHandler(0, c6.b_2(processor), null).onSuccess(first)
        assertEquals(listOf<Any>(first), processor.outputs)
        // Releasing the processor closes the outputs it already holds.
        processor.release()
        assertTrue(first.closed)
        val late = x0.l_2()
        // An output that arrives after release is closed straight away instead of being kept.
        TaskHandler(0, c6.b_2(processor), null).onSuccess(late)
        assertTrue(late.closed)

        val dual = x0.c_2()
        // dual is set on the wrapper so the leading-10 handler below can reach it.
        val sizes = q2.o_2(camera, null).apply { b = dual }
        val output = x0.l_2()
        // With the leading 10 the output is handed to dual and stays open, unlike the released
        // case above.
        TaskHandler(10, sizes, null).onSuccess(output)
        assertEquals(listOf<Any>(output), dual.outputs)
        assertFalse(output.closed)
    }

    @Test
    fun shortAndLongInputGoToTheirOwnFunction() {
        val short = s9.a_2(ByteArray(32) { 1 })
        val long = s9.b_2(ByteArray(32) { 2 })
        // The long function comes first in the constructor and the short one second.
        val handler = TaskHandler(0, long, short)
        // 64 bytes still counts as short input, so the result matches the short function's.
        assertArrayEquals(short.a(16, ByteArray(64)), handler.a(16, ByteArray(64)))
        // 65 bytes is one over the threshold and goes to the long function.
        assertArrayEquals(long.a(16, ByteArray(65)), handler.a(16, ByteArray(65)))
        // Proves the two functions disagree on this input, so the previous assertion really tells
        // the routes apart.
        assertFalse(short.a(16, ByteArray(65)).contentEquals(handler.a(16, ByteArray(65))))
        // A first argument of 33 is refused with GeneralSecurityException.
        assertThrows(GeneralSecurityException::class.java) { handler.a(33, ByteArray(1)) }
    }

    @Test
    fun theProviderAndTheLazyPropertyGiveTheirValues() {
        val context = RuntimeEnvironment.getApplication()
        val sizes = q2.o_2(camera, null)
        // get() builds its component from the provider's result and the context source, keeping
        // both instances rather than copies.
        val component = TaskHandler(0, af.t_2 { sizes }, ff.c_2(context)).get() as y5.e_2
        assertSame(context, component.context)
        assertSame(sizes, component.sizes)

        var runs = 0
        // Each run of the initializer bumps runs, so the value shows how many times it ran.
        val lazy = TaskHandler(me.a_2 { runs++; "value $runs" })
        val property = j_2("token")
        assertEquals("value 1", lazy.getValue(null, property))
        // The second read returns the cached "value 1"; the initializer does not run again.
        assertEquals("value 1", lazy.getValue(null, property))
        // Setting null clears the cache, so the next read runs the initializer once more and
        // yields "value 2".
        lazy.setValue(null, property, null)
        assertEquals("value 2", lazy.getValue(null, property))
        val failing = TaskHandler(me.a_2 { null })
        // An initializer returning null is rejected with IllegalStateException, and the message
        // names the property, here token.
        assertEquals("Initializer block of property token return null", assertThrows(IllegalStateException::class.java) { failing.getValue(null, property) }.message)
    }

    @Test
    fun constructorsBuildColourStopsAndMessengerWrappers() {
        // Two lists are turned into an int array of colours and a float array of stop positions,
        // in the same order.
        val stops = TaskHandler(arrayListOf(1, 2, 3), arrayListOf(0f, 0.3f, 1f))
        assertArrayEquals(intArrayOf(1, 2, 3), stops.payload as IntArray)
        assertArrayEquals(floatArrayOf(0f, 0.3f, 1f), stops.target as FloatArray, 0f)
        // Three colours with no positions get evenly spaced stops: 0, 0.5 and 1.
        assertArrayEquals(floatArrayOf(0f, 0.5f, 1f), TaskHandler(1, 2, 3).target as FloatArray, 0f)
        assertArrayEquals(intArrayOf(4, 5), TaskHandler(4, 5).payload as IntArray)
        // A single argument of 3 makes the payload a ReentrantLock, while 14 leaves target null.
        assertTrue(TaskHandler(3).payload is ReentrantLock)
        assertNull(TaskHandler(14).target)

        // The binder's interface descriptor chooses the wrapper: the platform Messenger descriptor
        // yields a Messenger.
        assertTrue(TaskHandler(Binder().apply { attachInterface(null, "android.os.IMessenger") }).payload is Messenger)
        val compat = Binder().apply { attachInterface(null, "com.google.android.gms.iid.IMessengerCompat") }
        // The compat descriptor yields a wrapper that holds on to the very same binder.
        assertSame(compat, (TaskHandler(compat).target as u6.g_2).binder)
        // Any other descriptor fails the constructor with RemoteException.
        assertThrows(RemoteException::class.java) { TaskHandler(Binder().apply { attachInterface(null, "other") }) }
    }
}
