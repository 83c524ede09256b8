/*
 * Lists spaces in a RecyclerView, inflating each row from the entry layout and binding it with
 * FilteredViewHolderSpaces. selectSpace, which can also be reached through the static
 * onSpaceClicked, passes the chosen space to the handler.
 */
package net.garlanor.authenticator.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.garlanor.authenticator.ItemClickListener
import net.garlanor.authenticator.R
import net.garlanor.authenticator.models.AutofillSpace

class SpacesAdapter(val spaceSelectionHandler: SpaceHandler, val context: Context) : RecyclerView.Adapter<FilteredViewHolderSpaces>(), HttpResolvePasswordAsync.AsyncResponse {

    /**
     * Reassigning the list does not notify the adapter, so callers must refresh it for the rows to
     * change.
     */
    var spaces: List<AutofillSpace> = emptyList()
    override fun getItemCount(): Int {
        return spaces.size
    }
    override fun onBindViewHolder(holder: FilteredViewHolderSpaces, i: Int) {
        val spaceItem = spaces[i]
        holder.bind(spaceItem)
        // Each bind sets a new listener that carries its own space, so a recycled view never keeps
        // the previous row's space.
        holder.itemView.setOnClickListener(ItemClickListener(2, this, spaceItem))
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilteredViewHolderSpaces {
        return FilteredViewHolderSpaces(LayoutInflater.from(context).inflate(R.layout.entry_layout, parent, false))
    }

    fun selectSpace(space: AutofillSpace){
        spaceSelectionHandler.startNewEntryActivity(space)
    }

    override fun processFinish(credentials: Pair<String, String>) {
        // Nothing to handle for spaces
    }

    companion object {
        @JvmStatic
        fun onSpaceClicked(adapter: SpacesAdapter, space: AutofillSpace, view: View) = adapter.selectSpace(space)
    }

}
