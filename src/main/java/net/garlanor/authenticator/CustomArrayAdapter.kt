/*
 * Shows a list of strings in which selected positions are greyed out and labelled as disabled.
 * Both the closed view and the dropdown apply the same styling. isEnabled, driven by the
 * disabledItems position list, decides which positions get it.
 */
package net.garlanor.authenticator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class CustomArrayAdapter(
    context: Context,
    resource: Int,
    objects: List<String>,
    private val disabledItems: List<Int>
) : ArrayAdapter<String>(context, resource, objects) {

    @SuppressLint("SetTextI18n")
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Both branches set a colour, so a recycled view never keeps grey from an earlier disabled
        // position. The base class resets the text for each position, so the suffix is never
        // doubled.
        val view = super.getDropDownView(position, convertView, parent) as TextView
        if (!isEnabled(position)) {
            view.text = "${getItem(position)} - Disabled (Content type)"
            view.setTextColor(Color.GRAY)
        } else {
            view.setTextColor(Color.BLACK)
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = super.getView(position, convertView, parent) as TextView
        if (!isEnabled(position)) {
            view.text = "${getItem(position)} - Disabled (Content type)"
            view.setTextColor(Color.GRAY)
        } else {
            view.setTextColor(Color.BLACK)
        }
        return view
    }

    /**
     * A position is disabled exactly when it appears in disabledItems; for example, disabledItems
     * of [2] disables only the third item.
     */
    override fun isEnabled(position: Int): Boolean {
        return !disabledItems.contains(position)
    }
}
