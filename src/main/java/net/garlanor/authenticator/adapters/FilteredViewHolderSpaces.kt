/*
 * Binds one space row: a logo chosen by the space type, the space name, and the URL joined to the
 * user name.
 */
package net.garlanor.authenticator.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.garlanor.authenticator.R
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.models.SpaceType

class FilteredViewHolderSpaces(private var v: View) : RecyclerView.ViewHolder(v) {
    private var mImgEntry: ImageView? = itemView.findViewById(R.id.imageViewEntry)
    private var mEntryName: TextView? = itemView.findViewById(R.id.txtEntryName)
    private var mEntryDesc: TextView? = itemView.findViewById(R.id.txtDescription)

    @SuppressLint("SetTextI18n")
    fun bind(space: AutofillSpace) {
        // Only Server and Business set a logo; other types leave whatever image the view already
        // shows.
        when(space.type){
            SpaceType.Server -> mImgEntry?.setImageResource(R.drawable.server_logo)
            SpaceType.Business -> mImgEntry?.setImageResource(R.drawable.cloud_logo)
            else -> {}
        }
        mEntryName?.text = space.name
        // Both parts are always joined by " - ", even when either is empty.
        mEntryDesc?.text =  "${space.url} - ${space.userName}"
    }
}
