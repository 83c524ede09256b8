package net.garlanor.authenticator

import android.view.autofill.AutofillId
import android.widget.TextView
import c6.b_2
import io.flutter.plugin.common.MethodChannel
import net.garlanor.authenticator.adapters.EntriesAdapter
import p0.d0_2
import x0.k_2

/** The captured var that the merged lambdas share (its element is a sneaker or the entry list). */
private typealias t_2 = kotlin.jvm.internal.Ref.ObjectRef<*>

/**
 * Runnable that forwards its stored target and arguments to one of several calls, chosen by [kind].
 */
class DeferredCall(val target: Any?, val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val fifth: Any?, val kind: Int) : Runnable {
    /**
     * Stores sneaker in fourth and shifts the others forward. run() passes fourth back second, so
     * invokePushNotification receives them in this constructor's parameter order.
     */
    constructor(channel: MethodChannel, sneaker: t_2, progressSneaker: t_2, tokenSneaker: t_2, apnsSneaker: t_2, deleteAccountSneaker: t_2) :
            this(channel, progressSneaker, tokenSneaker, apnsSneaker, sneaker, deleteAccountSneaker, 1)
    override fun run() {
        // Any kind other than 0 or 1 takes the b_2 branch. If the stored values do not match the
        // kind, the casts throw ClassCastException.
        when (kind) {
            1 -> PushNotificationService.invokePushNotification(target as MethodChannel, fourth as t_2, first as t_2, second as t_2, third as t_2, fifth as t_2)
            0 -> AutofillActivityOnResume3.filterEntries(target as String, first as AutofillActivity, second as AutofillId, third as EntriesAdapter, fourth as t_2, fifth as TextView)
            else -> (target as b_2).f(first as d0_2, second as d0_2, third as k_2, fourth as k_2, fifth as Map.Entry<*, *>)
        }
    }
}
