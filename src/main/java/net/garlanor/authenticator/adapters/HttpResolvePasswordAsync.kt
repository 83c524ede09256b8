/*
 * Resolves an entry's password off the main thread while a loading banner is shown, then hands the
 * resulting pair to the delegate. AsyncTask calls onPreExecute, doInBackground and onPostExecute
 * in that order, so the banner is created before the request and removed after it. The two banner
 * steps run on the main thread.
 */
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
import com.irozon.sneaker.Sneaker

class HttpResolvePasswordAsync(val context: Context, activity: Activity, entry: AutofillEntry, var delegate: AsyncResponse) : AsyncTask<Void, Void, Pair<String, String>>() {

    interface AsyncResponse {
        fun processFinish(credentials: Pair<String, String>)
    }

    val innerActivity: Activity = activity
    var entry: AutofillEntry? = entry
    var sneaker: Sneaker? = null

    public override fun onPreExecute() {
        //init sneaker
        sneaker = Sneaker.with(innerActivity)
        // Auto-hide is off, so the banner stays until onPostExecute removes its view.
        sneaker!!.autoHide(false)
        val view: View = LayoutInflater.from(innerActivity).inflate(R.layout.loading_sneaker_layout, sneaker!!.getView(),false)
        sneaker!!.sneakCustom(view)
    }

    public override fun doInBackground(vararg params: Void?): Pair<String, String> {
        // Both ids are required; without them no request is made and the delegate gets two empty
        // strings. Missing server fields are sent as empty strings.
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
            return Pair("", "")
        }
    }

    public override fun onPostExecute(result: Pair<String, String>?) {
        val currentSneaker = sneaker!!
        val view = currentSneaker.getView()
        if (view != null) {
            view.startAnimation(AnimationUtils.loadAnimation(currentSneaker.context, R.anim.slide_down))
            currentSneaker.targetView?.removeView(view)
        }
        delegate.processFinish(result!!)
    }
}
