package net.garlanor.authenticator.adapters

import android.app.Activity
import android.content.Context
import android.os.AsyncTask
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import net.garlanor.authenticator.R
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.services.EntriesService
import oc.b_2
import yd.CustomIcon

class HttpResolvePasswordAsync(val context: Context, activity: Activity, entry: AutofillEntry, var delegate: AsyncResponse) : AsyncTask<Void, Void, CustomIcon>() {

    interface AsyncResponse {
        fun processFinish(credentials: CustomIcon)
    }

    val innerActivity: Activity = activity
    var entry: AutofillEntry? = entry
    var sneaker: b_2? = null

    /**
     * Runs on the UI thread before doInBackground. sneaker must be set here because onPostExecute
     * dereferences it with !!.
     */
    public override fun onPreExecute() {
        //init sneaker
        sneaker = b_2.g0.l(innerActivity)
        sneaker!!.y = false
        val view: View = LayoutInflater.from(innerActivity).inflate(R.layout.loading_sneaker_layout, sneaker!!.a(),false)
        sneaker!!.c(view)
    }

    public override fun doInBackground(vararg params: Void?): CustomIcon {
        // Needs both vaultId and entryId. Missing server fields are passed as empty strings.
        if(entry?.vaultId != null && entry?.entryId != null) {
            return EntriesService().resolvePassword(
                entry!!.vaultId!!,
                entry!!.entryId!!,
                context,
                entry?.serverId ?: "",
                entry?.serverUrl ?: "",
                entry?.serverVersion ?: ""
            )
        }
        else {
            // Without ids no request is made, and the delegate still receives this empty pair.
            return CustomIcon("", "")
        }
    }

    public override fun onPostExecute(result: CustomIcon?) {
        val currentSneaker = sneaker!!
        val view = currentSneaker.a()
        // With a null view, removal is skipped, but the delegate is still notified.
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(currentSneaker.e0, 2130772008))
            currentSneaker.X?.removeView(view)
        }
        // Never null here, because doInBackground returns a value on every path.
        delegate.processFinish(result!!)
    }
}
