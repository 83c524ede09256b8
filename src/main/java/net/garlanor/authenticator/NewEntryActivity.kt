/*
 * Lets the user fill in a new login for the form that asked, and save it. onCreate parses the
 * space from JSON and lists its vaults, marking those that can't take entries as closed. save
 * reads the form; on a background thread, upload refreshes the token and sends the entry. Back on
 * the UI thread, a failure shows a message, while success writes the entry into the local
 * encrypted vault file, remembers the vault and returns a Dataset for the email and password
 * fields.
 */
package net.garlanor.authenticator

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.autofill.AutofillId
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.result.Result
import com.google.gson.Gson
import com.irozon.sneaker.Sneaker
import io.flutter.util.PathUtils
import java.io.File
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.runBlocking
import net.garlanor.authenticator.databinding.NewSpaceBinding
import net.garlanor.authenticator.helpers.CloudUrlHelper
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.encodeBase64
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.models.AutofillSpace
import net.garlanor.authenticator.models.AutofillVault
import net.garlanor.authenticator.models.DecryptedEntry
import net.garlanor.authenticator.models.EntryMetaData
import net.garlanor.authenticator.models.SavedAutofillEntry
import net.garlanor.authenticator.models.SpaceType
import net.garlanor.authenticator.services.EntriesService
import org.garlanor.crypto.base64Decode
import org.json.JSONObject

/**
 * A new login entry for the form that asked (extras space, identifier, websiteUrl, emailId,
 * passwordId): saved to the space's server, mirrored where the store reads it, and returned as
 * the Dataset that fills the form.
 */
class NewEntryActivity : AppCompatActivity() {
    lateinit var binding: NewSpaceBinding
    /**
     * Null when the space extra is absent, in which case save does nothing.
     */
    private var space: AutofillSpace? = null
    private var vaults: List<AutofillVault> = emptyList()
    private val entriesService = EntriesService()
    private val gson = Gson()

    /**
     * Only an OK result that carries a password replaces the field; cancelling keeps what was
     * typed.
     */
    private val passwordGenerator = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) result.data?.getCharSequenceExtra("password")?.let { binding.txtPassword.setText(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NewSpaceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        space = gson.fromJson(intent.getStringExtra("space"), AutofillSpace::class.java)
        binding.toolbarTitleSpacesNew.text = space?.name
        binding.txtName.setText(intent.getStringExtra("identifier") ?: intent.getStringExtra("websiteUrl"))
        binding.txtUrl.setText(intent.getStringExtra("websiteUrl"))

        vaults = space?.vaults.orEmpty()
        // A null canAdd counts as closed, the same as false.
        val closed = vaults.indices.filter { vaults[it].canAdd != true }
        binding.spVaults.adapter = CustomArrayAdapter(this, R.layout.spinner_item, vaults.map { it.displayName }, closed)
        // With no vaults at all, closed and vaults are both empty, so none is true and only the
        // no-vaults notice shows.
        val none = closed.size == vaults.size
        binding.llNoVaults.visibility = if (none) View.VISIBLE else View.GONE
        binding.llEntryForm.visibility = if (none) View.GONE else View.VISIBLE
        val lastUsed = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("lastUsedAutofillVault_${space?.id}", null)
        binding.spVaults.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Position 0 is always No folder, so the vault's folder i sits at spinner position
                // i + 1; save subtracts 1 to undo this.
                val folders = listOf("No folder") + vaults[position].folders.orEmpty().map { it.name.orEmpty() }
                binding.spFolders.adapter = ArrayAdapter(this@NewEntryActivity, R.layout.spinner_item, folders)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // the vault used last for this space, else the first that takes entries
        (vaults.indices.firstOrNull { it !in closed && vaults[it].id == lastUsed } ?: vaults.indices.firstOrNull { it !in closed })
            ?.let { binding.spVaults.setSelection(it) }

        binding.btnViewPassword.setOnClickListener(ItemClickListener(0, binding.txtPassword, binding.btnViewPassword))
        binding.closeBtnSpacesNew.setOnClickListener(NewEntryClickListener(this, 1))
        binding.btnOpenAutofillSettings.setOnClickListener(NewEntryClickListener(this, 2))
        binding.btnOpenPasswordGen.setOnClickListener { passwordGenerator.launch(Intent(this, PasswordGeneratorActivity::class.java)) }
        binding.btnSelect.setOnClickListener { save() }
    }

    /** Sends the entry; on success mirrors it and returns the Dataset, else shows why and keeps the form. */
    private fun save() {
        val space = space ?: return
        // The selected vault is checked again here; both guards return silently, with no message.
        val vault = vaults.getOrNull(binding.spVaults.selectedItemPosition)?.takeIf { it.canAdd == true } ?: return
        // No folder at position 0 gives index -1, which getOrNull turns into null, so no parentId
        // is sent.
        val folder = vault.folders?.getOrNull(binding.spFolders.selectedItemPosition - 1)
        val name = binding.txtName.text.toString()
        val username = binding.txtUsername.text.toString()
        val password = binding.txtPassword.text.toString()
        val url = binding.txtUrl.text.toString()
        // The same id is used in the server request and in the local file, so both copies share
        // it.
        val entryId = UUID.randomUUID().toString()
        Thread {
            // Network and token work must stay off the main thread; UI changes return through
            // runOnUiThread.
            val error = upload(space, vault, entryId, folder?.id, name, SavedAutofillEntry(username, password, url, null))
            runOnUiThread {
                if (error != null) {
                    Sneaker.with(this).setTitle("Error!").setMessage(error).sneakError()
                } else {
                    // The local file is written only after the server has accepted the entry, so a
                    // failed upload leaves no local copy.
                    insertNewEntryInFile(space, vault, entryId, name, username, password, url)
                    getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("lastUsedAutofillVault_${space.id}", vault.id).apply()
                    val dataset = Dataset.Builder()
                    intent.getParcelableExtra<AutofillId>("emailId")?.let { dataset.setField(it, Field.Builder().setValue(AutofillValue.forText(username)).build()) }
                    intent.getParcelableExtra<AutofillId>("passwordId")?.let { dataset.setField(it, Field.Builder().setValue(AutofillValue.forText(password)).build()) }
                    // If no field id was given, build throws and the result extra is null.
                    setResult(RESULT_OK, Intent().putExtra(AutofillManager.EXTRA_AUTHENTICATION_RESULT, runCatching { dataset.build() }.getOrNull()))
                    finish()
                }
            }
        }.start()
    }

    /** Null when the server took the entry, else the message for the user. */
    private fun upload(space: AutofillSpace, vault: AutofillVault, entryId: String, folderId: String?, name: String, saved: SavedAutofillEntry): String? {
        val business = space.type == SpaceType.Business
        // Business spaces refresh through a suspending call, run with runBlocking on this
        // background thread; other spaces use the plain call.
        val refreshed = if (business) runBlocking { entriesService.refreshAccessTokenForBusiness(this@NewEntryActivity, space.id.orEmpty(), space.url.orEmpty()) }
            else entriesService.refreshAccessTokenForDvls(this, space.id, space.url)
        // The access token is read after the refresh, from the secure storage value stored under
        // the space id.
        val token = Utils().getSecureStorageString(this, space.id.orEmpty())?.let { JSONObject(it).optString("accessToken") }
        // A failed refresh or a missing stored token stops before any request is made.
        if (!refreshed || token == null) return SaveEntryMessage.SESSION_EXPIRED
        val metadata = EntryMetaData("", name, "1", 26, 0, parentId = folderId)
        val request = if (business) {
            // Business entries are encrypted with the space's company key before sending, and
            // without that key the save fails with a generic message; other spaces send the
            // entry's JSON as it is.
            val companyKey = Utils().getKeyInKeystore(this, "company-key-${space.id}") ?: return SaveEntryMessage.GENERIC_FAILURE
            val data = encodeBase64(CryptoHelper().devoCryptoEncrypt(saved.toJsonString().orEmpty().toByteArray(), base64Decode(companyKey)))
            // Business spaces PUT to the entry's own id on the cloud URL; other spaces POST to the
            // vault's entries collection.
            Fuel.put(CloudUrlHelper.toCloudUrl(this, space.url) + "/api/vaults/${vault.id}/entries/$entryId").body(gson.toJson(DecryptedEntry(entryId, data, metadata)))
        } else {
            Fuel.post("${space.url}/api/vaults/${vault.id}/entries").body(gson.toJson(DecryptedEntry(entryId, saved.toJsonString(), metadata)))
        }
        val result = request.header("content-type" to "application/json", "Authorization" to "Bearer $token").responseString().third
        if (result is Result.Failure) {
            val status = result.error.response.statusCode
            // A status of -1, meaning no HTTP response arrived, maps to the network message; 401
            // maps to session expired; any other code becomes a server error carrying that code.
            return when (status) {
                -1 -> SaveEntryMessage.NETWORK_FAILURE
                401 -> SaveEntryMessage.SESSION_EXPIRED
                else -> SaveEntryMessage.INSTANCE.serverError(status)
            }
        }
        return null
    }

    /** Adds the entry to the vault's file in the folder the store reads for the space's type. */
    private fun insertNewEntryInFile(space: AutofillSpace, vault: AutofillVault, entryId: String, name: String, username: String, password: String, url: String) {
        // Server spaces and all other types are written to different folders, under the user id,
        // with one file per vault id.
        val folder = if (space.type == SpaceType.Server) "dvls-autofill" else "business-autofill"
        val file = File(PathUtils.getDataDirectory(this), "$folder/${space.userId}/${vault.id}")
        file.parentFile?.mkdirs()
        // An existing file is read back through getVaultEntries and the new entry is appended; a
        // missing file, or a null read, starts from an empty list.
        val entries = if (file.exists()) entriesService.getVaultEntries(this, "", emptyList(), file.path).orEmpty() else emptyList()
        val crypto = CryptoHelper()
        // Each entry's password is encrypted under its own fresh 32-byte key, which is stored
        // base64-encoded in the entry.
        val passwordKey = crypto.devoCryptoGenerateKey(32u)
        val data = JSONObject().put("username", username)
            .put("password", JSONObject().put("Data", crypto.encryptPassword(password, passwordKey)).put("Type", 1).toString())
        val entry = AutofillEntry(name, data.toString(), "${space.name} (${vault.displayName})", 26, 0, "", encodeBase64(passwordKey), "",
            vault.id, entryId, url, serverId = space.id, serverUrl = space.url)
        // The whole list is rewritten: JSON, URL-encoded as UTF-8, then encrypted with the
        // autofill key and base64-encoded.
        val content = URLEncoder.encode(gson.toJson(entries + entry), "UTF-8")
        // The !! requires autofillKey in secure storage; without it the write throws.
        val autofillKey = base64Decode(Utils().getSecureStorageString(this, "autofillKey")!!)
        file.writeText(encodeBase64(crypto.devoCryptoEncrypt(content.toByteArray(), autofillKey)))
    }

    companion object {
        private const val PREFS = "autofill_prefs"

        @JvmStatic
        fun togglePasswordVisibility(field: TextView, icon: ImageView, view: View) {
            // A field using PasswordTransformationMethod is hidden, so the toggle reveals it and
            // switches the icon to the off state, and the other way round.
            val hidden = field.transformationMethod is PasswordTransformationMethod
            field.transformationMethod = if (hidden) null else PasswordTransformationMethod.getInstance()
            icon.setImageResource(if (hidden) R.drawable.visibility_off else R.drawable.view)
        }

        @JvmStatic
        fun togglePasswordFieldVisibility(activity: NewEntryActivity, view: View) =
            togglePasswordVisibility(activity.binding.txtPassword, activity.binding.btnViewPassword, view)

        @JvmStatic
        fun closeActivity(activity: NewEntryActivity, view: View) {
            // Reports an explicit cancel, so the autofill caller sees the request was abandoned.
            activity.setResult(RESULT_CANCELED)
            activity.finish()
        }

        @JvmStatic
        fun openAutofillSettings(activity: NewEntryActivity, view: View) {
            activity.startActivity(Intent(Settings.ACTION_REQUEST_SET_AUTOFILL_SERVICE).setData(android.net.Uri.parse("package:${activity.packageName}")))
        }
    }
}
