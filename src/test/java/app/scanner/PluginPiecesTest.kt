/*
 * Checks small pieces of the scanner plugin, each driven through its real entry point. A
 * permission listener registered through ListenerRegistrar must report the camera request's result
 * only once. OrientationChannelHandler turns display rotation changes into orientation names sent
 * to an EventChannel sink. The share adapter keeps its sink only while a listener is attached, and
 * a table indexed by enum ordinal maps compress formats. Default proto messages give their
 * singletons, builders and field defaults.
 */
package app.scanner

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Looper
import android.view.Surface
import app.media.BitmapFormatSwitchMap
import app.media.EventStreamHandler
import app.media.ShareAndroidAdapter
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzeh
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import java.util.function.IntPredicate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import proto.Coordinates
import proto.EntityInfo
import proto.InfoMessage
import proto.MessageBuilder
import proto.ValueRecord

@RunWith(RobolectricTestRunner::class)
class PluginPiecesTest {
    /**
     * Records success events and error codes in arrival order, so one list shows both; end of
     * stream is ignored.
     */
    private class Sink : EventChannel.EventSink {
        val events = mutableListOf<Any?>()
        override fun success(event: Any?) { events += event }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { events += errorCode }
        override fun endOfStream() {}
    }

    @Test
    fun theCameraPermissionResultIsReportedOnceForItsRequest() {
        val binding = ActivityPluginBinding(Robolectric.buildActivity(Activity::class.java).get())
        val outcomes = mutableListOf<String?>()
        ListenerRegistrar(binding).invoke(PermissionResultListener { outcomes += it })
        // A result for a different request code is not handled and never reaches the listener.
        assertFalse(binding.onRequestPermissionsResult(7, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_GRANTED)))
        // A granted result for request code 1926 is handled and reported as null, meaning no
        // error.
        assertTrue(binding.onRequestPermissionsResult(1926, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_GRANTED)))
        // A second result for the same code returns false and adds nothing, so a registration
        // reports once and is then spent.
        assertFalse(binding.onRequestPermissionsResult(1926, arrayOf("android.permission.CAMERA"), intArrayOf(PackageManager.PERMISSION_DENIED)))
        ListenerRegistrar(binding).invoke(PermissionResultListener { outcomes += it })
        // Empty permission and result arrays count as a denial and report the denied error code.
        binding.onRequestPermissionsResult(1926, arrayOf(), intArrayOf())
        assertEquals(listOf(null, "MOBILE_SCANNER_CAMERA_PERMISSION_DENIED"), outcomes)
    }

    /** Robolectric's activity context isn't tied to a display; this one is, as a device's is. */
    class DisplayActivity : Activity() {
        override fun getDisplay(): android.view.Display = org.robolectric.shadows.ShadowDisplay.getDefaultDisplay()
    }

    @Test
    fun displayRotationsBecomeOrientationEventsOnlyWhenTheyChange() {
        val activity = Robolectric.buildActivity(DisplayActivity::class.java).setup().get()
        val handler = OrientationChannelHandler(activity)
        val sink = Sink()
        val rotations = mutableListOf<Int>()
        // The sink has to be attached through onListen before any rotation arrives, or there is
        // nothing to send events to.
        handler.onListen(null, sink)
        // The rotation callback sees every display change, including one whose rotation stays the
        // same.
        handler.rotationCallback = { rotations += it }
        shadowOf(activity.display).setRotation(Surface.ROTATION_90)
        handler.displayListener.onDisplayChanged(0)
        // A second change with the same rotation still reaches the callback but sends no new
        // event.
        handler.displayListener.onDisplayChanged(0)
        shadowOf(activity.display).setRotation(Surface.ROTATION_180)
        handler.displayListener.onDisplayChanged(0)
        // Events are posted to the main looper, so it is idled before the sink is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(Surface.ROTATION_90, Surface.ROTATION_90, Surface.ROTATION_180), rotations)
        // Rotation 90 is sent as LANDSCAPE_LEFT and 180 as PORTRAIT_DOWN.
        assertEquals(listOf<Any?>("LANDSCAPE_LEFT", "PORTRAIT_DOWN"), sink.events)
        // onCancel clears the stored sink, so later rotations have nowhere to go.
        handler.onCancel(null)
        assertNull(handler.eventSink)
    }

    @Test
    fun theShareAdapterHoldsTheSinkWhileAListenerIsAttachedAndFormatsMapToCases() {
        val adapter = ShareAndroidAdapter()
        val sink = Sink()
        // Separate handler instances act on the same adapter field, so attaching through one and
        // cancelling through another still clears it.
        EventStreamHandler(adapter).onListen(null, sink)
        assertSame(sink, adapter.eventSink)
        EventStreamHandler(adapter).onCancel(null)
        assertNull(adapter.eventSink)

        val map = BitmapFormatSwitchMap.`$SwitchMap$android$graphics$Bitmap$CompressFormat`
        // The table is indexed by enum ordinal: PNG maps to 1 and WEBP to 2, while JPEG has no
        // entry, so its slot reads 0.
        assertEquals(listOf(1, 2, 0), listOf(Bitmap.CompressFormat.PNG, Bitmap.CompressFormat.WEBP, Bitmap.CompressFormat.JPEG).map { map[it.ordinal] })
    }

    @Test
    fun protoMessagesHaveDefaultInstancesBuildersAndDefaultFieldValues() {
        val coordinates = Coordinates.getDefaultInstance()
        // The registry lookup and getDefaultInstance return the same singleton.
        assertSame(coordinates, zzeh.defaultInstanceOf(Coordinates::class.java))
        assertSame(coordinates, coordinates.zzg(6, null, null))
        assertSame(coordinates, (coordinates.zzg(5, null, null) as MessageBuilder).defaultInstance)
        assertNotSame(coordinates, coordinates.zzg(4, null, null))
        assertEquals(2.toByte(), coordinates.zzg(1, null, null))
        // On the shared default instance, calling with 2 changes what calling with 1 returns, from
        // 2 to 0, so the change lasts for anything that later uses the same instance.
        coordinates.zzg(2, null, null)
        assertEquals(0.toByte(), coordinates.zzg(1, null, null))
        assertEquals(listOf(0.0, 0.0), listOf(coordinates.latitude, coordinates.longitude))

        val entity = EntityInfo.getDefaultInstance()
        // An unset message field returns its type's default instance, and unset strings read as
        // empty.
        assertSame(InfoMessage.getDefaultInstance(), entity.primaryInfo)
        assertEquals(listOf("", "", "", "", ""), listOf(entity.identifier, entity.displayName, entity.description, entity.hint, entity.tag))

        val record = ValueRecord.getDefaultInstance()
        assertEquals(1, record.kind)
        // The third object in the message info is an IntPredicate that accepts 0 and 2 and rejects
        // 3.
        val verifier = (record.zzg(3, null, null) as zzeh.MessageInfo).objects[2] as IntPredicate
        assertEquals(listOf(true, true, false), listOf(0, 2, 3).map(verifier::test))
    }
}
