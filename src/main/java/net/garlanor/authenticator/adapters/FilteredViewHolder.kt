/*
 * Fills one autofill row with an entry's icon and name, plus a description line chosen from the
 * entry's hub and the JSON in its data.
 */
package net.garlanor.authenticator.adapters

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.garlanor.authenticator.R
import net.garlanor.authenticator.helpers.IconEntryHelper
import net.garlanor.authenticator.models.AutofillEntry
import org.json.JSONObject

class FilteredViewHolder(private var v: View) : RecyclerView.ViewHolder(v) {
    /**
     * Each view is looked up once per holder. If the layout lacks an id, the field is null and
     * bind skips that view.
     */
    private var mImgEntry: ImageView? = itemView.findViewById(R.id.imageViewEntry)
    private var mEntryName: TextView? = itemView.findViewById(R.id.txtEntryName)
    private var mEntryDesc: TextView? = itemView.findViewById(R.id.txtDescription)

    @SuppressLint("SetTextI18n")
    fun bind(entry: AutofillEntry) {
        mImgEntry?.apply {
            IconEntryHelper.bind(this, entry)
        }
        mEntryName?.text = entry.name

        // Entries with type 26 and subtype 25 skip JSON parsing and show the hub. If the hub is
        // null or empty, they show the fixed label instead.
        if(entry.type == 26 && entry.subtype == 25){
            if(!entry.hub.isNullOrEmpty()){
                mEntryDesc?.text = entry.hub
            }
            else {
                mEntryDesc?.text = "Authenticator"
            }
        }
        else {

            val entryDesc = JSONObject(entry.data)

            // Keys are checked in this order, so a card placeholder wins over a username. For
            // example, data {"username":"user1"} with hub "Work" shows "user1 - Work".
            if (entryDesc.has("cardNumberPlaceholder")) {
                mEntryDesc?.text = "${entryDesc.get("cardNumberPlaceholder")} - ${entry.hub}"
            } else if (entryDesc.has("username")) {
                mEntryDesc?.text = "${entryDesc.get("username")} - ${entry.hub}"
            } else if (entryDesc.has("Web")) {
                // A non-object Web value or a missing UserName throws here and shows the hub alone.
                try {
                    mEntryDesc?.text =
                        "${(entryDesc["Web"] as JSONObject).get("UserName")} - ${entry.hub}"
                } catch (ex: Exception) {
                    mEntryDesc?.text = entry.hub
                }
            } else {
                mEntryDesc?.text = entry.hub
            }
        }
    }
}
