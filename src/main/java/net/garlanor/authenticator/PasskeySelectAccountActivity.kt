/*
 * Lets the user pick a space for a new passkey during passkey creation. It keeps the request JSON
 * and the caller origin received from CredentialActivity. When a space is chosen through the
 * SpaceHandler callback, it launches NewPasskeyActivity with the space, the request JSON and the
 * origin. A returned credential JSON is passed upward unchanged as this activity's result. The
 * close button reports RESULT_CANCELED.
 */
package net.garlanor.authenticator

import android.content.Intent
import android.os.Bundle
import android.view.View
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

class PasskeySelectAccountActivity : AppCompatActivity(), SpaceHandler {
    private val entriesService = EntriesService();
    private val gson = Gson();
    private var appName: String? = ""
    private var websiteUrl: String? = ""
    private var requestJson: String? = "";
    private var appInfoToOrigin: String? = "";
    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires.
     */
    private var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult -> handleResultLauncher(this, result) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passkey_select_account)
        val rvSpaces = findViewById<RecyclerView>(R.id.rvEntriesSpaces)
        val adapter = SpacesAdapter(this, this)
        appName = intent.getStringExtra("identifier")
        websiteUrl = intent.getStringExtra("websiteUrl")

        adapter.spaces = entriesService.loadSpaces(this)
        rvSpaces.adapter = adapter
        rvSpaces.layoutManager = LinearLayoutManager(this)
        rvSpaces.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        val closeButton = findViewById<ImageButton>(R.id.closeBtnAccount)
        closeButton.setOnClickListener { view -> handleCloseClick(this, view) }

        // These are read after the list is set up; that is fine because they are only used when a
        // space is tapped.
        requestJson = intent.getStringExtra("requestJson")
        appInfoToOrigin = intent.getStringExtra("appInfoToOrigin")
    }

    companion object {
        /**
         * Only RESULT_OK with a "credentialJson" extra ends this screen, copying the JSON into a
         * fresh result intent. Any other outcome leaves the picker open.
         */
        private fun handleResultLauncher(activity: PasskeySelectAccountActivity, result: ActivityResult) {
            if (result.resultCode == RESULT_OK) {
                val data = result.data;
                val credentialJson = data?.getStringExtra("credentialJson");
                if(credentialJson != null){
                    val resultIntent = Intent();
                    resultIntent.putExtra("credentialJson", credentialJson);
                    activity.setResult(RESULT_OK, resultIntent)
                    activity.finish();
                }
            }
        }

        /**
         * RESULT_CANCELED is set explicitly; CredentialActivity's result handler finishes itself
         * on that code.
         */
        @JvmStatic
        fun handleCloseClick(activity: PasskeySelectAccountActivity, view: View) {
            val resultIntent = Intent();
            activity.setResult(RESULT_CANCELED, resultIntent)
            activity.finish();
        }
    }

    /**
     * The same extra keys that CredentialActivity sent here are forwarded, with the chosen space
     * serialized to JSON by Gson.
     */
    override fun startNewEntryActivity(space: AutofillSpace) {
        val intent = Intent(this, NewPasskeyActivity::class.java)
        intent.putExtra("space", gson.toJson(space))
        intent.putExtra("identifier", appName)
        intent.putExtra("requestJson", requestJson)
        intent.putExtra("appInfoToOrigin", appInfoToOrigin)
        resultLauncher.launch(intent)
    }
}
