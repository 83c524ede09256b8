/*
 * Packs many unrelated callback and accessor roles into one class. Each constructor fixes an
 * integer kind and stores one delegate object, and each interface method casts that delegate to
 * the type its role needs. Methods whose behaviour differs by role switch on kind: transform on
 * 18, the two menu callbacks on 16, and equals, hashCode and toString on 13. The other methods
 * assume a matching delegate and throw ClassCastException on an instance built for another role.
 * This class writes kind and delegate only in its constructors, though delegate is a public var.
 */
package app.multitype

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.hardware.camera2.CameraCaptureSession
import android.os.Bundle
import android.text.TextUtils
import android.util.Size
import android.widget.TextView

import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import androidx.fragment.app.d_2

import authapi.AuthRequest
import authapi.GoogleClient
import authapi.OwnerHandle
import authapi.ResultCallback
import authapi.ServiceStub

import app.dispatch.CameraAvailabilityHost

import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.base.zac
import com.google.android.gms.internal.firebase_auth_api.zzair
import com.google.android.gms.internal.firebase_auth_api.zzaix
import com.google.android.gms.internal.mlkit_common.a_2
import com.google.android.gms.internal.mlkit_vision_barcode.zzu
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth

import mfa.MfaEnrollment

import cameracore.ConfigOption
import cameracore.ImageCaptureOption
import cameracore.ImageHandle
import cameracore.PreviewOption
import cameracore.ResolutionSpec

import java.io.IOException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import javax.crypto.NoSuchPaddingException

import camerafeature.FeatureChecker

import panel.PanelHost
import panel.PanelState

import featuregroup.FeatureSet
import featuregroup.UseCaseType

import flow.FlowAction
import flow.FlowContext
import flow.FlowNode
import flow.FlowOperator
import flow.FlowResult
import flow.FlowSource
import flow.FlowStep

import featuretype.FeatureName

import app.feature.status.FeatureResult
import app.feature.status.SupportedFeature
import app.feature.status.UseCaseMissing
import featureresult.Unresolved

import flowapi.FlowTransform

import menu.MenuBuilder
import menu.MenuCallback
import menu.SubMenuItem

import camerainfo.CameraRegistry

import toolbar.ToolbarPresenter

import emojicompat.NamedThreadFactory
import emojicompat.SafeCallback

import subscription.Subscription

import resolver.FeatureResolver

import measurement.AnalyticsListener
import measurement.AnalyticsService

import initializer.Initializer

import textwrap.ViewWrapper

import payload.Payload

import logtask.LogTask

import barcode.Address
import barcode.ExtendedInfo
import barcode.Group
import barcode.LabelValue
import barcode.Link
import barcode.Sms

import geo.GeoPoint

import refs.ReferenceHolder

import parsed.ParsedData

import names.ParsedName

import providers.ProviderFactory

import cameralog.Logger as FeatureLogger

import cameraconfig.CameraException
import cameraconfig.ConfigUtils

import devicequirks.QuirkRegistry

import crypto.Crypto
import crypto.KeyProvider

import results.ResultListener

import barcodesource.Source

import release.Releasable

class MultiTypeHolder : RemoteCall<GoogleClient, TaskCompletionSource<Any?>>, Continuation<zzair, Task<MfaEnrollment>>, ResultListener,
    Initializer, Releasable, Source, MenuCallback, FlowTransform, FlowNode, SafeCallback, AnalyticsListener,
    KeyProvider {

    // Selects which of the wrapped behaviours this instance provides.
    @JvmField
    val kind: Int

    /**
     * The role-specific object. Its required runtime type depends on kind. The kind-only
     * constructor leaves it null for kind 11.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Kind 1 keeps only the request, which accept later writes into the outgoing parcel; owner is
     * not stored.
     */
    constructor(owner: OwnerHandle, request: AuthRequest) {
        kind = 1
        this.delegate = request
    }

    companion object {
        /**
         * Reports which use case a feature needs but the config list lacks. IMAGE_FORMAT needs an
         * ImageCaptureOption. DYNAMIC_RANGE, FPS_RANGE and VIDEO_STABILIZATION need a
         * PreviewOption or a config that ConfigUtils.containsZsl accepts. For example, FPS_RANGE
         * with only an ImageCaptureOption in configs yields UseCaseMissing naming PREVIEW or
         * VIDEO_CAPTURE. A null return means no conflict.
         */
        @JvmStatic
        fun resolveFeatureConflict(feature: FeatureChecker, configs: List<ConfigOption>): UseCaseMissing? {
            val hasImageCapture = configs.any { it is ImageCaptureOption }
            val hasPreviewOrVideo = configs.any { it is PreviewOption || ConfigUtils.containsZsl(it) }

            val missingUseCase: String? = when (feature.featureName()) {
                FeatureName.IMAGE_FORMAT ->
                    if (!hasImageCapture) UseCaseType.IMAGE_CAPTURE.toString() else null
                // The message names both use cases because either one satisfies these features.
                FeatureName.DYNAMIC_RANGE, FeatureName.FPS_RANGE, FeatureName.VIDEO_STABILIZATION ->
                    if (!hasPreviewOrVideo) "${UseCaseType.PREVIEW} or ${UseCaseType.VIDEO_CAPTURE}" else null
            }

            return if (missingUseCase != null) UseCaseMissing(missingUseCase, feature) else null
        }
    }

    /**
     * Kind 18 resolves the delegate FlowContext against context and lets the state FlowOperator
     * combine that with the Payload value. Every other kind treats value as a Boolean gate. When
     * it is false, it forwards to the delegate transform with a null value; when it is true, it
     * returns state unchanged.
     */
    override fun transform(context: FlowContext, value: Any?, state: Any?): Any? {
        return when (kind) {
            18 -> {
                val payload = value as Payload
                (state as FlowOperator).combine((delegate as FlowContext).resolve(context), payload)
            }
            else -> if (!(value as Boolean)) (delegate as FlowTransform).transform(context, null, state) else state
        }
    }

    override fun onSubscribe(subscription: Subscription) {
    }

    /**
     * Any failure closes the delegate ImageHandle; the error itself is not inspected.
     */
    @Throws(Exception::class)
    override fun onFailure(error: Throwable) {
        (delegate as ImageHandle).close()
    }

    /**
     * Wraps this holder, the subscription and the current result in a FlowStep and queues it on
     * the delegate FlowSource; action and previous are ignored.
     */
    override fun process(subscription: Subscription, action: FlowAction, previous: FlowResult, current: FlowResult) {
        (delegate as FlowSource).enqueue(FlowStep(this, subscription, current))
    }

    /**
     * LabelValue receives zzb before zza, the same order getParsedData uses for its phone entries.
     */
    override fun getLabel(): LabelValue? {
        val phone = (delegate as zzu).zzg
        if (phone != null) {
            return LabelValue(phone.zzb, phone.zza)
        }
        return null
    }

    /**
     * Writes three entries into the parcel, in order: the ResultCallback around source, the stored
     * AuthRequest, then null. It then sends the parcel with code 2. The writes are positional, so
     * reordering them changes the message.
     */
    override fun accept(client: GoogleClient, source: TaskCompletionSource<Any?>) {
        val callback = ResultCallback(1, source)
        val service = client.service as ServiceStub
        val request = delegate as AuthRequest
        val parcel = service.zaa()
        zac.zad(parcel, callback)
        zac.zac(parcel, request)
        zac.zad(parcel, null)
        service.zac(2, parcel)
    }

    override fun getAddress(): Address? {
        val email = (delegate as zzu).zzf
        if (email != null) {
            return Address(email.zza, email.zzb, email.zzc, email.zzd)
        }
        return null
    }

    /**
     * Both branches receive the menu that closed; kind 16 resolves it to a panel, other kinds
     * forward it to the toolbar presenter.
     */
    override fun onCloseMenu(menuBuilder: MenuBuilder, allMenusAreClosing: Boolean) {
        var closedMenu = menuBuilder
        when (kind) {
            16 -> {
                val host = delegate as PanelHost
                val root = closedMenu.rootMenu()
                // A sub-menu is closing when its root differs from itself; the panel is then
                // looked up by the root menu.
                val showingSubMenu = root !== closedMenu
                if (showingSubMenu) {
                    closedMenu = root
                }

                val panels = host.panels
                // A null panels list counts as empty, so the loop does not run and nothing is
                // closed.
                val count = panels?.size ?: 0
                var panel: PanelState? = null
                for (i in 0 until count) {
                    val candidate = panels!![i]
                    if (candidate != null && candidate.menu === closedMenu) {
                        panel = candidate
                        break
                    }
                }

                if (panel != null) {
                    // For a sub-menu, the panel is first re-shown with the root menu and then
                    // closed with true. Otherwise the caller's flag is passed through.
                    if (showingSubMenu) {
                        host.showPanel(panel.featureId, panel, root)
                        host.closePanel(panel, true)
                    } else {
                        host.closePanel(panel, allMenusAreClosing)
                    }
                }
            }
            else -> {
                // Closing a sub-menu also closes the whole tree from its parent's root. The
                // original menu, not the root, is then forwarded.
                if (closedMenu is SubMenuItem) {
                    closedMenu.parentMenu.rootMenu().close(false)
                }

                val callback = (delegate as ToolbarPresenter).menuCallback
                callback?.onCloseMenu(closedMenu, allMenusAreClosing)
            }
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. Either one drops the event, with a warning only
     * when the service has state. A known appId hands a LogTask tagged 12 to the service scheduler
     * instead of logging on this call.
     */
    override fun logEvent(params: Bundle?, appId: String?, eventName: String?) {
        val service = delegate as AnalyticsService
        if (TextUtils.isEmpty(appId)) {
            val state = service.state
            if (state != null) {
                val logger = state.logger
                measurement.AnalyticsState.checkInitialized(logger)
                logger.warning.log(eventName, "AppId not known when logging event")
            }
            return
        }
        service.scheduler().post(LogTask(this, appId, eventName, params, 12))
    }

    /**
     * Copies all fourteen fields of zzn in order; a null zzn gives null.
     */
    override fun getInfo(): ExtendedInfo? {
        val info = (delegate as zzu).zzn ?: return null
        return ExtendedInfo(info.zza, info.zzb, info.zzc, info.zzd, info.zze, info.zzf, info.zzg, info.zzh,
            info.zzi, info.zzj, info.zzk, info.zzl, info.zzm, info.zzn)
    }

    /**
     * Only kind 13 compares by value: two holders are equal when both are kind 13 and their
     * ResolutionSpec delegates are equal. Other kinds keep Any's identity equality.
     */
    override fun equals(other: Any?): Boolean {
        return when (kind) {
            13 -> other is MultiTypeHolder && other.kind == 13 && (delegate as ResolutionSpec).equals(other.delegate)
            else -> super.equals(other)
        }
    }

    /**
     * Computes the axis-aligned box of the corner points; each point lowers left and top by min
     * and raises right and bottom by max. For points (2,5), (8,1) and (4,9), the result is
     * Rect(2,1,8,9). An empty non-null array returns the starting sentinels, so left is
     * Int.MAX_VALUE and right is Int.MIN_VALUE.
     */
    override fun getBounds(): Rect? {
        val barcode = delegate as zzu
        if (barcode.zze != null) {
            var index = 0
            var right = Int.MIN_VALUE
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            var bottom = Int.MIN_VALUE
            while (true) {
                val points = barcode.zze
                if (index >= points.size) {
                    return Rect(left, top, right, bottom)
                }
                val point = points[index]
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
                index++
            }
        }
        return null
    }

    override fun getRawValue(): String? {
        return (delegate as zzu).zzb
    }

    override fun getFormat(): Int {
        return (delegate as zzu).zza
    }

    override fun getUrl(): Link? {
        val bookmark = (delegate as zzu).zzj
        if (bookmark != null) {
            return Link(bookmark.zza, bookmark.zzb)
        }
        return null
    }

    /**
     * Builds ParsedData from the five direct fields of zzl. The last two arguments are names taken
     * from zzh of zzf and zzg, each null when its source is null.
     */
    override fun getContactInfo(): ParsedData? {
        val event = (delegate as zzu).zzl ?: return null
        val start = event.zzf
        val end = event.zzg
        return ParsedData(event.zza, event.zzb, event.zzc, event.zzd, event.zze,
            if (start == null) null else ParsedName(start.zzh),
            if (end != null) ParsedName(end.zzh) else null)
    }

    /**
     * Mirrors equals: kind 13 hashes the ResolutionSpec, so holders that are equal share a hash.
     */
    override fun hashCode(): Int {
        return when (kind) {
            13 -> (delegate as ResolutionSpec).hashCode()
            else -> super.hashCode()
        }
    }

    override fun getValueType(): Int {
        return (delegate as zzu).zzd
    }

    /**
     * Runs initialization on at most one background thread. The pool has no core threads and a
     * single worker, and an idle worker exits after 15 seconds. The executor itself is handed to
     * the task along with the callback and this holder.
     */
    override fun initialize(callback: FeatureResolver) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(d_2(this, callback, executor, 19))
    }

    /**
     * The returned holder gets 19 followed by the two fields of zzh.
     */
    override fun getReference(): ReferenceHolder? {
        val reference = (delegate as zzu).zzh
        if (reference != null) {
            return ReferenceHolder(19, reference.zza, reference.zzb)
        }
        return null
    }

    /**
     * Assembles a contact from zzm: an optional name, then organization and title taken as they
     * are. Phone, email and address lists skip null entries and become empty when their source
     * array is null. urls wraps the source array with asList, so it is backed by that array rather
     * than copied.
     */
    override fun getParsedData(): ParsedData? {
        val contact = (delegate as zzu).zzm ?: return null

        val nameInfo = contact.zza
        val name: ParsedData? = if (nameInfo == null) {
            null
        } else {
            ParsedData(nameInfo.zza, nameInfo.zzb, nameInfo.zzc, nameInfo.zzd, nameInfo.zze, nameInfo.zzf,
                nameInfo.zzg)
        }

        val organization = contact.zzb
        val title = contact.zzc

        val phoneEntries = contact.zzd
        val phones = ArrayList<LabelValue>()
        if (phoneEntries != null) {
            for (entry in phoneEntries) {
                if (entry != null) {
                    phones.add(LabelValue(entry.zzb, entry.zza))
                }
            }
        }

        val emailEntries = contact.zze
        val emails = ArrayList<Address>()
        if (emailEntries != null) {
            for (entry in emailEntries) {
                if (entry != null) {
                    emails.add(Address(entry.zza, entry.zzb, entry.zzc, entry.zzd))
                }
            }
        }

        val urlEntries = contact.zzf
        val urls: List<String?> = if (urlEntries != null) urlEntries.asList() else ArrayList()

        val addressEntries = contact.zzg
        val addresses = ArrayList<Group>()
        if (addressEntries != null) {
            for (entry in addressEntries) {
                if (entry != null) {
                    addresses.add(Group(entry.zza, entry.zzb))
                }
            }
        }

        return ParsedData(name, organization, title, phones, emails, urls, addresses)
    }

    // Tries the candidates in priority order, keeping each one only if the resulting group is supported.
    fun getFeatureListResolvedByPriority(
        query: CameraAvailabilityHost,
        candidates: ArrayList<FeatureChecker>,
        index: Int,
        selected: List<FeatureChecker>
    ): FeatureResult {
        // Base case, reached once every candidate is decided. The query's own features plus the
        // kept ones must each pass isSupported, and the whole set must then pass
        // FeatureResolver.validate. Any unsupported feature, IllegalArgumentException or
        // CameraException yields Unresolved.
        if (index >= candidates.size) {
            val features = query.features + selected
            FeatureLogger.debug("DefaultFeatureGroupResolver",
                "getFeatureListResolvedByPriority: features = $features, useCases = ${query.useCases}")
            val cameraInfo = delegate as CameraRegistry
            val featureSet = FeatureSet(features)
            for (feature in features) {
                if (!feature.isSupported(query, cameraInfo)) {
                    FeatureLogger.debug("CameraInfoInternal", "$feature is not supported.")
                    return Unresolved
                }
            }
            try {
                FeatureResolver.validate(cameraInfo, query, featureSet)
            } catch (e: IllegalArgumentException) {
                FeatureLogger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unresolved
            } catch (e: CameraException) {
                FeatureLogger.warn("CameraInfoInternal", "CameraInfoInternal.isResolvedFeatureGroupSupported failed", e)
                return Unresolved
            }
            return SupportedFeature(FeatureSet(features))
        }

        // Including candidates[index] is tried before excluding it, so earlier candidates take
        // priority. Example: with A and B, where A plus B fails and A alone passes, the sets tried
        // are {A,B} then {A}, and {A} is returned. Neither {B} nor the empty set is tried. The
        // worst case is 2^n full checks for n candidates.
        val next = index + 1
        val result = getFeatureListResolvedByPriority(query, candidates, next, selected + candidates[index])
        if (result is SupportedFeature) {
            return result
        }
        return getFeatureListResolvedByPriority(query, candidates, next, selected)
    }

    override fun getNumber(): String? {
        return (delegate as zzu).zzc
    }

    override fun getRawBytes(): ByteArray? {
        return (delegate as zzu).zzo
    }

    /**
     * Fails the delegate TaskCompletionSource with a new Exception carrying message; onSuccess
     * below leaves the source untouched.
     */
    override fun onError(message: String?) {
        (delegate as TaskCompletionSource<*>).setException(Exception(message))
    }

    override fun onSuccess(result: Any?) {
    }

    override fun getCornerPoints(): Array<Point>? {
        return (delegate as zzu).zze
    }

    override fun getSmsInfo(): Sms? {
        val sms = (delegate as zzu).zzk
        if (sms != null) {
            return Sms(sms.zza, sms.zzb)
        }
        return null
    }

    /**
     * Completes the delegate source with value. A TaskCompletionSource accepts one completion, so
     * a later setResult or setException on it throws.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onResult(value: String?) {
        (delegate as TaskCompletionSource<String?>).setResult(value)
    }

    /**
     * Passes the algorithm to the Crypto delegate's getInstance with null as the second argument.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun newInstance(algorithm: String?): Any? {
        return (delegate as Crypto).getInstance(algorithm, null)
    }

    /**
     * A failed task becomes a failed Task with the same exception. On success, the result must be
     * a zzaix; any other class throws IllegalArgumentException naming that class. The secret key,
     * hash algorithm and session info must be non-empty. They are returned with code length,
     * interval, deadline and the delegate FirebaseAuth in an already-completed Task.
     */
    override fun then(task: Task<zzair>): Task<MfaEnrollment> {
        if (!task.isSuccessful) {
            val exception = task.exception
            Preconditions.checkNotNull(exception)
            return Tasks.forException(exception!!)
        }
        val result = task.result
        if (result !is zzaix) {
            val message = a_2.l("Response should be an instance of StartTotpMfaEnrollmentResponse but was ",
                result!!.javaClass.name, ".")
            throw IllegalArgumentException(message)
        }
        val secretKey = result.zzf()
        Preconditions.checkNotEmpty(secretKey)
        val hashAlgorithm = result.zze()
        Preconditions.checkNotEmpty(hashAlgorithm)
        val codeLength = result.zzc()
        val codeInterval = result.zzb()
        val deadline = result.zzd()
        val sessionInfo = result.zza()
        Preconditions.checkNotEmpty(sessionInfo)
        val auth = delegate as FirebaseAuth
        return Tasks.forResult(MfaEnrollment(secretKey, hashAlgorithm, codeLength, codeInterval, deadline,
            sessionInfo, auth))
    }

    /**
     * Kind 13 shows the ResolutionSpec's text, matching its value-based equals.
     */
    override fun toString(): String {
        return when (kind) {
            13 -> (delegate as ResolutionSpec).toString()
            else -> super.toString()
        }
    }

    /**
     * GeoPoint takes zzc first, then zza and zzb.
     */
    override fun getGeoPoint(): GeoPoint? {
        val wifi = (delegate as zzu).zzi
        if (wifi != null) {
            val first = wifi.zza
            val second = wifi.zzb
            val type = wifi.zzc
            return GeoPoint(type, first, second)
        }
        return null
    }

    /**
     * Kind 16 passes 108 and the menu to the window callback only for a root menu while the host's
     * menu is showing and the host is not destroyed. It returns true in every case.
     */
    override fun onOpenMenu(menuBuilder: MenuBuilder): Boolean {
        when (kind) {
            16 -> {
                val host = delegate as PanelHost
                if (menuBuilder === menuBuilder.rootMenu() && host.menuShowing) {
                    val callback = host.window.callback
                    if (callback != null && !host.destroyed) {
                        callback.onMenuOpened(108, menuBuilder)
                    }
                }
                return true
            }
            else -> {
                val presenter = delegate as ToolbarPresenter
                val root = presenter.menu
                var handled = false
                // Other kinds return false for the presenter's own menu. Otherwise they return the
                // presenter callback's answer, or false when there is no callback.
                if (menuBuilder !== root) {
                    // Only sub-menus are expected here; the item itself is not used further.
                    (menuBuilder as SubMenuItem).item
                    val callback = presenter.menuCallback
                    if (callback != null) {
                        handled = callback.onOpenMenu(menuBuilder)
                    }
                }
                return handled
            }
        }
    }

    /**
     * Lets a caller pair any kind with any delegate. The delegate must match the type that kind's
     * methods cast to.
     */
    constructor(delegate: Any?, kind: Int) {
        this.kind = kind
        this.delegate = delegate
    }

    /**
     * Kinds 8 and 9 store whatever QuirkRegistry.quirks returns for their quirk class, and 11
     * leaves delegate null. Kind 29 builds a provider and rethrows IOException as
     * IllegalStateException. Any other kind gets a fresh plain Any.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            8 -> delegate = QuirkRegistry.quirks.get(SmallDisplaySizeQuirk::class.java)
            9 -> {
                val quirk = QuirkRegistry.quirks.get(ExtraCroppingQuirk::class.java)
                delegate = quirk
            }
            11 -> {
            }
            29 -> try {
                delegate = ProviderFactory.create()
            } catch (e: IOException) {
                throw IllegalStateException(e)
            }
            else -> delegate = Any()
        }
    }

    /**
     * Kind 5 wraps the session in a ReferenceHolder whose second value is null.
     */
    constructor(session: CameraCaptureSession) {
        kind = 5
        delegate = ReferenceHolder(session, null)
    }

    /**
     * Kind 13 builds a ResolutionSpec, which gives these holders value-based equals, hashCode and
     * toString.
     */
    constructor(size: Size, cropRect: Rect, rotationDegrees: Int) {
        kind = 13
        delegate = ResolutionSpec(size, cropRect, rotationDegrees)
    }

    /**
     * Kind 25 wraps the TextView in a ViewWrapper.
     */
    constructor(view: TextView) {
        kind = 25
        delegate = ViewWrapper(view)
    }

    /**
     * Kind 24 keeps the application context instead of the given one, so holding this object does
     * not retain a shorter-lived context such as an Activity.
     */
    constructor(context: Context) {
        kind = 24
        delegate = context.applicationContext
    }
}
