/*
 * Checks MultiTypeHolder, a wrapper built either from a target and an integer selector or from a
 * single value, which takes on many unrelated roles depending on what it wraps. The roles covered
 * include a binder-based auth call, TOTP enrollment mapping, barcode field mapping, camera feature
 * conflict resolution, flow transforms and queuing, image and task completion, menu callbacks,
 * analytics posting, async loading, cipher factories, delegate lookup and value equality. Each
 * test builds a fake or real target, invokes one role and asserts the result or the target's side
 * effect. The static QuirkRegistry map is changed by one test and left set.
 */
package app.multitype

import android.graphics.Point
import android.graphics.Rect
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.util.Size
import android.widget.TextView
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import app.dispatch.CameraAvailabilityHost
import app.feature.status.SupportedFeature
import appcore.AppHandle
import authapi.AuthRequest
import authapi.GoogleClient
import authapi.OwnerHandle
import authapi.ServiceStub
import barcode.Address
import cameracore.ConfigOption
import cameracore.ImageCaptureOption
import cameracore.ImageHandle
import cameracore.PreviewOption
import camerafeature.FeatureChecker
import camerainfo.CameraRegistry
import com.google.android.gms.internal.firebase_auth_api.zzair
import com.google.android.gms.internal.firebase_auth_api.zzaix
import com.google.android.gms.internal.mlkit_vision_barcode.zzi
import com.google.android.gms.internal.mlkit_vision_barcode.zzj
import com.google.android.gms.internal.mlkit_vision_barcode.zzk
import com.google.android.gms.internal.mlkit_vision_barcode.zzl
import com.google.android.gms.internal.mlkit_vision_barcode.zzm
import com.google.android.gms.internal.mlkit_vision_barcode.zzn
import com.google.android.gms.internal.mlkit_vision_barcode.zzo
import com.google.android.gms.internal.mlkit_vision_barcode.zzp
import com.google.android.gms.internal.mlkit_vision_barcode.zzq
import com.google.android.gms.internal.mlkit_vision_barcode.zzr
import com.google.android.gms.internal.mlkit_vision_barcode.zzs
import com.google.android.gms.internal.mlkit_vision_barcode.zzt
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import devicequirks.QuirkRegistry
import featureresult.Unresolved
import featuretype.FeatureName
import flow.FlowContext
import flow.FlowOperator
import flow.FlowResult
import flow.FlowSource
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.util.concurrent.Executor
import javax.crypto.Cipher
import measurement.AnalyticsService
import measurement.AnalyticsState
import menu.MenuBuilder
import menu.MenuCallback
import menu.SubMenuItem
import mfa.MfaEnrollment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import panel.PanelHost
import panel.PanelState
import payload.Payload
import resolver.FeatureResolver
import subscription.Subscription
import textwrap.ViewWrapper
import toolbar.ToolbarPresenter

@RunWith(RobolectricTestRunner::class)
class MultiTypeHolderTest {
    /**
     * The Robolectric application context, expected later as the delegate when the holder is built
     * from a device-protected storage context.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aRemoteCallSendsTheRequestWithItsCallbackAndTheServiceAnswerCompletesTheTask() {
        // A fake service binder: it checks the interface token, reads the callback binder and an
        // account whose presence is flagged by a preceding 1, then writes 0 for transaction code 2
        // and 8 otherwise, followed by a token built from the account.
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                data.enforceInterface("auth.service")
                val callback = data.readStrongBinder()
                val account = if (data.readInt() == 1) data.readString() else null
                val answer = Parcel.obtain().apply { writeInt(if (code == 2) 0 else 8); writeString("token-for-$account") }
                // The answer goes through the callback binder as a one-way call and not through
                // the reply parcel, so the task is completed by the callback.
                callback.transact(1, answer, null, IBinder.FLAG_ONEWAY)
                // The answer parcel is recycled only after transact has sent it.
                answer.recycle()
                return true
            }
        }
        val source = TaskCompletionSource<Any?>()
        // The final assertion holds only if the request wrote the account from AuthRequest with
        // its presence flag, since the service echoes it into the token.
        MultiTypeHolder(OwnerHandle(), AuthRequest("ada@example.org")).accept(GoogleClient(ServiceStub(service, "auth.service")), source)
        assertEquals("token-for-ada@example.org", source.task.result)
    }

    @Test
    fun totpEnrollmentResponsesBecomeAnEnrollmentAndOthersFail() {
        // "[DEFAULT]" is Firebase's name for the default app.
        val auth = FirebaseAuth(AppHandle("[DEFAULT]"))
        val holder = MultiTypeHolder(auth, 0)
        // The six values of the response map one to one onto the enrollment's secret, algorithm,
        // code length, interval, deadline and session, and the enrollment keeps the same auth
        // instance.
        val enrollment = holder.then(Tasks.forResult<zzair>(zzaix("SECRET", "SHA1", 6, 30, 99L, "session"))).result as MfaEnrollment
        assertEquals(listOf("SECRET", "SHA1", 6, 30, 99L, "session"), with(enrollment) { listOf(secretKey, hashAlgorithm, codeLength, interval, deadline, sessionInfo) })
        assertSame(auth, enrollment.auth)
        val failure = IllegalStateException("network")
        // A failed task's exception comes through unchanged as the resulting task's exception.
        assertSame(failure, holder.then(Tasks.forException(failure)).exception)
        // A response of the base type is rejected with IllegalArgumentException, whose message
        // ends with the actual class name.
        assertTrue(assertThrows(IllegalArgumentException::class.java) { holder.then(Tasks.forResult(zzair())) }.message!!.endsWith("but was ${zzair::class.java.name}."))
        // An empty secret key is rejected as well, even when all other fields are valid.
        assertThrows(IllegalArgumentException::class.java) { holder.then(Tasks.forResult<zzair>(zzaix("", "SHA1", 6, 30, 99L, "session"))) }
    }

    @Test
    fun aBarcodeParcelMapsToItsValues() {
        val date = { text: String -> zzj(2026, 12, 16, 9, 0, 0, false, text) }
        // A barcode parcel with every optional section filled, including arrays that mix null
        // entries with real ones.
        val barcode = zzu(256, "raw", "display", 8, arrayOf(Point(2, 5), Point(8, 1)), zzn(1, "a@b.c", "Hi", "Body"), zzq(3, "+41 1"),
            zzr("ref-title", "ref-url"), zzt("wifi", "pass", 2), zzs("Site", "https://s.example"), zzo(46.2, 6.1),
            zzk("Meet", "Desc", "Room", "Org", "Busy", date("start"), null),
            zzl(zzp("Ada L", "Ms", "Ada", "", "Lovelace", "", "Ada"), "Org", "Title", arrayOf(zzq(1, "123"), null), arrayOf(null, zzn(2, "x@y.z", null, null)),
                arrayOf("https://a.example", null), arrayOf(zzi(1, arrayOf("Street 1")))),
            zzm("D", "F", "M", "L", "G", "A", "C", "S", "Z", "N", "I", "E", "B", "R"), byteArrayOf(1, 2), true, 0.5)
        val holder = MultiTypeHolder(barcode, 0)
        // Accessors are checked against what they return, not their names: number gives the
        // display value, reference the title and URL pair, geoPoint the "wifi" triple, smsInfo the
        // coordinates and contactInfo the five-text section with dates.
        assertEquals(listOf(256, "raw", "display", 8), listOf(holder.format, holder.rawValue, holder.number, holder.valueType))
        // The bounds are the box around the corner points: x runs from 2 to 8 and y from 1 to 5,
        // giving Rect(2, 1, 8, 5).
        assertEquals(Rect(2, 1, 8, 5), holder.bounds)
        assertEquals(listOf(1, "a@b.c", "Hi", "Body"), holder.address!!.run { listOf(type, address, subject, body) })
        assertEquals(listOf("+41 1", 3), holder.label!!.run { listOf(number, type) })
        assertEquals(listOf("ref-title", "ref-url"), holder.reference!!.run { listOf(first, second) })
        assertEquals(listOf(2, "wifi", "pass"), holder.geoPoint!!.run { listOf(type, first, second) })
        assertEquals(listOf("Site", "https://s.example"), holder.url!!.run { listOf(title, url) })
        assertEquals(listOf(46.2, 6.1), holder.smsInfo!!.run { listOf(lat, lng) })
        holder.contactInfo!!.run {
            assertEquals(listOf("Meet", "Desc", "Room", "Org", "Busy"), values)
            assertEquals("start", start!!.rawValue)
            assertNull(end)
        }
        holder.parsedData!!.run {
            assertEquals(listOf("Ada L", "Ms", "Ada", "", "Lovelace", "", "Ada"), name!!.values)
            // Null phone and email entries are dropped from their lists, while null URLs are kept
            // as nulls.
            assertEquals(listOf("123"), phones.map { it.number })
            assertEquals(listOf("x@y.z"), emails.map(Address::address))
            assertEquals(listOf("https://a.example", null), urls)
            assertEquals(listOf("Street 1"), addresses.single().lines.toList())
        }
        assertEquals("D", holder.info!!.field1)
        assertEquals(listOf<Byte>(1, 2), holder.rawBytes!!.toList())
        // A default barcode has no address section, so the accessor returns null instead of
        // throwing.
        assertNull(MultiTypeHolder(zzu(), 0).address)
    }

    @Test
    fun featureGroupsNeedTheirUseCasesAndResolveByPriorityWithinWhatTheCameraCombines() {
        val format = FeatureChecker(FeatureName.IMAGE_FORMAT, "JPEG_R")
        val hdr = FeatureChecker(FeatureName.DYNAMIC_RANGE, "HLG10")
        // A JPEG_R image format needs an image capture use case, so with only a preview the
        // conflict names IMAGE_CAPTURE; once image capture is present there is no conflict.
        assertEquals("IMAGE_CAPTURE", MultiTypeHolder.resolveFeatureConflict(format, listOf(PreviewOption()))!!.useCase)
        assertNull(MultiTypeHolder.resolveFeatureConflict(format, listOf(ImageCaptureOption())))
        // HLG10 dynamic range needs a preview or a video capture, and a ConfigOption built with
        // true is accepted as meeting that need.
        assertEquals("PREVIEW or VIDEO_CAPTURE", MultiTypeHolder.resolveFeatureConflict(hdr, listOf(ImageCaptureOption()))!!.useCase)
        assertNull(MultiTypeHolder.resolveFeatureConflict(hdr, listOf(ConfigOption(true))))

        val fps = FeatureChecker(FeatureName.FPS_RANGE, 60)
        // The camera reports support for HLG10 and 60 fps on their own.
        val camera = CameraRegistry(mapOf(FeatureName.DYNAMIC_RANGE to setOf<Any>("HLG10"), FeatureName.FPS_RANGE to setOf<Any>(60)), 1)
        val holder = MultiTypeHolder(camera, 0)
        val host = CameraAvailabilityHost(Executor { it.run() }, emptyList(), emptyList(), listOf("preview"))
        // both together exceed what the camera combines, so the higher priority one is kept alone
        assertEquals(listOf(hdr), (holder.getFeatureListResolvedByPriority(host, arrayListOf(hdr, fps), 0, emptyList()) as SupportedFeature).features.features)
        // Of two FPS ranges the unsupported 120 is dropped and the supported 60 is kept.
        assertEquals(listOf(fps), (holder.getFeatureListResolvedByPriority(host, arrayListOf(FeatureChecker(FeatureName.FPS_RANGE, 120), fps), 0, emptyList()) as SupportedFeature).features.features)
        // A host that already holds two FPS range features cannot be resolved, and the shared
        // Unresolved singleton is returned.
        val twoRanges = CameraAvailabilityHost(Executor { it.run() }, emptyList(), listOf(fps, fps), emptyList<Any>())
        assertSame(Unresolved, holder.getFeatureListResolvedByPriority(twoRanges, arrayListOf(), 0, emptyList()))
    }

    @Test
    fun flowCallbacksCombineOrPassTheStateAndQueueSteps() {
        val operator = FlowOperator { resolved, payload -> "$resolved+${payload.value}" }
        // Selector 18 resolves against the element of the context passed in, "element", not the
        // holder's own "own", and then applies the operator to the payload value.
        assertEquals("element+p", MultiTypeHolder(FlowContext("own"), 18).transform(FlowContext("element"), Payload("p"), operator))
        val inner = flowapi.FlowTransform { context, value, state -> "${context.element} $value $state" }
        // With the flag false, the inner transform is called with a null value and the same state;
        // with it true, the state is returned as is and the transform is skipped, since its text
        // never shows.
        assertEquals("ctx null st", MultiTypeHolder(inner, 0).transform(FlowContext("ctx"), false, "st"))
        assertEquals("kept", MultiTypeHolder(inner, 0).transform(FlowContext("ctx"), true, "kept"))

        val source = FlowSource()
        val result = FlowResult("v")
        val node = MultiTypeHolder(source, 0)
        // process queues one entry on the source holding the given result and the holder itself as
        // its node.
        node.process(Subscription(), flow.FlowAction(), FlowResult(null), result)
        assertSame(result, source.queue.single().result)
        assertSame(node, source.queue.single().node)
    }

    @Test
    fun failuresCloseTheImageAndResultsCompleteTheTask() {
        val image = ImageHandle()
        // On failure the wrapped image is closed, so it is released even though no result arrived.
        MultiTypeHolder(image, 0).onFailure(IllegalStateException())
        assertTrue(image.closed)
        val done = TaskCompletionSource<String?>()
        // onResult completes the task with the value, and onError fails it with an exception whose
        // message is the error text.
        MultiTypeHolder(done, 0).onResult("granted")
        assertEquals("granted", done.task.result)
        val failed = TaskCompletionSource<String?>()
        MultiTypeHolder(failed, 0).onError("denied")
        assertEquals("denied", failed.task.exception!!.message)
    }

    @Test
    fun menuCallbacksClosePanelsAndReportOpenedRootMenus() {
        val root = MenuBuilder()
        val sub = SubMenuItem(root, "item")
        val host = PanelHost()
        val panel = PanelState(0, root)
        host.panels += panel
        // Selector 16 makes the holder act on the panel host.
        val panels = MultiTypeHolder(host, 16)
        // Each close is recorded on the host, true for the submenu and false for the root menu.
        panels.onCloseMenu(sub, false)
        panels.onCloseMenu(root, false)
        assertEquals(listOf(true, false), host.closes)
        val opened = mutableListOf<Int>()
        host.window.callback = PanelHost.Callback { featureId, _ -> opened += featureId }
        host.menuShowing = true
        // Both opens return true, but only one reaches the window callback, with feature id 108.
        assertTrue(panels.onOpenMenu(sub))
        assertTrue(panels.onOpenMenu(root))
        assertEquals(listOf(108), opened)

        val seen = mutableListOf<String>()
        val toolbar = ToolbarPresenter().apply {
            menu = root
            menuCallback = object : MenuCallback {
                override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) { seen += "closed" }
                override fun onOpenMenu(menu: MenuBuilder): Boolean { seen += "opened"; return true }
            }
        }
        val presenter = MultiTypeHolder(toolbar, 0)
        // Closing a submenu through the presenter closes the whole root menu and is reported once
        // to the menu callback.
        presenter.onCloseMenu(sub, false)
        assertTrue(root.closed)
        // Opening a submenu is forwarded to the callback and returns its answer, while the root
        // menu returns false without reporting.
        assertTrue(presenter.onOpenMenu(sub))
        assertFalse(presenter.onOpenMenu(root))
        assertEquals(listOf("closed", "opened"), seen)
    }

    @Test
    fun analyticsEventsArePostedOnlyWithAnAppId() {
        val state = AnalyticsState()
        // A direct executor posts events synchronously, so the lists can be checked right after
        // logEvent.
        val service = AnalyticsService(state, Executor { it.run() })
        val listener = MultiTypeHolder(service, 0)
        listener.logEvent(Bundle().apply { putString("screen", "home") }, "app-1", "view")
        // An empty app id drops the event and logs a warning naming it, even with a null bundle.
        listener.logEvent(null, "", "lost")
        // A posted event reads as app id, event name and the bundle's keys in brackets.
        assertEquals(listOf("app-1/view[screen]"), service.events)
        assertEquals(listOf("AppId not known when logging event: lost"), state.logger.warning.lines)
    }

    @Test
    fun theLoaderEngineFactoryAndConstructorsGiveWhatTheyName() {
        val resolver = FeatureResolver()
        // initialize loads asynchronously: the main looper is idled, then the resolver is polled
        // up to 50 times at 20 ms, about one second in all.
        MultiTypeHolder("metadata", 0).initialize(resolver)
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        repeat(50) { if (resolver.loaded == null) Thread.sleep(20) }
        assertEquals("metadata", resolver.loaded)

        // The cipher factory returns a Cipher for a valid transformation and lets
        // NoSuchAlgorithmException escape for an unknown one.
        assertTrue(MultiTypeHolder(crypto.Crypto.CIPHER, 0).newInstance("AES/GCM/NoPadding") is Cipher)
        assertThrows(NoSuchAlgorithmException::class.java) { MultiTypeHolder(crypto.Crypto.CIPHER, 0).newInstance("NONE/X/Y") }

        val quirk = SmallDisplaySizeQuirk()
        // The quirk goes into a static registry so that the single-selector constructor can find
        // it, and it stays there for any later test in the same JVM.
        QuirkRegistry.quirks[SmallDisplaySizeQuirk::class.java] = quirk
        // Built from a bare selector, the holder's delegate is the registered quirk for 8, null
        // for 11 and a KeyStore for 29.
        assertSame(quirk, MultiTypeHolder(8).delegate)
        assertNull(MultiTypeHolder(11).delegate)
        assertTrue(MultiTypeHolder(29).delegate is KeyStore)
        // From a device-protected storage context, the delegate is the application context and not
        // the given context.
        assertSame(context, MultiTypeHolder(context.createDeviceProtectedStorageContext()).delegate)
        val view = TextView(context)
        assertSame(view, (MultiTypeHolder(view).delegate as ViewWrapper).view)
    }

    @Test
    fun resolutionSpecHoldersAreEqualExactlyWhenTheirSpecsAre() {
        val a = MultiTypeHolder(Size(640, 480), Rect(0, 0, 640, 480), 90)
        val b = MultiTypeHolder(Size(640, 480), Rect(0, 0, 640, 480), 90)
        // c differs from a only in rotation, which is enough to make them unequal.
        val c = MultiTypeHolder(Size(640, 480), Rect(0, 0, 640, 480), 0)
        assertEquals(a, b)
        assertEquals(a.hashCode(), b.hashCode())
        assertNotEquals(a, c)
        // Equal holders with equal hash codes collapse into a single set element.
        assertEquals(setOf(a), setOf(a, b))
        assertTrue(a.toString().contains("rotation=90"))
    }
}
