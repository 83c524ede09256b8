/*
 * Lists saved entries for the app or site that asked autofill; the user can search them, pick one
 * through EntriesAdapter, or add a new one. onResume loads entries on a background thread into the
 * shared holder loaded, then hands them to AutofillEntriesFilter on the UI thread, and each search
 * change filters the same holder.
 */
package net.garlanor.authenticator

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.autofill.AutofillId
import android.widget.SearchView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import kotlin.jvm.internal.Ref
import net.garlanor.authenticator.adapters.EntriesAdapter
import net.garlanor.authenticator.databinding.ActivityAutofillBinding
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.services.EntriesNameComparator
import net.garlanor.authenticator.services.EntriesService

/**
 * "More results": the store's entries for the app or site that asked (extra identity, and the
 * replacedAppNames joined with ", "), searchable; picking one returns its Dataset for the field
 * ids in the extras (EntriesAdapter). Add makes a new entry in a space (AutofillSpacesActivity).
 */
class AutofillActivity : AppCompatActivity() {
    lateinit var adapter: EntriesAdapter
    private lateinit var binding: ActivityAutofillBinding
    /**
     * A mutable holder shared with the filter; it starts empty, so a search typed before the first
     * load shows 0 results instead of failing.
     */
    private val loaded = Ref.ObjectRef<List<AutofillEntry>>().apply { element = emptyList() }

    /** A new entry made for this form comes back with its Dataset, which answers the request. */
    private val addEntry = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            // Forwards the returned Intent unchanged as this activity's result, then finishes, so
            // the autofill request gets the new entry's data.
            setResult(RESULT_OK, result.data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAutofillBinding.inflate(layoutInflater)
        setContentView(binding.root)
        adapter = EntriesAdapter(this, this)
        binding.rvEntries.layoutManager = LinearLayoutManager(this)
        binding.rvEntries.adapter = adapter
        binding.toolbarTitle.text = intent.getStringExtra("identity")
        binding.closeBtn.setOnClickListener(ActivityClickListener(this, 0))
        // Passes on the caller's identity, site URL and field ids, so the add flow can fill the
        // same form.
        binding.addBtn.setOnClickListener { addEntry.launch(Intent(this, AutofillSpacesActivity::class.java)
            .putExtra("identifier", intent.getStringExtra("identity")).putExtra("websiteUrl", intent.getStringExtra("websiteUrl"))
            .putExtra("emailId", emailId()).putExtra("passwordId", intent.getParcelableExtra<AutofillId>("passwordId"))) }
        binding.searchField.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?) = false

            override fun onQueryTextChange(newText: String?): Boolean {
                // Null text becomes an empty filter, which every entry contains, so clearing the
                // search shows the full list.
                AutofillEntriesFilter.filterEntries(newText.orEmpty(), this@AutofillActivity, emailId(), adapter, loaded, binding.tvResults)
                return true
            }
        })
    }

    private fun emailId(): AutofillId? = intent.getParcelableExtra("emailId")

    /** Reloads the entries off the main thread, then shows those the search keeps. */
    override fun onResume() {
        super.onResume()
        val identity = intent.getStringExtra("identity").orEmpty()
        // Example: 'A, B' gives [A, B]; an absent extra gives no names, and an empty one yields a
        // single empty piece that the filter drops.
        val replacedAppNames = intent.getStringExtra("replacedAppNames")?.split(", ")?.filter { it.isNotEmpty() } ?: emptyList()
        Thread {
            // A failure reading the files leaves an empty list instead of ending the thread;
            // entries are sorted by EntriesNameComparator before they are published.
            loaded.element = runCatching { EntriesService().getEntriesInFiles(this, identity, replacedAppNames) }
                .getOrDefault(emptyList()).sortedWith(EntriesNameComparator())
            runOnUiThread {
                // Applies the current query again after each load, so a search typed during
                // loading still narrows the fresh list.
                AutofillEntriesFilter.filterEntries(binding.searchField.query.toString(), this, emailId(), adapter, loaded, binding.tvResults)
            }
        }.start()
    }

    companion object {
        @JvmStatic
        fun onCloseClick(activity: AutofillActivity, view: View) = activity.finish()
    }
}

/** The list shown after a load or a search: the loaded entries whose name or url holds filter. */
object AutofillEntriesFilter {
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    fun filterEntries(
        filter: String,
        activity: AutofillActivity,
        emailId: AutofillId?,
        adapter: EntriesAdapter,
        entries: Ref.ObjectRef<*>,
        tvResults: TextView,
    ) {
        @Suppress("UNCHECKED_CAST")
        val shown = (entries.element as List<AutofillEntry>).filter { it.name.contains(filter, true) || it.url.orEmpty().contains(filter, true) }
        adapter.entries = shown
        adapter.notifyDataSetChanged()
        tvResults.text = "${shown.size} results"
    }
}
