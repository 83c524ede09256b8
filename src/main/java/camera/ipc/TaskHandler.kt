/*
 * Packs several unrelated callbacks and helpers into one class whose behavior is fixed by the kind
 * code each constructor sets. Two untyped slots, payload and target, are reused differently per
 * kind. Each override casts those slots to the types its kind expects, so a method only works on
 * an instance built by the matching constructor; otherwise a ClassCastException follows. Some
 * forms fill the slots once at construction, such as the binder wrapper and the color arrays. The
 * lazy delegate form keeps changing payload through getValue and setValue.
 */
package camera.ipc

import af.t_2
import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.util.Range
import android.util.Size
import app.dispatch.k0_2
import app.dispatch.o0_2
import app.dispatch.u1_2
import com.google.android.gms.common.api.internal.i0_2
import com.google.android.gms.internal.measurement.zzcy
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService
import j0.y1_2
import java.security.GeneralSecurityException
import java.util.Objects
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import p0.b0_2
import p0.i2_2
import p0.p2_2
import p0.s2_2
import p0.v_2
import q2.o_2
import s7.a4_2
import s7.f0_2
import s7.f2_2
import s7.j2_2
import s7.r1_2
import s7.t2_2
import s7.v0_2
import x.r_2

class TaskHandler : pe.b_2, f2_2, r9.c_2, s0.c_2, z5.b_2 {
    /**
     * Set once by each constructor; only D and onSuccess read it. D branches on 2, 10 and the
     * rest, and onSuccess on 10 versus the rest.
     */
    val kind: Int
    /**
     * Holds a different object per form: a lock, a Messenger, a cached delegate value or a color
     * array. getValue and setValue overwrite it after construction.
     */
    var payload: Any? = null
    var target: Any? = null

    /**
     * Forwards the event to the payload. A RemoteException is logged through the target service's
     * logger when its field a is set and is otherwise dropped; any other exception propagates.
     */
    fun interceptEvent(source: String, eventName: String, bundle: Bundle, time: Long) {
        try {
            (payload as zzcy).zze(source, eventName, bundle, time)
            return
        } catch (e: RemoteException) {
            val service = target as AppMeasurementDynamiteService
            val measurement = service.a
            if (measurement != null) {
                val f = measurement.f
                r1_2.m(f)
                f.X.b(e, "Event interceptor threw exception")
                return
            }
            return
        }

    }


    /**
     * Resolves stream specs for one camera. Attached use cases keep their stored specs, and new
     * ones get specs from the supported-combination entry for cameraId. The result pairs an int
     * chosen by that resolution, or Int.MAX_VALUE with no new use cases, with a map from each use
     * case to its spec.
     */
    fun buildConfig(cameraMode: Int, cameraInfoInternal: b0_2, newUseCases: ArrayList<*>, attachedUseCases: ArrayList<*>, cameraConfig: v_2, targetFrameRate: Range<*>, forwardedFlag: Boolean): t0.i_2 {
        val attachedInfos = ArrayList<Any?>()
        val cameraId = cameraInfoInternal.c()
        val specsByUseCase = LinkedHashMap<Any?, Any?>()
        val useCasesByInfo = LinkedHashMap<Any?, Any?>()
        // Every attached use case must already carry a stream spec with a resolution; a null in
        // either throws IllegalArgumentException.
        for (useCase in attachedUseCases as ArrayList<y1_2>) {
            val streamSpec = useCase.h
                ?: throw IllegalArgumentException("Attached stream spec cannot be null for already attached use cases.")
            // Target must hold the supported-combination lookup; it is checked on each pass and
            // again before new use cases are resolved.
            val supportedCombinations = this.target as k0_2? ?: error("Required value was null.")
            val inputFormat = useCase.g.l()
            val resolution: Size = streamSpec.a
                ?: throw IllegalArgumentException("Attached surface resolution cannot be null for already attached use cases.")
            val captureType = useCase.g.x()
            val supported = supportedCombinations.b.get(cameraId) as u1_2?
            val hasCombinations = supported != null
            r0.g_2.f("No such camera id in supported combination list: ".plus(cameraId), hasCombinations)
            // The id must be a key in the lookup's map b; a missing one reaches this !! with null
            // and throws NullPointerException.
            val sizeDefinition = supported!!.l(inputFormat)
            val tables = p0.f2_2.CAPTURE_SESSION_TABLES
            val defaultCaptureType = i2_2.e
            val surfaceConfig = q0.d_2.R(inputFormat, resolution, sizeDefinition, cameraMode, tables, captureType)
            val streamDetail = streamSpec.c
            val useCaseTypes = b1.e_2.H(useCase)
            val streamOptions = streamSpec.f
            // Options absent from the config fall back to 0, p0.k_2.h and false; a range that is
            // still null throws.
            val intValue =
                useCase.g.b(p2_2.L, 0) as Int
            val useCaseConfig = useCase.g
            val defaultRange = p0.k_2.h
            val range = useCaseConfig.b(p2_2.M, defaultRange) as Range<*>?
                ?: throw IllegalArgumentException("Required value was null.")
            val optionFlag = useCase.g.b(p2_2.N, false) as Boolean
            val attachedInfo = p0.e_2(
                surfaceConfig,
                inputFormat,
                resolution,
                streamDetail,
                useCaseTypes,
                streamOptions,
                intValue,
                range,
                optionFlag
            )
            attachedInfos.add(attachedInfo)
            // Keys the record back to its use case, so specs that the resolver returns per record
            // can be reattached to use cases afterwards.
            useCasesByInfo.put(attachedInfo, useCase)
            // These stored specs form the baseline that the resolved specs overwrite at the end.
            specsByUseCase.put(useCase, streamSpec)
        }
        val useCasesByAttached: Map<Any?, Any?> = useCasesByInfo
        val configPairs =
            t0.f_2.v(newUseCases, cameraConfig.b(v_2.m, s2_2.a) as s2_2, this.payload as o0_2?, targetFrameRate)
        val resultSpecs = LinkedHashMap<Any?, Any?>()
        var selectedValue: Int
        if (!newUseCases.isEmpty()) {
            val useCasesByConfig = LinkedHashMap<Any?, Any?>()
            val surfacesByConfig = LinkedHashMap<Any?, Any?>()
            var rect: Rect? = null
            // A NullPointerException from the sensor rectangle call is swallowed, which leaves
            // size null for the helper.
            try {
                rect = cameraInfoInternal.g()
            } catch (e: NullPointerException) {
            }
            val size: Size? = if (rect != null) {
                q0.g_2.f(rect)
            } else {
                null
            }
            val sizeHelper = o_2(cameraInfoInternal, size)
            val iterator = newUseCases.iterator()
            var hasModeTwoConfig = false
            while (iterator.hasNext()) {
                val useCase = iterator.next() as y1_2
                val entryValue = configPairs.get(useCase) ?: throw IllegalArgumentException("Required value was null.")
                val configPair = entryValue as t0.e_2
                // The merged config becomes the key for both its use case and the surface that
                // sizeHelper computes for it.
                val mergedConfig = useCase.n(cameraInfoInternal, configPair.a, configPair.b)
                useCasesByConfig.put(mergedConfig, useCase)
                surfacesByConfig.put(mergedConfig, sizeHelper.m(mergedConfig))
                // A single merged config whose F() returns 2 sets the flag for the whole batch.
                if (mergedConfig.F() == 2) {
                    hasModeTwoConfig = true
                }
            }
            val supportedCombinations = this.target as k0_2? ?: error("Required value was null.")
            val set = useCasesByAttached.keys
            val attachedList = ArrayList<Any?>(set)
            val newUseCaseIterator = newUseCases.iterator()
            var anyMatchingUseCase = false
            // Stops at the first new use case for which t0.f_2.z is true. For [a, b] with z(a)
            // false and z(b) true the flag ends true; an exhausted list leaves it false.
            while (true) {
                if (!newUseCaseIterator.hasNext()) {
                    anyMatchingUseCase = false
                    break
                } else if (t0.f_2.z(newUseCaseIterator.next() as y1_2?)) {
                    anyMatchingUseCase = true
                    break
                }
            }
            r0.g_2.f("No new use cases to be bound.", !surfacesByConfig.isEmpty())
            val supported = supportedCombinations.b.get(cameraId) as u1_2?
            val hasCombinations = supported != null
            r0.g_2.f("No such camera id in supported combination list: ".plus(cameraId), hasCombinations)
            // The resolution returns specs keyed by merged config in a, specs keyed by attached
            // record in b, and in c the int that this method returns.
            val resolved = supported!!.j(cameraMode, attachedList, surfacesByConfig, hasModeTwoConfig, anyMatchingUseCase, forwardedFlag)
            val newSpecs = resolved.a
            val attachedSpecs = resolved.b
            selectedValue = resolved.c
            // Each merged config must have a resolved spec, which is stored under its use case.
            for (entry in useCasesByConfig.entries) {
                val value = entry.value
                val entryValue = newSpecs.get(entry.key) ?: throw IllegalArgumentException("Required value was null.")
                resultSpecs.put(value, entryValue)
            }
            for (attachedEntry in attachedSpecs.entries) {
                // Attached entries whose key is not a known record are dropped.
                if (useCasesByAttached.containsKey(attachedEntry.key)) {
                    val entryValue = useCasesByAttached.get(attachedEntry.key) ?: throw IllegalArgumentException("Required value was null.")
                    resultSpecs.put(entryValue, attachedEntry.value)
                }
            }
        } else {
            // With no new use cases nothing is resolved, and the result holds only the stored
            // attached specs.
            selectedValue = Int.MAX_VALUE
        }
        // Stored specs go in first and resolved ones overwrite them. For example, attached A with
        // s1 and new B, resolved to A→s1' and B→s2, yields {A=s1', B=s2}.
        val combined = LinkedHashMap<Any?, Any?>(specsByUseCase)
        combined.putAll(resultSpecs)
        return t0.i_2(selectedValue, combined)
    }

    /**
     * A code of 0 posts the typeface to the callback on the executor in target; any other code is
     * posted instead, so the callback runs on that executor either way.
     */
    fun onTypefaceResult(result: v1.f_2) {
        val executor = this.target as v1.j_2
        val callback = this.payload as s1.e_2
        val code = result.b
        if (code == 0) {
            val typeface: Typeface = result.a
            executor.execute(com.google.common.util.concurrent.o0_2(23, callback, typeface))
            return
        }
        executor.execute(i0_2(code, 3, callback))
    }


    /**
     * Kind 14 leaves both slots null; every other kind starts with a ReentrantLock in payload and
     * an empty LinkedHashMap in target.
     */
    constructor(i: Int) {
        this.kind = i
        when (i) {
            14 -> {
                this.payload = null
                this.target = null
                return
            }
            else -> {
                this.payload = ReentrantLock()
                this.target = LinkedHashMap<Any?, Any?>()
            }
        }
    }

    /**
     * Takes target before payload, the reverse of the four-argument form, whose marker is ignored.
     */
    constructor(i: Int, target: Any?, payload: Any?) {
        this.kind = i
        this.payload = payload
        this.target = target
    }

    constructor(i: Int, payload: Any?, target: Any?, marker: Boolean) {
        this.kind = i
        this.payload = payload
        this.target = target
    }

    /**
     * Delegate form: kind 1 keeps the initializer in target and leaves payload null until getValue
     * fills it.
     */
    constructor(initializer: me.a_2) {
        this.kind = 1
        this.target = initializer
        this.payload = null
    }

    /**
     * Kind 5: the binder's descriptor decides whether payload gets a Messenger or target gets a
     * u6.g_2 wrapper, and only one of the two is set. Any other descriptor is logged and rejected
     * with RemoteException, as is a failed descriptor query.
     */
    @Throws(RemoteException::class)
    constructor(binder: IBinder) {
        this.kind = 5
        val interfaceDescriptor = binder.getInterfaceDescriptor()
        if (Objects.equals(interfaceDescriptor, "android.os.IMessenger")) {
            this.payload = Messenger(binder)
            this.target = null
        } else if (Objects.equals(interfaceDescriptor, "com.google.android.gms.iid.IMessengerCompat")) {
            this.target = u6.g_2(binder)
            this.payload = null
        } else {
            Log.w("MessengerIpcClient", "Invalid interface descriptor: ".plus(interfaceDescriptor))
            throw RemoteException()
        }
    }

    constructor(source: o0_2) {
        this.kind = 4
        this.payload = source
        this.target = null
    }

    constructor(value: r_2) {
        this.kind = 9
        this.target = value
        this.payload = null
    }

    /**
     * Both arrays are sized from colors, so offsets needs at least as many entries. Each element
     * must be an Int or a Float respectively, or construction ends in an exception.
     */
    constructor(colors: ArrayList<*>, offsets: ArrayList<*>) {
        this.kind = 0
        val size = colors.size
        this.payload = IntArray(size)
        this.target = FloatArray(size)
        for (i in 0 until size) {
            (payload as IntArray)[i] = colors.get(i) as Int
            (target as FloatArray)[i] = (offsets.get(i) as Float)
        }
    }

    /**
     * Two colors at offsets 0 and 1; the three-color form places its middle color at 0.5.
     */
    constructor(start: Int, end: Int) {
        this.kind = 0
        this.payload = intArrayOf(start, end)
        this.target = floatArrayOf(0.0f, 1.0f)
    }

    constructor(start: Int, center: Int, end: Int) {
        this.kind = 0
        this.payload = intArrayOf(start, center, end)
        this.target = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    /**
     * Failure callback. Kind 2 retries a registration with a growing delay, while kind 10 and
     * every other kind log a surface failure under different tags.
     */
    public override fun D(e: Throwable) {

        when (this.kind) {
            2 -> {
                val registrar = this.target as t2_2
                registrar.g()
                val runtime: r1_2 = registrar.a as r1_2
                registrar.X = false
                // The payload is added back to the registrar's collection E before deciding
                // whether to retry.
                registrar.E().add(this.payload as a4_2)
                val intValue = f0_2.v0.a(null) as Int
                // Y is the current delay. Once it exceeds the limit read from f0_2.v0, it resets
                // to 1 and nothing is scheduled.
                if (registrar.Y > intValue) {
                    registrar.Y = 1
                    val logger = runtime.f
                    r1_2.m(logger)
                    logger.X.c("registerTriggerAsync failed. May try later. App ID, throwable", v0_2.o(runtime.r().m()), v0_2.o(e.toString()))
                    return
                }
                val logger = runtime.f
                r1_2.m(logger)
                logger.X.d("registerTriggerAsync failed. App ID, delay in seconds, throwable", v0_2.o(runtime.r().m()), v0_2.o(registrar.Y.toString()), v0_2.o(e.toString()))
                val i = registrar.Y
                if (registrar.Z == null) {
                    // The scheduled task is created once and reused for later retries.
                    registrar.Z = j2_2(registrar, runtime, 1)
                }
                // Y is logged as seconds, passed as Y * 1000 and then doubled. Y of 1 gives 1000
                // and leaves Y at 2, the next failure gives 2000 and Y 4, and so on until Y passes
                // the limit.
                registrar.Z.b(i * 1000L)
                val previous = registrar.Y
                registrar.Y = previous + previous
                return
            }
            10 -> {
                val node  = this.payload as x0.k_2
                val k = node.f
                // When node.f is 2 and the failure is a cancellation, only a short message is
                // logged, without the throwable.
                if (k == 2 && (e is CancellationException)) {
                    uf.b_2.t("SurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                    return
                }
                uf.b_2.n0("SurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + mc.d_2.w(k), e)
                return
            }
            else -> {
                val node = this.payload as x0.k_2
                val k = node.f
                if (k == 2 && (e is CancellationException)) {
                    uf.b_2.t("DualSurfaceProcessorNode", "Downstream VideoCapture failed to provide Surface.")
                    return
                }
                uf.b_2.n0("DualSurfaceProcessorNode", "Downstream node failed to provide Surface. Target: " + mc.d_2.w(k), e)
                return
            }
        }

    }

    /**
     * Inputs of up to 64 bytes go to payload and longer ones to target, so 64 bytes uses payload
     * and 65 uses target.
     */
    @Throws(GeneralSecurityException::class)
    public override fun a(i: Int, data: ByteArray): ByteArray {
        if (data.size <= 64) {
            return (this.payload as s9.a_2).a(i, data)
        }
        return (this.target as s9.b_2).a(i, data)
    }

    /**
     * Builds a y5.e_2 from the Context in payload's field a and the value that target supplies,
     * which must be an o_2.
     */
    override fun get(): Any? {
        val context: Context = (payload as ff.c_2).a as Context
        val provided = (this.target as t_2).get()
        return y5.e_2(context, provided as o_2)
    }

    /**
     * Runs the initializer on first access and caches its result in payload. A null result throws,
     * and because payload stays null, the next access runs the initializer again.
     */
    public override fun getValue(thisRef: Any?, property: te.j_2): Any? {
        if (payload == null) {
            payload = (this.target as me.a_2).invoke()
            if (payload == null) {
                throw IllegalStateException("Initializer block of property " + property.getName() + " return null")
            }
        }
        return payload
    }

    /**
     * Kind 10 takes its processor from an o_2 target and checks flag e; other kinds use a c6.b_2
     * target and flag g. A set flag closes the output at once; otherwise processor.b receives two
     * objects built around the processor and the output.
     */
    override fun onSuccess(obj: Any?) {
        val kind = this.kind
        if (kind != 10) {
            val output = obj as x0.l_2
            val processor = (this.target as c6.b_2).b as y0.e_2
            if (processor.g.get()) {
                output.close()
            } else {
                processor.b(pd.d_2(16, processor, output), o0.d_2(output, 14))
            }
        } else {
            val output = obj as x0.l_2
            val processor = (this.target as o_2).b as x0.c_2
            if (processor.e.get()) {
                output.close()
            } else {
                processor.b(pd.d_2(12, processor, output), o0.d_2(output, 14))
            }
        }
    }

    /**
     * Replaces the cached value, so later getValue calls return it without running the
     * initializer, unless the new value is null.
     */
    override fun setValue(thisRef: Any?, property: te.j_2, value: Any?) {
        payload = value
    }
}
