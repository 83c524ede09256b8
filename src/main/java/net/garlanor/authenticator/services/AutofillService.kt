/*
 * Answers Android autofill requests. It reads the current screen's view tree, works out which app
 * or website is asking, finds matching stored entries and returns datasets that fill login, card
 * or one-time-code fields. onFillRequest does all the work on an IO coroutine: it resets
 * per-request state, has parse collect fillable fields into fieldModel and the identity into the
 * package and website properties, scans for OTP inputs, and narrows the identity through getDomain
 * or infoFromAndroidAppUri. It then builds one dataset per entry plus a trailing "more results"
 * dataset. The identity is cached in _uri, and blank package or website assignments clear that
 * cache, so the resets at the start of a request must run before parsing. Entry datasets decrypt
 * stored secrets with the entry's keys, while OTP entries and the trailing dataset launch an
 * activity through dataset authentication and pass it the collected autofill ids.
 */
package net.garlanor.authenticator.services

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.app.assist.AssistStructure
import android.app.slice.Slice
import android.app.slice.SliceSpec
import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.service.autofill.Dataset
import android.service.autofill.Field
import android.service.autofill.FillCallback
import android.service.autofill.FillRequest
import android.service.autofill.FillResponse
import android.service.autofill.InlinePresentation
import android.service.autofill.Presentations
import android.service.autofill.SaveCallback
import android.service.autofill.SaveRequest
import android.text.TextUtils
import android.view.autofill.AutofillId
import android.view.autofill.AutofillValue
import android.widget.RemoteViews
import android.widget.inline.InlinePresentationSpec

import unnamed.Helpers

import androidx.autofill.inline.common.SlicedContent

import androidx.autofill.inline.v1.InlineSuggestionUi

import androidx.autofill.inline.UiVersions

import java.net.URI
import java.util.Collections
import java.util.Locale
import java.util.regex.Pattern

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.garlanor.authenticator.AutofillActivity
import net.garlanor.authenticator.AutofillOtpActivity
import net.garlanor.authenticator.R
import net.garlanor.authenticator.helpers.CryptoHelper
import net.garlanor.authenticator.helpers.OtpHelper
import net.garlanor.authenticator.models.AutofillEntry
import net.garlanor.authenticator.models.AutofillableField
import net.garlanor.authenticator.models.FieldModel

import org.garlanor.crypto.base64Decode
import org.json.JSONException
import org.json.JSONObject

/**
 * The fields below are rebuilt at the start of every fill request and then read by the dataset
 * builders during that same request, so the builder methods only give meaningful results after
 * parse and checkForFieldOtp have run.
 */
class AutofillService : android.service.autofill.AutofillService() {
    /**
     * Backing value for internalPackageName; the setter keeps it either null or non-blank.
     */
    private var _packageName: String? = null
    /**
     * Cached identity returned by getUri. onFillRequest later overwrites it with the narrowed form
     * (a domain or reversed package), and both property setters clear it on a null or blank value
     * so the next getUri call rebuilds it.
     */
    internal var _uri: String? = null
    /**
     * Backing value for internalWebsite: either a scheme-prefixed origin found in the view tree or
     * a bare domain from the app's own web view; never blank.
     */
    private var _website: String? = null
    /**
     * Views that checkForFieldOtp judged to be one-time-code inputs in the current request; a
     * non-empty list makes onFillRequest ask for authenticator entries and makes the trailing
     * dataset pass their ids.
     */
    internal val otpFields = mutableListOf<AssistStructure.ViewNode>()

    /**
     * Scratch list that getChildren appends to; checkForFieldOtp clears it before each walk
     * because nothing else empties it.
     */
    private val children = arrayListOf<AssistStructure.ViewNode>()

    /**
     * Source of stored entries for an identity; called only from the IO coroutine in
     * onFillRequest.
     */
    internal val entriesService = EntriesService()
    /**
     * Entries found for the current request, kept after the response has been built.
     */
    internal var entries = listOf<AutofillEntry>()
    /**
     * Alternative names for the current app, set by infoFromAndroidAppUri from
     * knownApplicationName, reset to empty each request, and passed to the entry lookup and,
     * joined with commas, to the launched activities.
     */
    var replacedAppNames: List<String> = listOf()

    /**
     * Maps the second dot-separated segment of an app package name to other names its entries may
     * be stored under. infoFromAndroidAppUri looks keys up only for androidapp identities, so
     * websites never use this map; for package com.example.app the key tried is "example".
     */
    val knownApplicationName = mapOf(
            Pair(
                "valvesoftware",
                listOf("steam")
            ),
            Pair(
                "steampowered",
                listOf("steam")
            ),
            Pair(
                "steamcommunity",
                listOf("steam")
            ),
            Pair(
                "espaceclient",
                listOf("videotron")
            ),
            Pair(
                "mymortgage",
                listOf("first national")
            ),
            Pair(
                "rbc",
                listOf(
                    "royal bank of canada",
                    "banque royale",
                    "banque royale du canada",
                    "royal bank"
                )
            ),
            Pair(
                "royalbank",
                listOf(
                    "royal bank of canada",
                    "banque royale",
                    "banque royale du canada",
                    "royal bank",
                    "rbc"
                )
            ),
            Pair(
                "scotiaonline",
                listOf("scotia bank", "banque scotia")
            ),
            Pair(
                "scotiabank",
                listOf("scotia bank", "banque scotia")
            ),
            Pair(
                "ringapp",
                listOf("ring")
            ),
            Pair(
                "teuteuf",
                listOf("wordle")
            ),
            Pair(
                "vrbankgl",
                listOf("vr bank", "vrbank")
            ),
            Pair(
                "zhiliaoapp",
                listOf("musical.ly", "musical ly", "musically")
            ),
            Pair(
                "mybell",
                listOf("bell")
            ),
            Pair(
                "microsoftonline",
                listOf("office365", "office", "office 365", "microsoft")
            ),
            Pair(
                "microsoft",
                listOf("office", "office365", "office 365")
            ),
            Pair(
                "lh-promotion-toolbox",
                listOf("lufthansa")
            ),
            Pair(
                "live",
                listOf("office", "office365", "office 365", "microsoft")
            ),
            Pair(
                "discordapp",
                listOf("discord")
            ),
            Pair(
                "dominospizza",
                listOf("dominos")
            ),
            Pair(
                "espacejeux",
                listOf("casino, lotoquebec")
            ),
            Pair(
                "keepass2android",
                listOf("keepass")
            ),
            Pair(
                "mcdonaldsapps",
                listOf("mcdonald")
            ),
            Pair(
                "staplesconnect",
                listOf("staples")
            ),
        )

    /**
     * Package name of the requesting app; assigning null or blank also clears _uri, so an identity
     * cached for an earlier screen is not reused.
     */
    var internalPackageName:String?
        get()= _packageName
        set(value) {
            if (value != null && !value.isBlank()) {
                _packageName = value
            } else {
                _packageName = null
                _uri = null
            }
        }

    /**
     * Origin of the requested web page; as with internalPackageName, a null or blank assignment
     * clears both the value and the cached _uri.
     */
    var internalWebsite:String?
        get()= _website
        set(value) {
            if (value != null && !value.isBlank()) {
                _website = value
            } else {
                _website = null
                _uri = null
            }
        }

    /**
     * Packages whose web domain parse keeps as the identity; parse treats this set and
     * knownBrowserPackages in exactly the same way.
     */
    private val trustedBrowsers = setOf(
        "com.duckduckgo.mobile.android",
        "com.google.android.googlequicksearchbox",
        "org.mozilla.focus",
        "org.mozilla.focus.beta",
        "org.mozilla.focus.nightly",
        "org.mozilla.klar",
    )

    /**
     * Browser packages for which parse keeps the web domain found in the view tree; for any other
     * package that domain is dropped, apart from the app's own web view activity.
     */
    private val knownBrowserPackages = setOf(
        "alook.browser",
        "alook.browser.google",
        "app.vanadium.browser",
        "com.amazon.cloud9",
        "com.android.browser",
        "com.android.chrome",
        "com.android.htmlviewer",
        "com.avast.android.secure.browser",
        "com.avg.android.secure.browser",
        "com.brave.browser",
        "com.brave.browser_beta",
        "com.brave.browser_default",
        "com.brave.browser_dev",
        "com.brave.browser_nightly",
        "com.chrome.beta",
        "com.chrome.canary",
        "com.chrome.dev",
        "com.cookiegames.smartcookie",
        "com.cookiejarapps.android.smartcookieweb",
        "com.ecosia.android",
        "com.google.android.apps.chrome",
        "com.google.android.apps.chrome_dev",
        "com.google.android.captiveportallogin",
        "com.iode.firefox",
        "com.jamal2367.styx",
        "com.kiwibrowser.browser",
        "com.kiwibrowser.browser.dev",
        "com.lemurbrowser.exts",
        "com.microsoft.emmx",
        "com.microsoft.emmx.beta",
        "com.microsoft.emmx.canary",
        "com.microsoft.emmx.dev",
        "com.mmbox.browser",
        "com.mmbox.xbrowser",
        "com.mycompany.app.soulbrowser",
        "com.naver.whale",
        "com.neeva.app",
        "com.opera.browser",
        "com.opera.browser.beta",
        "com.opera.gx",
        "com.opera.mini.native",
        "com.opera.mini.native.beta",
        "com.opera.touch",
        "com.qflair.browserq",
        "com.qwant.liberty",
        "com.rainsee.create",
        "com.sec.android.app.sbrowser",
        "com.sec.android.app.sbrowser.beta",
        "com.stoutner.privacybrowser.free",
        "com.stoutner.privacybrowser.standard",
        "com.vivaldi.browser",
        "com.vivaldi.browser.snapshot",
        "com.vivaldi.browser.sopranos",
        "com.yandex.browser",
        "com.yjllq.internet",
        "com.yjllq.kito",
        "com.yujian.ResideMenuDemo",
        "com.z28j.feel",
        "idm.internet.download.manager",
        "idm.internet.download.manager.adm.lite",
        "idm.internet.download.manager.plus",
        "io.github.forkmaintainers.iceraven",
        "mark.via",
        "mark.via.gp",
        "net.dezor.browser",
        "net.slions.fulguris.full.download",
        "net.slions.fulguris.full.download.debug",
        "net.slions.fulguris.full.playstore",
        "net.slions.fulguris.full.playstore.debug",
        "org.adblockplus.browser",
        "org.adblockplus.browser.beta",
        "org.bromite.bromite",
        "org.bromite.chromium",
        "org.chromium.chrome",
        "org.codeaurora.swe.browser",
        "org.cromite.cromite",
        "org.gnu.icecat",
        "org.mozilla.fenix",
        "org.mozilla.fenix.nightly",
        "org.mozilla.fennec_aurora",
        "org.mozilla.fennec_fdroid",
        "org.mozilla.firefox",
        "org.mozilla.firefox_beta",
        "org.mozilla.reference.browser",
        "org.mozilla.rocket",
        "org.torproject.torbrowser",
        "org.torproject.torbrowser_alpha",
        "org.ungoogled.chromium.extensions.stable",
        "org.ungoogled.chromium.stable",
        "us.spotco.fennec_dos")

    private val dontAutofillUris = setOf(
        "androidapp://android",
        "androidapp://com.android.settings",
        "androidapp://net.garlanor.authenticator",
        "androidapp://com.oneplus.applocker"
    )

    /**
     * Fields collected by parseNode for the current request, together with the ids to ignore;
     * replaced by a fresh model at the start of every request.
     */
    internal var fieldModel = FieldModel()

    /**
     * Returns at once and does the work on an IO coroutine; each path ends in a callback call,
     * onSuccess with a response or null, or onFailure for any exception thrown while parsing,
     * looking up or decrypting.
     */
    override fun onFillRequest(
        request: FillRequest,
        cancellationSignal: CancellationSignal,
        callback: FillCallback,
    ) {
        // The lambda label lets the early exit below leave only the coroutine body.
        CoroutineScope(Dispatchers.IO).launch lambda@{

            try {
                // The last fill context holds the screen as it is now; earlier contexts belong to
                // previous requests of the same autofill session.
                val latestContext = request.fillContexts.last()
                val assistStructure = latestContext.structure

                // Each request is read on its own: nothing of the previous form carries over.
                fieldModel = FieldModel()
                otpFields.clear()
                replacedAppNames = emptyList()
                // Nulling both properties also clears the cached _uri, which getUri would
                // otherwise hand back for the new screen.
                internalWebsite = null
                internalPackageName = null
                // parse fills fieldModel and the identity; shouldAutofill below depends on both
                // being set first.
                parse(assistStructure)

                // On API 33 and later a manual request lets the user force suggestions even where
                // shouldAutofill refuses, for example on a screen listed in dontAutofillUris or
                // one with no fillable field.
                var isUserInitiatedFill =
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                            (request.flags and FillRequest.FLAG_MANUAL_REQUEST) != 0

                // Answering with a null response tells the system there is nothing to suggest for
                // this request.
                if (!shouldAutofill() && !isUserInitiatedFill) {
                    callback.onSuccess(null)
                    return@lambda
                }

                // Only the first window's tree is searched for OTP inputs, whereas parse walks
                // every window.
                val windowNode = assistStructure.getWindowNodeAt(0).rootViewNode

                //  get Otp view
                checkForFieldOtp(windowNode)

                if (getUri().startsWith("androidapp://")) {
                    val uri = infoFromAndroidAppUri(getUri())

                    if (uri != null) {
                        _uri = uri
                    }
                } else {
                    val uri = getDomain()

                    if (uri != null) {
                        _uri = uri
                    }
                }

                // With OTP inputs on screen, authenticator entries are requested for the identity;
                // otherwise the general lookup runs with a timeout argument of 500.
                val workspaceEntries = if (otpFields.isNotEmpty()) {
                    entriesService.getAuthenticatorEntriesInFile(
                        applicationContext,
                        getUri(),
                        replacedAppNames
                    )
                } else {
                    entriesService.getEntriesWithTimeout(
                        applicationContext,
                        getUri(),
                        replacedAppNames,
                        500
                    )
                }

                entries = workspaceEntries

                // inlineSuggestionsRequest is null when the keyboard does not support inline
                // suggestions; the count and specs then fall back to 0 and null.
                val inlineSuggestionsRequest = request.inlineSuggestionsRequest

                val maxSuggestionCountFromRequest =
                    inlineSuggestionsRequest?.maxSuggestionCount ?: 0

                val inlinePresentationSpecs =
                    inlineSuggestionsRequest?.inlinePresentationSpecs

                val inlineSuggestionSize = inlinePresentationSpecs?.size ?: 0

                val fillResponseBuilder = FillResponse.Builder()

                if (workspaceEntries.isNotEmpty()) {
                    var entriesSize = workspaceEntries.size

                    // For example, a maximum of 5 with 8 entries gives 4 entry datasets plus the
                    // "more results" one; a maximum of 0 means no cap is applied.
                    if (maxSuggestionCountFromRequest > 0) {
                        // Keep one slot for "more results" dataset.
                        entriesSize =
                            minOf(entriesSize, maxSuggestionCountFromRequest - 1)
                    }

                    for (i in 0 until entriesSize) {
                        // With fewer specs than entries the last spec is reused: with 2 specs,
                        // entries 0 and 1 use their own spec and entry 2 onward uses specs[1].
                        // Without any specs every entry is skipped, so no entry datasets are built
                        // for a request with no inline part.
                        val inlinePresentationSpec = inlinePresentationSpecs?.let {
                            if (i < inlineSuggestionSize) {
                                it[i]
                            } else {
                                it[inlineSuggestionSize - 1]
                            }
                        } ?: continue

                        // The position becomes part of the request code of an OTP entry's pending
                        // intent.
                        val dataset = buildDataset(workspaceEntries[i], inlinePresentationSpec, i)

                        // buildDataset returns null for entries that have nothing to fill on this
                        // screen, and those are left out.
                        dataset?.let { fillResponseBuilder.addDataset(it) }
                    }
                }

                // Open workspace
                buildOpenWorkspaceDataset(getUri(), inlinePresentationSpecs)?.let { dataSet ->
                    fillResponseBuilder.addDataset(dataSet)
                }
                
                // Views that parseNode judged not fillable; declaring them ignored keeps the
                // system from starting new fill requests when the user focuses them.
                val ignoreAutofillErrors = fieldModel
                    .getIgnoreAutofillIds()
                    .toTypedArray()

                fillResponseBuilder.setIgnoredIds(
                    *ignoreAutofillErrors
                )

                callback.onSuccess(fillResponseBuilder.build())
            } catch (e: Exception) {
                // Any failure, including a decryption or JSON error not caught lower down, reaches
                // the system as a failed request carrying the exception message.
                callback.onFailure(e.message)
            }
        }
    }

    override fun onSaveRequest(request: SaveRequest, callback: SaveCallback) {
    }

    /**
     * True only when an identity exists, it is not listed in dontAutofillUris, and fieldModel
     * reports something fillable. Calling getUri here also caches the identity in _uri, which
     * onFillRequest then narrows.
     */
    fun shouldAutofill():Boolean {
        // The website takes precedence over the package, in the same order getUri uses.
        val identity = internalWebsite ?: internalPackageName

        return identity != null
                && !identity.isBlank()
                && !dontAutofillUris.contains(getUri())
                && fieldModel.getFillable()
    }

    /**
     * Sets the package from the activity component, walks every window's tree through parseNode,
     * then decides whether a web domain seen in the tree may be kept. The package falls back to
     * the first window's title only when neither an activity package nor a web domain was found.
     */
    fun parse(structure: AssistStructure) {
        val nodes = structure.windowNodeCount
        var packageId: String? = null

        // activityComponent can be absent, in which case the package is left for the title
        // fallback.
        val activityPackage = structure.activityComponent?.packageName
        if (!activityPackage.isNullOrBlank()) {
            this.internalPackageName = activityPackage
        }

        // parseNode may set internalWebsite through setPackageAndDomain, so the website is already
        // known when the fallback below runs.
        for (i in 0..nodes - 1) {
            val windowNode: AssistStructure.WindowNode = structure.getWindowNodeAt(i)
            if (i == 0) {
                packageId = getTitlePackageId(windowNode)
            }
            val viewNode: AssistStructure.ViewNode = windowNode.rootViewNode
            parseNode(viewNode)
        }

        // The window-title package is used only when there is neither an activity package nor a
        // web domain.
        if (this.internalPackageName.isNullOrBlank()) {
            if (this.internalWebsite.isNullOrBlank()) {
                this.internalPackageName = packageId
            }
        }

        // For a browser the page's domain is the identity, so parse stops here with both package
        // and website set, and getUri then prefers the website.
        if (trustedBrowsers.contains(this.internalPackageName)
            || knownBrowserPackages.contains(this.internalPackageName)) {
            return
        }

        // For any other app the web domain is discarded, which also clears _uri, so a web view
        // embedded in an ordinary app is identified by its package. The one exception is this
        // app's own web view activity, recognised by the first window's title.
        val windowNode = structure.getWindowNodeAt(0)

        if (windowNode.title == "net.garlanor.authenticator/io.flutter.plugins.urllauncher.WebViewActivity") {
            this.internalWebsite = windowNode.rootViewNode.getChildAt(0).webDomain
            return
        } else {
            this.internalWebsite = null
        }
    }

    /**
     * Takes the window title up to the first slash and accepts it only if it contains a dot:
     * "com.example/com.example.Main" gives "com.example", while "Sign in/Main" or a title without
     * a slash gives null.
     */
    private fun getTitlePackageId(windowNode: AssistStructure.WindowNode?):String? {
        if (windowNode != null) {
            //  Use window title
            val title = windowNode.title

            if (title != null && !title.isBlank()) {
                val separatorIndex = title.indexOf('/')
                if (separatorIndex > -1) {
                    val packageName = title.subSequence(0, separatorIndex).toString()

                    if (packageName.contains(".")) {
                        return packageName
                    }
                }
            }
        }

        return null
    }

    /**
     * Depth-first walk that classifies every view. Text inputs, views with autofill hints and
     * views with a non-empty hint go into fieldModel, and every other view that has an autofill id
     * is recorded as ignored. Each call first lets setPackageAndDomain record a web domain.
     */
    private fun parseNode(viewNode: AssistStructure.ViewNode) {
        setPackageAndDomain(viewNode)

        val autofillHints = viewNode.autofillHints
        // Only these two exact native class names count here; views with other class names qualify
        // only through hints or HTML attributes.
        var isTextField = viewNode.className == "android.widget.EditText" ||
                viewNode.className == "android.widget.AutoCompleteTextView"

        // In web content, an HTML input whose type attribute is password, username or text also
        // counts as a text field; type "email" does not, though such a field can still qualify
        // through its hints.
        if (!isTextField) {
            val htmlInfo = viewNode.htmlInfo
            if (htmlInfo?.tag == "input") {
                val attributes = htmlInfo.attributes
                attributes?.forEach{ pair ->
                    val key = pair.first
                    val value = pair.second
                    if (key == "type") {
                        if (value == "password" || value == "username" || value == "text") {
                            isTextField = true
                        }
                    }
                }
            }
        }

        if (isTextField || (autofillHints != null && autofillHints.isNotEmpty())) {
            fieldModel.add(AutofillableField(viewNode))
        } else if (viewNode.hint != null
            && !viewNode.hint!!.isEmpty()) {
            fieldModel.add(AutofillableField(viewNode))
        } else {
            // Adds straight into the collection returned by getIgnoreAutofillIds, which
            // onFillRequest later passes to setIgnoredIds.
            viewNode.autofillId?.let { autofillId ->
                fieldModel.getIgnoreAutofillIds().add(autofillId)
            }
        }

        // Children are visited after their parent, so a domain on a parent is recorded before any
        // domain on its descendants.
        val childrenSize = viewNode.childCount
        for (i in 0 until childrenSize) {
            val child = viewNode.getChildAt(i)
            parseNode(child)
        }
    }

    private fun setPackageAndDomain(viewNode: AssistStructure.ViewNode) {
        if (this.internalWebsite.isNullOrBlank()) {
            if (viewNode.webDomain != null && !viewNode.webDomain!!.isBlank()) {
                this.internalWebsite = "${viewNode.webScheme ?: "http"}://${viewNode.webDomain}"
            }
        }
    }

    /**
     * Appends subtree nodes to the shared children field and returns that same list, so results
     * build up across calls until someone clears it. Leaves are always added; inner nodes are
     * added while their children are walked.
     */
    private fun getChildren(viewNode: AssistStructure.ViewNode):ArrayList<AssistStructure.ViewNode> {
        if(viewNode.childCount > 0){
            for(i in 0 until viewNode.childCount) {
                children.add(viewNode)
                val currentViewNode = viewNode.getChildAt(i)
                getChildren(currentViewNode)
            }
        } else {
            children.add(viewNode)
        }

        return children
    }

    /**
     * Looks for one-time-code inputs among EditText-like views in three passes of falling
     * priority: resource id entry, then content description, then hint. The first pass that finds
     * anything fills otpFields and the later passes are skipped, so a view matched only by its
     * hint is ignored whenever another view matched by id.
     */
    internal fun checkForFieldOtp(viewNode: AssistStructure.ViewNode) {
        // Must run first because getChildren only appends to the shared list.
        children.clear()

        val childrens = getChildren(viewNode)

        //  get Otp view with the view id entry
        val childrenOtpId = childrens.filter {
            // A class name containing "EditText" also matches subclasses such as
            // AppCompatEditText. Text is lowercased with Locale.ROOT, so "OTP" becomes "otp"
            // whatever the device language.
            it.className != null
                    && it.className!!.contains("EditText")
                    && it.idEntry != null
                    && (
                    it.idEntry!!.lowercase(Locale.ROOT).contains("otp")
                            || it.idEntry!!.lowercase(Locale.ROOT).contains("one time password")
                    )
        }

        // Once ids have matched, the description and hint passes are skipped.
        if (childrenOtpId.isNotEmpty()) {
            otpFields.addAll(childrenOtpId)
            return
        }

        //  get Otp view with description
        val childrenOtpDescription = childrens.filter {
            it.className != null
                    && it.className!!.contains("EditText")
                    && it.contentDescription != null
                    && (
                    it.contentDescription.toString().lowercase(Locale.ROOT).contains("otp")
                            || it.contentDescription.toString().lowercase(Locale.ROOT).contains("one time password")
                    )
        }

        if (childrenOtpDescription.isNotEmpty()) {
            otpFields.addAll(childrenOtpDescription)
            return
        }

        //  get Otp view with hint
        val childrenOtpHint = childrens.filter {
            it.className != null
                    && it.className!!.contains("EditText")
                    && it.hint != null
                    && (
                    it.hint!!.lowercase(Locale.ROOT).contains("otp")
                            || it.hint!!.lowercase(Locale.ROOT).contains("one time password")
                    )
        }

        if (childrenOtpHint.isNotEmpty()) {
            otpFields.addAll(childrenOtpHint)
        }
    }

    fun getUri(): String {
        _uri?.let { uri ->
            if (!uri.isBlank()) {
                return uri
            }
        }

        val uri = if (internalWebsite != null && !internalWebsite.isNullOrBlank()) {
            internalWebsite
        } else if (internalPackageName != null && !internalPackageName.isNullOrBlank()) {
            "androidapp://${internalPackageName}"
        } else {
            null
        }

        // Later non-blank website or package assignments do not clear this cache; only blank
        // assignments and the resets in onFillRequest do.
        _uri = uri

        return uri ?: ""
    }

    /**
     * Parses the cached identity with getUri(String) and reduces its host: "localhost" and
     * dotted-quad hosts come back unchanged, and any other host is passed to
     * Helpers.getPublicSuffix. The result is whatever that callback has stored by the time the
     * call returns, or null if it throws or stores nothing.
     */
    fun getDomain() : String? {
        val uri = getUri(getUri())

        if (uri != null) {
            //  Localhost and IP hosts are returned as they are
            if (uri.host == "localhost" || isIp(uri.host)) {
                return uri.host
            }

            return try {
                var domain: String? = null
                Helpers.getPublicSuffix(uri.host, applicationContext) { publicSuffix ->
                    domain = publicSuffix
                }
                domain
            } catch (e: Exception) {
                null
            }
        }

        return null
    }

    /**
     * Builds the slice that the inline suggestion UI library renders. It checks that the spec's
     * style offers UI version v1, adds the icon, title, subtitle, attribution action and content
     * description under the hint names that version reads, and returns the slice produced by
     * InlineSuggestionUi.fromSlice. Returns null when v1 is not offered, and the caller then has
     * no inline presentation.
     */
    @SuppressLint("RestrictedApi")
    fun createInlinePresentationSlice(
        inlinePresentationSpec: InlinePresentationSpec,
        text: String,
        subtext: String,
        drawableId: Int,
        contentDescription: String,
        pendingIntent: PendingIntent,
        context: Context,
    ): Slice? {
        // The style bundle lists, under the version key, the UI versions the keyboard can render;
        // only versions this library also knows are kept.
        val style = inlinePresentationSpec.style

        val availableStylesVersions = arrayListOf<String>()
        style.getStringArrayList(
            "androidx.autofill.inline.ui.version:key"
        )?.forEach {
            if (UiVersions.getUiVersions().contains(it)) {
                availableStylesVersions.add(it)
            }
        }

        if (!availableStylesVersions.contains(
                "androidx.autofill.inline.ui.version:v1"
            )
        ) return null

        val sliceBuilder =
            Slice.Builder(
                Uri.parse("inline.slice"),
                SliceSpec("androidx.autofill.inline.ui.version:v1", 1),
            )

        // Blank strings count as absent, so an empty subtext drops the subtitle row.
        val showTitle = !text.isBlank()
        val showSubtitle = !subtext.isBlank()
        // A positive drawableId only switches the start icon on; the icon shown is always the
        // workspace_icon resource.
        val startIcon = if (drawableId > 0) {
            Icon.createWithResource(context, R.drawable.workspace_icon).apply {
                // BlendMode.DST keeps the icon's own pixels, so any tint the host applies has no
                // visible effect.
                setTintBlendMode(BlendMode.DST)
            }
        } else null

        // These checks throw IllegalStateException, which reaches onFailure through buildDataset;
        // with a non-blank title both always pass.
        check(!(!showTitle && startIcon == null && !showSubtitle)) { "Title, subtitle, start icon, end icon are all null. Please set value for at least one of them" }
        // A subtitle requires a title
        check(showTitle || !showSubtitle) { "Cannot set the subtitle without setting the title." }
        // Add slice items
        // Inline start icon
        if (startIcon != null) {
            sliceBuilder.addIcon(
                startIcon, null, Collections.singletonList(
                    "inline_start_icon"
                )
            )
        }

        // Title
        if (showTitle) {
            sliceBuilder.addText(
                text, null, Collections.singletonList(
                    "inline_title"
                )
            )
        }

        // Subtitle
        if (showSubtitle) {
            sliceBuilder.addText(
                subtext, null, Collections.singletonList(
                    "inline_subtitle"
                )
            )
        }

        // Attribution, wrapped in its own slice
        sliceBuilder.addAction(
            pendingIntent, Slice.Builder(sliceBuilder)
                .addHints(
                    java.util.Collections.singletonList(
                        "inline_attribution"
                    )
                ).build(),  /*subType=*/null
        )

        // The content description is added in every case, even when it is blank.
        sliceBuilder.addText(
            contentDescription, null, Collections.singletonList(
                "inline_content_description"
            )
        )

        val slice = sliceBuilder.build()

        // fromSlice reads the slice back as v1 content; the !! makes a slice it cannot read throw
        // instead of returning null.
        val uiTools: SlicedContent = InlineSuggestionUi.fromSlice(slice)!!

        slice.items.forEach { sliceItem ->
            when (sliceItem.format) {
                "text" -> {
                    if (TextUtils.isEmpty(sliceItem.text)) return@forEach

                    when {
                        sliceItem.hints.contains("inline_title") -> "inline_title"
                        sliceItem.hints.contains("inline_subtitle") -> "inline_subtitle"
                        sliceItem.hints.contains("inline_content_description") -> "inline_content_description"
                        else -> null
                    }
                }
                "image" -> {
                    if (sliceItem.icon == null) return@forEach

                    when {
                        sliceItem.hints.contains("inline_start_icon") -> "inline_start_icon"
                        sliceItem.hints.contains("inline_end_icon") -> "inline_end_icon"
                        else -> null
                    }
                }
                "action" -> {
                    if (sliceItem.action == null || !sliceItem.hints.contains(
                            "inline_attribution"
                        )
                    ) {
                        return@forEach
                    }

                    "inline_attribution"
                }
                else -> null
            }?.let { uiPart ->
                when (uiPart) {
                    "inline_title", "inline_subtitle" -> sliceItem.text.toString()
                    "inline_content_description" -> sliceItem.text
                    "inline_start_icon", "inline_end_icon" -> sliceItem.icon
                    "inline_attribution" -> sliceItem.action
                    else -> null
                }
            }
        }

        // The returned slice is the one held by the parsed content, not the builder's own
        // instance.
        return uiTools.slice
    }

    /**
     * Wraps the slice in an InlinePresentation for the given spec, or returns null when there is
     * no spec or the spec's style lacks UI v1. The suggestion is not pinned, and its content
     * description is always "Autofill option".
     */
    fun buildInlinePresentation(
        spec: InlinePresentationSpec?,
        text: String,
        subtext: String,
        image: Int,
        action: PendingIntent?,
        context: Context,
    ):InlinePresentation? {
        if (spec == null) return null

        // The slice always needs an attribution action, so when the caller gives none an immutable
        // one-shot service PendingIntent over an empty Intent is used instead.
        val attribution = action ?: PendingIntent.getService(
            context,
            0,
            Intent(),
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val slice = createInlinePresentationSlice(spec, text, subtext, image, "Autofill option", attribution, context)
        if(slice != null) {
            return InlinePresentation(slice, spec, false)
        }

        return null
    }

    /**
     * Builds the dropdown row from the autofill_inline_entry layout, with text in text1, subtext
     * in text2 and the app icon; it is used as the menu presentation on API 33 and later.
     */
    fun buildOverlayPresentation(
        text: String,
        subtext: String,
        context: Context
    ): RemoteViews {
        //  Inject our view as the dropdown
        val presentation = RemoteViews(
            context.packageName,
            R.layout.autofill_inline_entry
        )
        presentation.setTextViewText(R.id.text1, text)
        presentation.setTextViewText(R.id.text2, subtext)
        presentation.setImageViewResource(R.id.icon, R.drawable.workspace_icon)

        return presentation
    }

    /**
     * Sets card values on every fillable field whose lowercased hint names a card part. "owner",
     * or "name" together with "card", gets the owner; "card" with "number" gets the number; "cvv"
     * or "cvc" gets the code. For example, hint "Card Number" gets the number and "Name on card"
     * gets the owner. Returns true if at least one field was set; fields without an autofill id or
     * hint are skipped.
     */
    fun applyToCreditCardFields(
        datasetBuilder: Dataset.Builder,
        cardNumber: String?,
        cardCvc: String?,
        cardOwner: String?,
    ):Boolean {
        var isApplied = false
        if (fieldModel.getAutofillableFields().isEmpty()) {
            return isApplied
        }

        fieldModel.getAutofillableFields().forEach {
            if (it.autofillId == null) {
                return@forEach
            }

            val hint = it.hint?.lowercase()

            if (hint != null && (hint.contains("owner")
                        || hint.contains("name") && hint.contains("card"))) {
                val credentialValue = AutofillValue.forText(cardOwner)

                // On API 33 and later the value goes through a Field, on older versions through
                // setValue; both bind the value to the same autofill id.
                val definedField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val builder =
                        Field.Builder()
                    builder.setValue(credentialValue)
                    val field = builder.build()
                    datasetBuilder.setField(
                        it.autofillId,
                        field)
                } else {
                    datasetBuilder.setValue(
                        it.autofillId,
                        credentialValue
                    )
                }

                isApplied = true
            }

            if (hint != null
                && hint.contains("card")
                && it.hint!!.lowercase().contains("number")) {
                val credentialValue = AutofillValue.forText(cardNumber)

                val definedField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val builder =
                        Field.Builder()
                    builder.setValue(credentialValue)
                    val field = builder.build()
                    datasetBuilder.setField(
                        it.autofillId,
                        field)
                } else {
                    datasetBuilder.setValue(
                        it.autofillId,
                        credentialValue
                    )
                }

                isApplied = true
            }

            if (hint != null
                && (hint.contains("cvv")
                        || hint.contains("cvc"))) {
                val credentialValue = AutofillValue.forText(cardCvc)

                val definedField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    val builder =
                        Field.Builder()
                    builder.setValue(credentialValue)
                    val field = builder.build()
                    datasetBuilder.setField(
                        it.autofillId,
                        field)
                } else {
                    datasetBuilder.setValue(
                        it.autofillId,
                        credentialValue
                    )
                }

                isApplied = true
            }
        }

        return isApplied
    }

    /**
     * Fills every username-type field with username and every password-type field with password,
     * as FieldModel classifies them. A null or blank value leaves its fields untouched, so an
     * entry with a username and an empty password sets only the username fields. Returns true if
     * anything was set, which callers need because a dataset holding no value cannot be built.
     */
    fun applyToFields(
        datasetBuilder: Dataset.Builder,
        username: String?,
        password: String?
    ):Boolean {
        var isApplied = false
        if (fieldModel.getAutofillableFields().isEmpty()) {
            return isApplied
        }

        if (fieldModel.getUsernameAutofillableFields().isNotEmpty()){
            if (!username.isNullOrBlank()) {
                fieldModel.getUsernameAutofillableFields().forEach {
                    if (it.autofillId == null) {
                        return@forEach
                    }

                    val credentialValue = AutofillValue.forText(username)

                    val definedField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val builder =
                            Field.Builder()
                        builder.setValue(credentialValue)
                        val field = builder.build()
                        datasetBuilder.setField(
                            it.autofillId,
                            field)
                    } else {
                        datasetBuilder.setValue(
                            it.autofillId,
                            credentialValue
                        )
                    }

                    isApplied = true
                }
            }
        }

        if (fieldModel.getPasswordAutofillableFields().isNotEmpty()){
            if (!password.isNullOrBlank()) {
                fieldModel.getPasswordAutofillableFields().forEach {
                    if (it.autofillId == null) {
                        return@forEach
                    }

                    val credentialValue = AutofillValue.forText(password)

                    val definedField = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val builder =
                            Field.Builder()
                        builder.setValue(credentialValue)
                        val field = builder.build()
                        datasetBuilder.setField(
                            it.autofillId,
                            field)
                    } else {
                        datasetBuilder.setValue(
                            it.autofillId,
                            credentialValue
                        )
                    }

                    isApplied = true
                }
            }
        }

        return isApplied
    }

    /**
     * Turns one stored entry into a dataset. It parses the entry's JSON and decrypts the password
     * or card parts, then builds a login dataset when there is a username, or a card dataset when
     * a card number was recovered. Returns null for empty or unparsable data, for entries with
     * neither, and when no field on screen takes the values.
     */
    fun buildDataset(
        entry: AutofillEntry,
        inlinePresentationSpec: InlinePresentationSpec,
        position: Int,
    ): Dataset? {
        if (entry.data.isEmpty()) {
            return null
        }

        val data = try {
            JSONObject(entry.data)
        } catch (e: JSONException) {
            return null
        }

        // For OTP entries the stored password is never read; the dataset instead opens the OTP
        // activity.
        val isOtp = OtpHelper.hasOtp(data)

        var cardNumber = byteArrayOf()
        var username = ""
        var password = byteArrayOf()
        var cardOwner: String? = ""
        var cardCvc = byteArrayOf()

        if (data.has("username")) {
            username = data["username"] as? String ?: ""
        }

        if (data.has("owner")) {
            cardOwner = data["owner"] as? String ?: ""
        }

        // The password value is itself JSON with a base64 "Data" field and an optional "Type". A
        // non-empty personalKey always wins; otherwise the type picks sensitiveKey or passwordKey,
        // and with no keys at all the JSON text itself becomes the password.
        if (!isOtp && data.has("password")) {
            val jsonPassword = data["password"] as? String ?: ""

            try {
                val passwordJSON = JSONObject(jsonPassword)
                val jsonData = passwordJSON["Data"] as? String ?: ""

                password = if (entry.personalKey.isNotEmpty()) {
                    CryptoHelper().devoCryptoDecrypt(
                        base64Decode(jsonData),
                        base64Decode(entry.personalKey)
                    )
                } else if (entry.sensitiveKey.isNotEmpty()
                    || entry.passwordKey.isNotEmpty()) {
                    // optInt returns 1 when "Type" is missing or not a number, so such values are
                    // decrypted with passwordKey; only type 0 uses sensitiveKey.
                    val type = passwordJSON.optInt("Type", 1)

                    if (type == 0) {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonData),
                            base64Decode(entry.sensitiveKey)
                        )
                    } else {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonData),
                            base64Decode(entry.passwordKey)
                        )
                    }
                } else {
                    jsonPassword.toByteArray()
                }


            } catch (e: JSONException) {
                // A password value that is not JSON is used as plain text.
                password = jsonPassword.toByteArray()
            }
        }

        // The card number follows the same key rules as the password; when no key is set the
        // stored string is used as is, without parsing.
        if (data.has("number")) {
            val creditCardNumber = data["number"] as? String ?: ""

            // If the stored number is not JSON while a key is set, the exception leaves cardNumber
            // empty, so no card dataset is built from this entry.
            try {
                cardNumber = if (entry.personalKey.isNotEmpty()){
                    val numberJSON = JSONObject(creditCardNumber)
                    val jsonNumber = numberJSON["Data"] as? String ?: ""

                    CryptoHelper().devoCryptoDecrypt(
                        base64Decode(jsonNumber),
                        base64Decode(entry.personalKey)
                    )
                } else if (entry.passwordKey.isNotEmpty()
                    || entry.sensitiveKey.isNotEmpty()) {
                    val numberJSON = JSONObject(creditCardNumber)
                    val jsonNumber = numberJSON["Data"] as? String ?: ""

                    val type = numberJSON.optInt("Type", 1)

                    if (type == 0) {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonNumber),
                            base64Decode(entry.sensitiveKey)
                        )
                    } else {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonNumber),
                            base64Decode(entry.passwordKey)
                        )
                    }
                } else {
                    creditCardNumber.toByteArray()
                }
            } catch (e: JSONException) {
            }
        }

        // The security code follows the same rules; when parsing fails it stays empty and is still
        // filled as an empty string if the number is present.
        if (data.has("cvc")) {
            val creditCardCvc = data["cvc"] as? String ?: ""

            try {
                cardCvc = if (entry.personalKey.isNotEmpty()){
                    val cvcJSON = JSONObject(creditCardCvc)
                    val jsonCvc = cvcJSON["Data"] as? String ?: ""

                    CryptoHelper().devoCryptoDecrypt(
                        base64Decode(jsonCvc),
                        base64Decode(entry.personalKey)
                    )
                } else if (entry.passwordKey.isNotEmpty()
                    || entry.sensitiveKey.isNotEmpty()) {
                    val cvcJSON = JSONObject(creditCardCvc)
                    val jsonCvc = cvcJSON["Data"] as? String ?: ""

                    val type = cvcJSON.optInt("Type", 1)

                    if (type == 0) {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonCvc),
                            base64Decode(entry.sensitiveKey)
                        )
                    } else {
                        CryptoHelper().devoCryptoDecrypt(
                            base64Decode(jsonCvc),
                            base64Decode(entry.passwordKey)
                        )
                    }
                } else {
                    creditCardCvc.toByteArray()
                }
            } catch (e: JSONException) {
            }
        }

        // The login branch is tried first. For an OTP entry the action opens AutofillOtpActivity,
        // and setAuthentication below makes the system run that activity before anything is
        // filled.
        if (username.isNotEmpty()) {
            val action = if (isOtp) {
                buildOtpPendingIntent(entry, username, position)
            } else {
                null
            }
            //  Use a fake password if the entry type is OTP
            val password = if (isOtp) {
                "Password"
            } else {
                // The decrypted bytes are read as UTF-8; this local shadows the byte array.
                password.toString(charset("UTF-8"))
            }

            // The dropdown row shows the username as its title.
            val presentation = buildOverlayPresentation(username, "workspace", this)

            val inlinePresentation = buildInlinePresentation(
                inlinePresentationSpec,
                username,
                "Garlanor",
                R.drawable.workspace_icon,
                action,
                this
            )

            // On API 33 and later the dropdown row and inline view are combined into one
            // Presentations, which needs the inline presentation to exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (inlinePresentation != null) {
                    val presentations = createAutofillPresentations(
                        presentation,
                        inlinePresentation
                    )
                    val datasetBuilder = Dataset.Builder(presentations)

                    if (action != null) {
                        datasetBuilder.setAuthentication(action.intentSender)
                    }

                    return if (applyToFields(datasetBuilder, username, password)) {
                        datasetBuilder.build()
                    } else {
                        null
                    }
                }
            } else {
                // Before API 33 only the inline presentation is attached, and only once some field
                // has received a value.
                val datasetBuilder = Dataset.Builder()
                if (action != null) {
                    datasetBuilder.setAuthentication(action.intentSender)
                }

                if (applyToFields(datasetBuilder, username, password)) {
                    if (inlinePresentation != null) {
                        datasetBuilder.setInlinePresentation(inlinePresentation)
                    }

                    return datasetBuilder.build()
                }

                return null
            }
        }

        // Card branch: it uses the entry name as the title and is reached when no login dataset
        // was returned and a card number was recovered.
        if (cardNumber.isNotEmpty()) {
            val cardNumber = cardNumber.toString(charset("UTF-8"))
            val cardCvc = cardCvc.toString(charset("UTF-8"))
            val presentation = buildOverlayPresentation(entry.name, "workspace", this)

            val inlinePresentation = buildInlinePresentation(
                inlinePresentationSpec,
                entry.name,
                "Garlanor",
                R.drawable.workspace_icon,
                null,
                this
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val datasetBuilder: Dataset.Builder

                if (inlinePresentation != null) {
                    val presentations = createAutofillPresentations(
                        presentation,
                        inlinePresentation
                    )
                    datasetBuilder = Dataset.Builder(presentations)
                } else {
                    return null
                }

                // When no card field is on screen nothing is returned here and the method ends
                // with null.
                if (applyToCreditCardFields(
                        datasetBuilder,
                        cardNumber,
                        cardCvc,
                        cardOwner
                    )
                ) {
                    return datasetBuilder.build()
                }
            } else {
                val datasetBuilder = Dataset.Builder()

                if (applyToCreditCardFields(
                        datasetBuilder,
                        cardNumber,
                        cardCvc,
                        cardOwner
                    )
                ) {
                    if (inlinePresentation != null) {
                        datasetBuilder.setInlinePresentation(inlinePresentation)
                    }

                    return datasetBuilder.build()
                }
            }
        }

        return null
    }

    /**
     * Builds the intent that opens AutofillOtpActivity for an OTP entry, carrying the identity,
     * the entry details and the first username and password autofill ids.
     */
    private fun buildOtpPendingIntent(
        entry: AutofillEntry,
        username: String,
        position: Int
    ): PendingIntent {
        val intent = Intent(this, AutofillOtpActivity::class.java)
        // getUri here returns the narrowed identity that onFillRequest cached.
        intent.putExtra("identity", getUri())
        if (replacedAppNames.isNotEmpty()) {
            intent.putExtra("replacedAppNames", replacedAppNames.joinToString())
        }
        intent.putExtra("entryName", entry.name)
        intent.putExtra("entryHub", entry.hub)
        // A missing entryId is sent as an empty string.
        intent.putExtra("entryId", entry.entryId ?: "")
        intent.putExtra("entryUsername", username)


        fieldModel.getUsernameAutofillableFields().firstOrNull()?.autofillId?.let {
            intent.putExtra("emailId", it)
        }
        fieldModel.getPasswordAutofillableFields().firstOrNull()?.autofillId?.let {
            intent.putExtra("passwordId", it)
        }

        // The request code is position + 1000, so the first entry gets 1000 and the second 1001.
        // Intents to the same activity that differ only in extras would otherwise share one
        // PendingIntent, and FLAG_UPDATE_CURRENT would give every entry the last entry's extras.
        return PendingIntent.getActivity(
            this,
            position + 1000,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Builds the trailing "More results.." dataset. It opens AutofillActivity through dataset
     * authentication and hands it every autofill id it may need: the card parts, the first
     * username and password fields, and the OTP inputs. Returns null without inline specs, without
     * an inline presentation on API 33 and later, or when no login or card field can carry a
     * value.
     */
    fun buildOpenWorkspaceDataset(
        uri: String,
        inlinePresentationSpecs: List<InlinePresentationSpec>?,
    ): Dataset? {
        // Without inline specs this dataset is not offered at all.
        if (inlinePresentationSpecs == null) {
            return null
        }

        val intent = Intent(this, AutofillActivity::class.java)

        // For each card part the last matching field wins, because a later putExtra with the same
        // key replaces the earlier one.
        fieldModel.getAutofillableFields().forEach {
            val hint = it.hint?.lowercase()

            if (hint != null && (hint.contains("owner")
                        || hint.contains("name") && hint.contains("card"))) {
                it.autofillId?.let {
                    intent.putExtra("ownerId", it)
                }

            }

            if (hint != null
                && hint.contains("card")
                && it.hint!!.lowercase().contains("number")) {
                it.autofillId?.let {
                    intent.putExtra("cardId", it)
                }
            }

            if (hint != null
                && (hint.contains("cvv")
                        || hint.contains("cvc"))) {
                it.autofillId?.let {
                    intent.putExtra("cvcId", it)
                }
            }
        }

        if (fieldModel.getUsernameAutofillableFields().isNotEmpty()) {
            val usernameField = fieldModel.getUsernameAutofillableFields().first()
            usernameField.autofillId?.let { autofillId: AutofillId ->
                intent.putExtra("emailId", autofillId)
            }
        }

        if (fieldModel.getPasswordAutofillableFields().isNotEmpty()) {
            val passwordField = fieldModel.getPasswordAutofillableFields().first()
            passwordField.autofillId?.let { autofillId: AutofillId ->
                intent.putExtra("passwordId", autofillId)
            }
        }

        if (otpFields.isNotEmpty()) {
            // With six or more OTP inputs the first six ids are sent one per key; with one to five
            // only the first id is sent.
            if (otpFields.size >= 6) {
                intent.putExtra("otpId", otpFields[0].autofillId)
                intent.putExtra("otpId2", otpFields[1].autofillId)
                intent.putExtra("otpId3", otpFields[2].autofillId)
                intent.putExtra("otpId4", otpFields[3].autofillId)
                intent.putExtra("otpId5", otpFields[4].autofillId)
                intent.putExtra("otpId6", otpFields[5].autofillId)
            } else {
                intent.putExtra("otpId", otpFields[0].autofillId)
            }
        }

        // identity is the narrowed form; websiteUrl is the website that parse kept, which is null
        // for ordinary apps.
        intent.putExtra("identity", uri)
        intent.putExtra("websiteUrl", internalWebsite)
        if (replacedAppNames.isNotEmpty()) {
            intent.putExtra("replacedAppNames", replacedAppNames.joinToString())
        }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across requests and
        // replaces its extras, so the activity receives the ids of the newest screen.
        val action = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val presentation = buildOverlayPresentation("More results..", "workspace", this)

        // Uses the last spec, the same one that entries beyond the spec count reuse.
        val inlinePresentation = buildInlinePresentation(
            inlinePresentationSpecs.last(),
            "More results..",
            "Garlanor",
            R.drawable.workspace_icon,
            action,
            this
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val datasetBuilder: Dataset.Builder

            if (inlinePresentation != null) {
                val presentations = createAutofillPresentations(
                    presentation,
                    inlinePresentation
                )
                datasetBuilder = Dataset.Builder(presentations)
            } else {
                return null
            }

            // With authentication set, the placeholder values below are not filled directly
            // because the system launches the activity first; they are set only because a dataset
            // must hold at least one value to build.
            datasetBuilder.setAuthentication(action.intentSender)

            // Login placeholders are tried first; card placeholders are used only when the screen
            // has no username or password field.
            if (applyToFields(datasetBuilder, "Username", "Password")) {
                return datasetBuilder.build()
            } else if(applyToCreditCardFields(datasetBuilder, "Number", "CVC", "Owner")) {
                return datasetBuilder.build()
            }
        } else {
            val datasetBuilder = Dataset.Builder()
            datasetBuilder.setAuthentication(action.intentSender)

            if (inlinePresentation != null) {
                datasetBuilder.setInlinePresentation(inlinePresentation)
            }

            if (applyToFields(datasetBuilder, "Username", "Password")) {
                return datasetBuilder.build()
            } else if(applyToCreditCardFields(datasetBuilder, "Number", "CVC", "Owner")) {
                return datasetBuilder.build()
            }
        }

        return null
    }

    fun getUri(uri: String?): URI? {
        if (uri == null || uri.isBlank()) {
            return null
        }

        val hasScheme = (uri.startsWith("http://")
                || uri.startsWith("https://")
                || uri.contains("://")
                || !uri.contains("."))

        try {
            return URI(
                if (hasScheme) {
                    uri
                } else {
                    "http://" + uri
                }
            )
        } catch (e: Exception) {
        }

        return null
    }

    fun infoFromAndroidAppUri(androidAppUrlString: String): String? {
        val uri = androidAppUrlString.replace("androidapp://", "")
        val elements = uri.split('.')
        if (elements.size >= 2) {
            if (knownApplicationName.containsKey(elements[1])) {
                val replacedNames = knownApplicationName[elements[1]]
                replacedAppNames = replacedNames!!
            }
            // Segment order is reversed so the result reads like a domain, e.g. "example.com".
            return "${elements[1]}.${elements[0]}"
        }

        return null
    }

    /**
     * Combines the dropdown row and the inline suggestion into the Presentations object that
     * dataset builders on API 33 and later take.
     */
    private fun createAutofillPresentations(
        views: RemoteViews,
        inlinePresentation: InlinePresentation
    ):Presentations {
        return Presentations.Builder()
            .setMenuPresentation(views)
            .setInlinePresentation(inlinePresentation)
            .build()
    }

    fun isIp(host: String) : Boolean {
        val PATTERN =
            "^\\d{1,3}(\\.\\d{1,3}){3}$"

        val pattern = Pattern.compile(PATTERN)
        val m = pattern.matcher(host)
        return m.matches()
    }
}
