/*
 * Stores a kind code and up to six untyped arguments so that a call can run later as a Runnable.
 * run casts the arguments back to the types each call needs, so a wrong type or order only fails
 * with ClassCastException when run is called.
 */
package net.garlanor.authenticator

import android.view.autofill.AutofillId
import android.widget.TextView
import c6.b_2
import io.flutter.plugin.common.MethodChannel
import kotlin.jvm.internal.Ref
import net.garlanor.authenticator.adapters.EntriesAdapter
import p0.d0_2
import x0.k_2

/**
 * Runnable that forwards its stored target and arguments to one of several calls, chosen by [kind].
 */
class DeferredCall(val target: Any?, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val kind: Int) : Runnable {
    /**
     * Builds kind 1 with the arguments shuffled: the channel becomes target, the progress, token
     * and APNs refs become first to third, sneaker becomes fourth and delete-account becomes
     * fifth. run reverses this, so invokePushNotification gets them back in this constructor's
     * order.
     */
    constructor(channel: MethodChannel, sneaker: Ref.ObjectRef<*>, progressSneaker: Ref.ObjectRef<*>, tokenSneaker: Ref.ObjectRef<*>, apnsSneaker: Ref.ObjectRef<*>, deleteAccountSneaker: Ref.ObjectRef<*>) :
            this(channel, progressSneaker, tokenSneaker, apnsSneaker, sneaker, deleteAccountSneaker, 1)
    override fun run() {
        when (kind) {
            1 -> PushNotificationService.invokePushNotification(target as MethodChannel, fourth as Ref.ObjectRef<*>, first as Ref.ObjectRef<*>, second as Ref.ObjectRef<*>, third as Ref.ObjectRef<*>, fifth as Ref.ObjectRef<*>)
            0 -> AutofillEntriesFilter.filterEntries(target as String, first as AutofillActivity, second as AutofillId, third as EntriesAdapter, fourth as Ref.ObjectRef<*>, fifth as TextView)
            else -> (target as b_2).f(first as d0_2, second as d0_2, third as k_2, fourth as k_2, fifth as Map.Entry<*, *>)
        }
    }
}
