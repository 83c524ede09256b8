/*
 * Lets the user pick a space when adding an entry during autofill, then hands that choice on to
 * NewEntryActivity. It loads the spaces into a SpacesAdapter and waits for the SpaceHandler
 * callback. The callback forwards the chosen space (as JSON), the stored app identifier and
 * website URL, and the email and password AutofillIds. When NewEntryActivity returns a Dataset,
 * that Dataset is passed back to this activity's caller as the autofill authentication result and
 * the activity closes.
 */
package net.garlanor.authenticator

import android.content.Intent
import android.os.Bundle
import android.service.autofill.Dataset
import android.view.View
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import android.widget.ImageButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.garlanor.authenticator.adapters.SpaceHandler
import net.garlanor.authenticator.adapters.SpacesAdapter
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.services.EntriesService

class AutofillSpacesActivity : AppCompatActivity(), SpaceHandler {
    private val entriesService = EntriesService();
    val gson = Gson();
    var appName: String? = ""
    var websiteUrl: String? = ""
    /**
     * The launcher is registered as a field initializer, so registration happens before the
     * activity starts, as the Activity Result API requires.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> handleResultLauncher(this, result) }

    companion object {
        /**
         * On RESULT_OK with a Dataset, the Dataset is returned to the caller. On RESULT_OK without
         * one, the activity just finishes with no result set. Any other result code leaves the
         * activity open on the space list.
         */
        private fun handleResultLauncher(activity: AutofillSpacesActivity, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                val data = result.data;
                // This literal key has the same value as
                // AutofillManager.EXTRA_AUTHENTICATION_RESULT, which autofillEntry writes the
                // Dataset back under.
                val dataset = data?.getParcelableExtra<Dataset>("android.view.autofill.extra.AUTHENTICATION_RESULT");
                if (dataset != null) {
                    activity.autofillEntry(dataset)
                } else {
                    activity.finish();
                }
            }
        }

        @JvmStatic
        fun handleCloseClick(activity: AutofillSpacesActivity, view: View) {
            activity.finish();
        }
    }

    /**
     * Wraps the Dataset as the authentication result and returns RESULT_OK to whoever started this
     * activity.
     */
    private fun autofillEntry(dataset: Dataset) {
        val replyIntent = Intent()
        replyIntent.putExtra(
            AutofillManager.EXTRA_AUTHENTICATION_RESULT, dataset
        )
        setResult(RESULT_OK, replyIntent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spaces_autofill)
        val closeButton = findViewById<ImageButton>(R.id.closeBtnSpaces)
        val rvSpaces = findViewById<RecyclerView>(R.id.rvEntriesSpaces)
        val adapter = SpacesAdapter(this, this)
        // These are kept in fields because startNewEntryActivity runs later, on a tap, and
        // forwards them.
        appName = intent.getStringExtra("identifier")
        websiteUrl = intent.getStringExtra("websiteUrl")

        adapter.spaces = entriesService.loadSpaces(this)
        closeButton.setOnClickListener { view -> handleCloseClick(this, view) }
        rvSpaces.adapter = adapter
        rvSpaces.layoutManager = LinearLayoutManager(this)
        rvSpaces.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
    }

    override fun startNewEntryActivity(space: AutofillSpace) {
        val intent = Intent(this, NewEntryActivity::class.java)
        // The AutofillIds are read from the launching intent at tap time and passed through
        // unchanged.
        val emailId = getIntent().getParcelableExtra<AutofillId>("emailId");
        val passwordId = getIntent().getParcelableExtra<AutofillId>("passwordId");

        intent.putExtra("space", gson.toJson(space))
        intent.putExtra("identifier", appName)
        intent.putExtra("emailId", emailId)
        intent.putExtra("passwordId", passwordId)
        intent.putExtra("websiteUrl", websiteUrl)
        resultLauncher.launch(intent)
    }
}
