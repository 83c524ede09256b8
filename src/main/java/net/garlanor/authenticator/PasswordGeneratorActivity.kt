/*
 * Builds a password or a passphrase from options kept in one mutable PasswordTemplateParameters,
 * shows it, and rates its strength after a short delay. onCreate loads a word list from assets and
 * then wires the switches, seek bars, text fields and spinners. Each control writes its value into
 * the template, and many of them also call generatePassword. generatePassword first runs
 * validateLength, which adds up the enabled per-category minimums and stops generation when that
 * sum is larger than the shown length. Otherwise it builds the text in Default or Passphrase mode
 * and posts calculateStrength on a main-thread Handler, first cancelling any check still pending.
 * The companion's static functions act on an activity passed to them to close, return the result,
 * copy, regenerate, toggle categories and step the passphrase word count.
 */
package net.garlanor.authenticator

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import context.StrengthContext
import loader.ContextLoader
import match.PatternType
import matching.MatchFinder
import net.garlanor.authenticator.models.PassphraseConfiguration
import patterns.Patterns
import scoring.Casing
import scoring.Dictionaries
import scoring.Scorer
import scoring.Util
import unnamed.AppendNumberOption
import unnamed.CapitalizeOption
import unnamed.CharsetGenerator
import unnamed.PasswordGeneratorMode
import unnamed.PasswordTemplateParameters
import java.io.BufferedReader
import java.io.InputStreamReader
import java.security.SecureRandom
import java.util.Collections
import kotlin.math.ln
import kotlin.random.asKotlinRandom

/**
 * All screen options live in template: listeners write to it, and validateLength and
 * generatePassword read it later. It is the only state the controls, the validator and the
 * generator share.
 */
class PasswordGeneratorActivity : AppCompatActivity() {
    /**
     * Supplies charSets. Default mode reads them by index: 0 with the lowercase flag, 1 with
     * uppercase, 2 with digits and 3 with symbols.
     */
    var passwordGeneratorHelper: CharsetGenerator = CharsetGenerator()
    /**
     * Word list for Passphrase mode. Being lateinit, it must be assigned in onCreate before the
     * first generatePassword call. The dictionary spinner replaces it. If the asset cannot be read
     * it is empty, and the passphrase then becomes an empty string.
     */
    private lateinit var dictionary: List<String>
    /**
     * The defaults are length 12 with lowercase, uppercase and digits on and every minimum count
     * 0. The first validation therefore passes, and all 12 characters are filled from the pooled
     * sets. passwordGeneratorMode 0 is used as an index into PasswordGeneratorMode.entries, the
     * same way the mode spinner's position is stored.
     */
    var template: PasswordTemplateParameters = PasswordTemplateParameters(
        name = "",
        passwordLength = 12,
        charactersToExclude = "",
        customChars = "",
        minPasswordLength = 12,
        customCharCount = 0,
        customCharUsage = false,
        digitCharCount = 0,
        digitCharUsage = true,
        lowercaseCharCount = 0,
        lowercaseCharUsage = true,
        symbolCharCount = 0,
        symbolCharUsage = false,
        uppercaseCharCount = 0,
        uppercaseCharUsage = true,
        regroupsUsage = false,
        passwordGeneratorMode = 0,
        passphraseConfiguration = PassphraseConfiguration()
    )

    /**
     * Bound to the main looper so the delayed strength check runs on the UI thread, because
     * calculateStrength writes to a TextView.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last scheduled strength check so the next generation can remove it before posting
     * a new one. Only the newest password is rated once edits stop for the delay.
     */
    private var debounceRunnable: Runnable? = null
    /**
     * Delay in milliseconds between the last generation and its strength check. Quick slider moves
     * within 350 ms produce a single rating.
     */
    private val debounceDelay: Long = 350
    /**
     * Mirrors the word count shown in txtPassphraseLength, which onCreate also sets to 5. The
     * companion steppers keep it within 0..20 and copy it into passphraseLength.
     */
    private var currentPassphraseLength: Int = 5

    /**
     * Finds matches in the password, scores them, puts the guess count into a level from 0 to 4,
     * then paints txtStrength with that level's label and colour. A null password throws
     * IllegalArgumentException before any matching is done.
     */
    private fun calculateStrength(password: String?) {
        val strengthText = findViewById<TextView>(R.id.txtStrength)
        // Obtains the StrengthContext that both MatchFinder and Scorer receive. The cast throws
        // ClassCastException if the loader yields another type.
        val context = ContextLoader(29).context as StrengthContext
        if (password == null) {
            throw IllegalArgumentException("Password is null.")
        }
        val sanitizedInputs = Collections.emptyList<String>()

        // 1) Mesure de temps
        val startTime = System.nanoTime()
        // Matching and scoring happen in that order: the Scorer takes the matches found here along
        // with the password.
        val foundMatches = MatchFinder(context, sanitizedInputs).findMatches(password)
        val result = Scorer(context).score(password, foundMatches)
        val endTime = System.nanoTime()
        // Nanoseconds divided by 1,000,000 gives whole milliseconds, truncated. For example,
        // 2,700,000 ns becomes 2.
        val duration = (endTime - startTime) / 1_000_000
        val guesses = result.guesses
        // ln(g)/ln(10) is log10 of the guess count. For example, 1e8 guesses gives 8.0.
        val orderOfMagnitude = ln(guesses) / ln(10.0)
        // A null match list is treated as empty, which sends the feedback step into its first
        // branch.
        val matches = result.matches ?: mutableListOf()

        // Estimation des temps d'attaque (résultats non affichés)
        Util.format(Util.scale(guesses, 1.0 / 36))
        Util.format(guesses / 10.0)
        Util.format(guesses / 10000.0)
        Util.format(guesses / 1e10)

        // 2) Logique existante (calcul de la `level`)
        val level: Int = when {
            // Each bound is a power of ten plus 5. For example, 500,000 guesses is below 1e6+5 and
            // gives level 1, and exactly 1e10 guesses is still below 1e10+5 and gives level 3.
            guesses < 1e3 + 5 -> 0  // too guessable
            guesses < 1e6 + 5 -> 1  // very guessable
            guesses < 1e8 + 5 -> 2  // somewhat guessable
            guesses < 1e10 + 5 -> 3 // safely unguessable
            else -> 4  // very unguessable
        }
        var feedback: List<String>
        // A specific match is only examined when there is at least one match and the level is 0, 1
        // or 2. Stronger or match-free results keep the plain name list.
        if (matches.isEmpty()) {
            feedback = Dictionaries.names
        } else if (level > 2) {
            feedback = Dictionaries.names
        } else {
            // Linear scan for the match with the highest rank(). Because the comparison is strict,
            // a tie keeps the earlier match.
            var matchItem = matches[0]
            var i = 1
            val n = matches.size
            while (i < n) {
                val m = matches[i]
                if (m.rank() > matchItem.rank()) matchItem = m
                i++
            }
            // True when the score rests on a single match. It changes which dictionary checks
            // below apply.
            val shortMatch = (matches.size == 1)

            feedback = Dictionaries.names
            when (matchItem.pattern) {
                PatternType.Dictionary -> {

                    val dictionaryName = matchItem.dictionaryName
                    val isReversed = matchItem.reversed
                    val is1337 = matchItem.l33t

                    // Only the dictionary named "passwords" takes this path. Any other name falls
                    // to the else-if branch.
                    val wordIsFromPasswordDict =
                        "passwords" == dictionaryName
                    if (wordIsFromPasswordDict) {
                        if (!shortMatch || is1337 || isReversed) {
                            // Le dictionnaire de la correspondance doit être présent
                            matchItem.dictionary!!
                        }
                    } else if ("english_wikipedia" != dictionaryName || !shortMatch) {
                        Dictionaries.names.contains(dictionaryName)
                    }
                    // Suggestion keys are gathered in a fixed order: the generic add-a-word key
                    // first, then capitalization, all-uppercase, reversed and l33t, each only when
                    // its condition holds.
                    val sugList = mutableListOf<String>()
                    sugList.add("feedback.extra.suggestions.addAnotherWord")
                    val token = matchItem.token
                    // The Casing value is compared with the token in the all-uppercase test and is
                    // released once every check has run.
                    val lower = Casing.of(token)
                    if (Patterns.capitalization.matcher(token).find()) {
                        sugList.add("feedback.dictionary.suggestions.capitalization")
                    }
                    // The all-uppercase key needs both the pattern match and a Casing value that
                    // differs from the token itself.
                    if (Patterns.allUppercase.matcher(token).find() && !lower.equals(token)) {
                        sugList.add("feedback.dictionary.suggestions.allUppercase")
                    }
                    // Reversal is only suggested for a reversed match whose rank() is at least 4.
                    if (isReversed && matchItem.rank() >= 4) {
                        sugList.add("feedback.dictionary.suggestions.reversed")
                    }
                    if (is1337) {
                        sugList.add("feedback.dictionary.suggestions.l33t")
                    }

                    // Release happens after the last use of lower, so it must stay below every
                    // check that reads it.
                    lower.release()
                    val suggestions = sugList.toTypedArray()

                }
                PatternType.Spatial -> {
                }
                PatternType.Repeat -> {
                    matchItem.repeatToken.length
                }
                PatternType.Sequence -> {
                }
                PatternType.Regex -> {
                    "recent_year" == matchItem.regexName
                }
                PatternType.Date -> {
                }
                else -> {
                }}
        }

        // 4) Niveau de force
        val strengthLabel = when (level) {
            0 -> "Very Weak"
            1 -> "Weak"
            2-> "Good"
            3 -> "Strong"
            4 -> "Very Strong"
            else -> ""
        }

        // Colours step from red through orange and light green to dark green as the level rises.
        // The grey fallback matches the empty label.
        val color = when (level) {
            0 -> Color.rgb(255, 0, 0)    // Rouge pour "très faible"
            1 -> Color.rgb(255, 165, 0)  // Orange pour "faible"
            2 -> Color.rgb(205, 255, 0)  // Vert clair pour "moyen"
            3 -> Color.rgb(50, 205, 50)  // Vert (lime green) pour "bon niveau"
            4 -> Color.rgb(0, 100, 0)    // Vert foncé pour "excellent"
            else -> Color.rgb(238, 238, 238)
        }

        // Label and colour are set together, so the text never shows one level's label in another
        // level's colour.
        strengthText.setText(strengthLabel)
        strengthText.setTextColor(color)

    }

    /**
     * Copies whatever txtPasswordGenerated shows at the moment. After a failed validation that
     * text is empty, and the toast still appears.
     */
    private fun copyPasswordToClipboard() {
        val passwordText = findViewById<TextView>(R.id.txtPasswordGenerated)
        val clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // The clip label is a fixed string and only the password text is copied, as plain text.
        val clipData = ClipData.newPlainText("label", passwordText.text)
        clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(this, "Password copied successfully!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Returns without doing anything when validateLength fails, which leaves the cleared fields
     * and the error it showed. Otherwise it picks the mode by indexing
     * PasswordGeneratorMode.entries with the stored int, shows the result, and schedules one
     * strength check.
     */
    fun generatePassword() {

        if(validateLength()) {
            var passwordText = this.findViewById<TextView>(R.id.txtPasswordGenerated)
            val helper = this.passwordGeneratorHelper
            val template = this.template
            val regroups = template.regroupsUsage
            val dictionary = this.dictionary
            // Source aléatoire cryptographique pour les secrets générés
            val random = SecureRandom().asKotlinRandom()
            val password: String = when (PasswordGeneratorMode.entries[template.passwordGeneratorMode]) {
                PasswordGeneratorMode.Default -> {
                    val charSets = helper.charSets
                    // Nombre minimal de caractères de chaque catégorie activée
                    val chars = ArrayList<Char>()
                    if (template.lowercaseCharUsage) {
                        // Each enabled category first contributes its required count, taken from
                        // the category's seek bar and drawn from its set with excluded characters
                        // removed.
                        chars.addAll(CharsetGenerator.randomChars(template.lowercaseCharCount, charSets[0].filter { !template.charactersToExclude.contains(it) }))
                    }
                    if (template.uppercaseCharUsage) {
                        chars.addAll(CharsetGenerator.randomChars(template.uppercaseCharCount, charSets[1].filter { !template.charactersToExclude.contains(it) }))
                    }
                    if (template.digitCharUsage) {
                        chars.addAll(CharsetGenerator.randomChars(template.digitCharCount, charSets[2].filter { !template.charactersToExclude.contains(it) }))
                    }
                    if (template.symbolCharUsage) {
                        chars.addAll(CharsetGenerator.randomChars(template.symbolCharCount, charSets[3].filter { !template.charactersToExclude.contains(it) }))
                    }
                    // Custom characters are drawn here from the typed text minus exclusions. When
                    // nothing remains, this category adds no characters.
                    if (template.customCharUsage) {
                        val customCount = template.customCharCount
                        val excludedCustom = template.charactersToExclude
                        val allowedCustom = template.customChars.filter { !excludedCustom.contains(it) }
                        chars.addAll(
                            if (allowedCustom.isNotEmpty()) List(customCount) { allowedCustom.random(random) }
                            else emptyList()
                        )
                    }
                    // Compléter avec des caractères de toutes les catégories activées
                    val pool = ArrayList<Char>()
                    if (template.lowercaseCharUsage) {
                        pool.addAll(charSets[0].toList())
                    }
                    if (template.uppercaseCharUsage) {
                        pool.addAll(charSets[1].toList())
                    }
                    if (template.digitCharUsage) {
                        pool.addAll(charSets[2].toList())
                    }
                    if (template.symbolCharUsage) {
                        pool.addAll(charSets[3].toList())
                    }
                    if (template.customCharUsage) {
                        pool.addAll(template.customChars.toList())
                    }
                    val excluded = template.charactersToExclude
                    // Pick from this list only while chars is shorter than passwordLength. With
                    // every category off or excluded nothing is left to pick, and the password
                    // stays at the characters gathered above.
                    val available = pool.filter { !excluded.contains(it) }.toMutableList()
                    // For example, with length 12 and minimums of 2 uppercase and 3 digits, chars
                    // holds 5 after the required picks, and this loop adds 7 more from the whole
                    // pool.
                    while (chars.size < template.passwordLength && available.isNotEmpty()) {
                        chars.add(available.random(random))
                    }
                    // The required characters were appended category by category. Shuffling
                    // spreads them across the password so their positions do not reveal the
                    // categories.
                    val shuffled = chars.toMutableList()
                    shuffled.shuffle(random)
                    var generated = shuffled.joinToString("")
                    // When regroup is on, the shuffled characters are split by kind and
                    // concatenated group by group. Inside each group they keep their shuffled
                    // order.
                    if (regroups) {
                        // Regrouper les caractères par catégorie dans un ordre aléatoire
                        val lowercase = generated.filter { it.isLowerCase() }.toList()
                        val uppercase = generated.filter { it.isUpperCase() }.toList()
                        val digits = generated.filter { it.isDigit() }.toList()
                        // Symbols are recognised by this literal list, not by charSets[3].
                        val symbols = generated.filter { "!#$%&'()*+,-./:;<=>?[]^_{|}~".contains(it) }.toList()
                        val groups = ArrayList<List<Char>>()
                        // One of four fixed group orders is chosen uniformly. For example, 1 gives
                        // digits, uppercase, symbols, then lowercase.
                        when (SecureRandom().nextInt(4)) {
                            0 -> groups.addAll(listOf(uppercase, lowercase, digits, symbols))
                            1 -> groups.addAll(listOf(digits, uppercase, symbols, lowercase))
                            2 -> groups.addAll(listOf(symbols, digits, lowercase, uppercase))
                            3 -> groups.addAll(listOf(lowercase, symbols, uppercase, digits))
                        }
                        generated = groups.flatten().joinToString("")
                    }
                    generated
                }
                PasswordGeneratorMode.Passphrase -> {
                    val configuration = template.passphraseConfiguration
                    // With no words loaded, the passphrase is the empty string, and the rest of
                    // the passphrase settings are not read.
                    if (dictionary.isEmpty()) {
                        ""
                    } else {
                        // A null passphraseLength means 5 words. Each word is drawn on its own
                        // from the whole list, so the same word can appear more than once.
                        val wordCount = configuration.passphraseLength ?: 5
                        val words = List(wordCount) { dictionary[random.nextInt(dictionary.size)] }.toMutableList()
                        // The stored spinner position is used directly as an index into
                        // AppendNumberOption.entries. A null value selects entry 0.
                        when (AppendNumberOption.entries[configuration.passphraseAppendNumber ?: 0]) {
                            AppendNumberOption.LastWord -> {
                                val lastIndex = words.size - 1
                                // One digit from 0 to 9 is appended to the final word. For
                                // example, "river" becomes "river7".
                                words[lastIndex] = "" + words[lastIndex] + random.nextInt(10)
                            }
                            AppendNumberOption.Randomly -> {
                                // Appends one digit per loop to a randomly chosen word, as many
                                // times as the frequency says, or once when it is unset. The same
                                // word can be picked again and gain several digits, and a
                                // frequency of 0 or less appends nothing.
                                var remaining = configuration.passphraseAppendNumberFrequency ?: 1
                                while (remaining > 0) {
                                    val index = random.nextInt(words.size)
                                    val digit = random.nextInt(10).toString()
                                    words[index] = words[index] + digit
                                    remaining--
                                }
                            }
                            else -> {}
                        }
                        // Capitalisation works on a copy made after digits were added. Digits only
                        // ever go at the end of a word, so first letters are unaffected by them.
                        val capitalized = words.toMutableList()
                        // As with the append option, the stored position indexes
                        // CapitalizeOption.entries, and null selects entry 0.
                        when (CapitalizeOption.entries[configuration.passphraseCapitalizeFirstLetter ?: 0]) {
                            CapitalizeOption.FirstWord -> {
                                // replaceFirstChar changes only the first character. For example,
                                // "river" becomes "River".
                                capitalized[0] = capitalized[0].replaceFirstChar { it.uppercase() }
                            }
                            CapitalizeOption.All -> {
                                for (index in capitalized.indices) {
                                    capitalized[index] = capitalized[index].replaceFirstChar { it.uppercase() }
                                }
                            }
                            else -> {}
                        }
                        // Words are joined with the separator typed in txtWordSeperator, or "-"
                        // when it is null. An empty typed separator joins the words with nothing
                        // between them.
                        capitalized.joinToString(configuration.wordSeparator ?: "-")
                    }
                }
            }
            // The text is shown at once, while the strength label keeps its previous value until
            // the delayed check runs.
            passwordText.text = password

            //Pour chaque nouvelle génération, attendre {debounceDelay} millisecondes
            debounceRunnable?.let { handler.removeCallbacks(it) } // Annuler la tâche précédente
            // The lambda captures this password value, so the check rates the text it was
            // scheduled for, even if the view changes later.
            debounceRunnable = Runnable { calculateStrength(password) } // Préparer la nouvelle tâche
            handler.postDelayed(debounceRunnable!!, debounceDelay) // Planifier après debounceDelay millisecondes
        }

    }

    /**
     * Loads the word list before anything can call generatePassword. Then it copies the template
     * into the controls, attaches the listeners, and generates once at the end.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.password_generator)

        // The template's dictionary index picks the asset: 0 loads the English list and any other
        // value loads the French list.
        if (template.passphraseConfiguration.passphraseDictionary == 0){
            this.dictionary = loadWordListFromAssets("password_wordlist_en.txt")
        }
        else{
            this.dictionary = loadWordListFromAssets("password_wordlist_fr.txt")
        }


        val btnClose = this.findViewById<ImageView>(R.id.btnClose)
        val btnSelect = this.findViewById<Button>(R.id.btnSelect)
        val btnCopyPassword = this.findViewById<ImageView>(R.id.btnCopyPassword)
        val btnRefresh = this.findViewById<ImageView>(R.id.btnRefresh)
        val txtErrorValidation = this.findViewById<TextView>(R.id.txtErrorValidation)
        val spMode = this.findViewById<Spinner>(R.id.spMode)
        val layoutPasswordGeneratorDefault = this.findViewById<LinearLayout>(R.id.layoutPasswordGeneratorDefault)
        val layoutPasswordGeneratorPassphrase = this.findViewById<LinearLayout>(R.id.layoutPasswordGeneratorPassphrase)

        // The screen starts with the validation error hidden and the Default options visible.
        txtErrorValidation.visibility = View.GONE
        layoutPasswordGeneratorDefault.visibility = View.VISIBLE

        val seekBar = this.findViewById<SeekBar>(R.id.lengthBar)
        val txtLength = this.findViewById<TextView>(R.id.txtLength)
        val txtazMajLength = this.findViewById<TextView>(R.id.txtazMajLength)
        val sbAzMajLength = this.findViewById<SeekBar>(R.id.sbAzMajLength)
        val azMajSwitch = this.findViewById<Switch>(R.id.azMajEnabled)

        val txtazLength = this.findViewById<TextView>(R.id.txtazLength)
        val sbAzLength = this.findViewById<SeekBar>(R.id.sbAzLength)
        val azSwitch = this.findViewById<Switch>(R.id.azEnabled)

        val txtSymbolsLength = this.findViewById<TextView>(R.id.txtSymbolsLength)
        val sbSymbolsLength = this.findViewById<SeekBar>(R.id.sbSymbolsLength)
        val symbolsSwitch = this.findViewById<Switch>(R.id.symbolsEnabled)

        val txtNumbersLength = this.findViewById<TextView>(R.id.txtNumbersLength)
        val sbNumbersLength = this.findViewById<SeekBar>(R.id.sbNumberLength)
        val numbersSwitch = this.findViewById<Switch>(R.id.numbersEnabled)

        val txtCustomCharsLength = this.findViewById<TextView>(R.id.txtCustomCharsLength)
        val sbCustomCharsLength = this.findViewById<SeekBar>(R.id.sbCustomCharsLength)
        val customCharsSwitch = this.findViewById<Switch>(R.id.sbCustomCharsEnabled)

        val regroupsSwitch = this.findViewById<Switch>(R.id.regroupsEnabled)


        val txtIncludeChars = this.findViewById<EditText>(R.id.txtIncludeChars)
        val txtExcludeChars = this.findViewById<EditText>(R.id.txtExcludeChars)


        // The spinner positions 0 and 1 are stored as passwordGeneratorMode and later used to
        // index PasswordGeneratorMode.entries.
        val items = listOf("Default","Passphrase")

        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, items)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spMode.adapter = adapter


        spMode.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                val selected = parent?.getItemAtPosition(position).toString()
                // Both layouts are hidden first so that exactly one is visible after the position
                // check.
                layoutPasswordGeneratorDefault.visibility = View.GONE
                layoutPasswordGeneratorPassphrase.visibility = View.GONE
                when (position) {
                    0 -> layoutPasswordGeneratorDefault.visibility = View.VISIBLE
                    1 -> layoutPasswordGeneratorPassphrase.visibility = View.VISIBLE
                }
                // Only the mode is stored here. The new mode takes effect at the next generation.
                template.passwordGeneratorMode = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Initial values are written before any listener is attached, so these assignments do not
        // trigger generatePassword.
        seekBar.progress = this.template.passwordLength
        txtLength.text = this.template.passwordLength.toString()

        txtazMajLength.text = this.template.uppercaseCharCount.toString()
        azMajSwitch.isChecked = this.template.uppercaseCharUsage
        sbAzMajLength.isEnabled = this.template.uppercaseCharUsage

        txtazLength.text = this.template.lowercaseCharCount.toString()
        azSwitch.isChecked = this.template.lowercaseCharUsage
        sbAzLength.isEnabled = this.template.lowercaseCharUsage

        txtSymbolsLength.text = this.template.symbolCharCount.toString()
        symbolsSwitch.isChecked = this.template.symbolCharUsage
        sbSymbolsLength.isEnabled = this.template.symbolCharUsage

        txtNumbersLength.text = this.template.digitCharCount.toString()
        numbersSwitch.isChecked = this.template.digitCharUsage
        sbNumbersLength.isEnabled = this.template.digitCharUsage

        txtCustomCharsLength.text = this.template.customCharCount.toString()
        customCharsSwitch.isChecked = this.template.customCharUsage
        sbCustomCharsLength.isEnabled = this.template.customCharUsage


        btnRefresh.setOnClickListener(PasswordGeneratorClickListener(this, 3))



        azMajSwitch.setOnCheckedChangeListener(PasswordOptionListener(txtazMajLength, sbAzMajLength, this, 0))
        azSwitch.setOnCheckedChangeListener(PasswordOptionListener(txtazLength, sbAzLength, this, 1))
        symbolsSwitch.setOnCheckedChangeListener(PasswordOptionListener(txtSymbolsLength, sbSymbolsLength, this, 2))
        numbersSwitch.setOnCheckedChangeListener(PasswordOptionListener(txtNumbersLength, sbNumbersLength, this, 3))
        customCharsSwitch.setOnCheckedChangeListener(PasswordOptionListener(txtCustomCharsLength, sbCustomCharsLength, this, 4))



        // Regroup changes only the arrangement of characters. Toggling it stores the flag and
        // generates a fresh password at once.
        regroupsSwitch.setOnCheckedChangeListener { _, isChecked ->
            template.regroupsUsage = isChecked
            generatePassword()
        }



        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Runs for every progress change, including during a drag. It updates the label, the
            // template and the password together. The label text is what validateLength later
            // reads as the length.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtLength.text = progress.toString()
                template.passwordLength = progress
                generatePassword()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        sbAzMajLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Each count seek bar follows the same pattern: show the value, store it as that
            // category's minimum, and regenerate. Validation may then reject the new minimum
            // total.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtazMajLength.text = progress.toString()
                template.uppercaseCharCount = progress
                generatePassword()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        sbAzLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtazLength.text = progress.toString()
                template.lowercaseCharCount = progress
                generatePassword()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        sbSymbolsLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtSymbolsLength.text = progress.toString()
                template.symbolCharCount = progress
                generatePassword()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        sbNumbersLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtNumbersLength.text = progress.toString()
                template.digitCharCount = progress
                generatePassword()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        sbCustomCharsLength.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                txtCustomCharsLength.text = progress.toString()
                template.customCharCount = progress
                generatePassword()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })

        txtIncludeChars.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit replaces the custom characters with the whole field text and regenerates.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                template.customChars = txtIncludeChars.text.toString()
                generatePassword()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        txtExcludeChars.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Each edit replaces the excluded characters with the whole field text. The exclusions
            // apply to both the required picks and the fill pool.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                template.charactersToExclude = txtExcludeChars.text.toString()
                generatePassword()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })


        btnClose.setOnClickListener(PasswordGeneratorClickListener(this, 0))
        btnSelect.setOnClickListener(PasswordGeneratorClickListener(this, 1))
        btnCopyPassword.setOnClickListener(PasswordGeneratorClickListener(this, 2))

        val btnMinus = findViewById<Button>(R.id.btnMinus)
        val btnPlus = findViewById<Button>(R.id.btnPlus)
        val txtPassphraseLength = findViewById<TextView>(R.id.txtPassphraseLength)

        // Matches the starting value of currentPassphraseLength, so the steppers begin from the
        // count the user sees.
        txtPassphraseLength.text = "5"
        btnMinus.setOnClickListener(TextViewClickListener(this, txtPassphraseLength, 0))


        val txtWordSeperator = findViewById<EditText>(R.id.txtWordSeperator)
        txtWordSeperator.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // The separator is only stored. It appears in the next generated passphrase.
                template.passphraseConfiguration?.wordSeparator = s.toString()
            }

            override fun afterTextChanged(s: Editable?) {}

        })


        btnPlus.setOnClickListener(TextViewClickListener(this, txtPassphraseLength, 1))

        var spCapitalizeFirstLetter = this.findViewById<Spinner>(R.id.spCapitalizeFirstLetter )
        // The option order here defines which position value is stored for capitalisation.
        var choices = listOf("None","First word","All")
        var choiceAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, choices)

        choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spCapitalizeFirstLetter.adapter = choiceAdapter
        spCapitalizeFirstLetter.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Only the position is stored. No passphrase is regenerated on selection.
                template.passphraseConfiguration?.passphraseCapitalizeFirstLetter = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        var spAppendNumber = this.findViewById<Spinner>(R.id.spAppendNumber )
        // The option order here defines which position value is stored for digit appending.
        choices = listOf("None","Randomly","Last word")
        choiceAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, choices)

        choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spAppendNumber.adapter = choiceAdapter
        spAppendNumber.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                template.passphraseConfiguration?.passphraseAppendNumber = position
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        val spDictionary = this.findViewById<Spinner>(R.id.spDictionary)
        // Position 0 selects the English word list and any other position selects the French list.
        choices = listOf("English","French")
        choiceAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, choices)
        choiceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spDictionary.adapter = choiceAdapter
        spDictionary.onItemSelectedListener = object : AdapterView.OnItemSelectedListener{
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Each selection reloads the word list from assets. The current passphrase is not
                // regenerated.
                template.passphraseConfiguration?.passphraseDictionary = position
                if (template.passphraseConfiguration?.passphraseDictionary == 0){
                    dictionary = loadWordListFromAssets("password_wordlist_en.txt")
                }
                else{
                    dictionary = loadWordListFromAssets("password_wordlist_fr.txt")
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }


        // Runs once with the starting template, so the screen opens showing a password, with a
        // strength check pending.
        this.generatePassword()

    }

    /**
     * Adds the counts of the enabled categories into minPasswordLength and compares the sum with
     * the number shown in txtLength. For example, 4 uppercase plus 5 digits plus 4 symbols is 13,
     * which is more than a length of 12, so it shows the error, clears the password and strength
     * text, and returns false.
     */
    private fun validateLength() : Boolean{
        template.minPasswordLength = (if (template.customCharUsage) template.customCharCount else 0) +
                (if (template.digitCharUsage) template.digitCharCount else 0) +
                (if (template.symbolCharUsage) template.symbolCharCount else 0) +
                (if (template.lowercaseCharUsage) template.lowercaseCharCount else 0) +
                (if (template.uppercaseCharUsage) template.uppercaseCharCount else 0)



        val txtStrength = findViewById<TextView>(R.id.txtStrength)
        val txtErrorValidation = this.findViewById<TextView>(R.id.txtErrorValidation)
        val passwordText = this.findViewById<TextView>(R.id.txtPasswordGenerated)
        val txtLength = this.findViewById<TextView>(R.id.txtLength)



            // The error is hidden before the check, so an error shown earlier disappears once the
            // minimums fit again.
            txtErrorValidation.visibility = View.GONE
        // txtLength is only written from integers, by onCreate and the length seek bar, so the
        // parse gets digits.
        if (this.template.minPasswordLength > txtLength.text.toString().toInt()){

            txtErrorValidation.visibility = View.VISIBLE
            passwordText.text = ""
            txtStrength.text = ""
            return false
        }
        else{
            return true
        }
    }

    /**
     * Reads the asset line by line in file order, and every line becomes an entry. If any
     * exception occurs it is printed, and the lines read so far are returned, possibly none.
     */
    private fun loadWordListFromAssets(file:String) : List<String>{
        val wordList = mutableListOf<String>()
        try {
            // The nested use blocks close the reader and the asset stream, whether the loop ends
            // normally or throws.
            assets.open(file).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { bufferedReader ->
                    var line: String?

                    while (true) {
                        line = bufferedReader.readLine()
                        if (line == null) break
                        wordList.add(line)
                    }
                }
            }
        }catch (ex:Exception){
            ex.printStackTrace()
        }
        return wordList
    }

    companion object {
        @JvmStatic
        fun onCloseClicked(activity: PasswordGeneratorActivity, view: View) = activity.finish()

        @JvmStatic
        fun onSelectClicked(activity: PasswordGeneratorActivity, view: View) {
            val passwordText = activity.findViewById<TextView>(R.id.txtPasswordGenerated)
            val intent = Intent()
            intent.putExtra("password", passwordText.text)
            activity.setResult(RESULT_OK, intent)
            activity.finish()
        }

        @JvmStatic
        fun copyPassword(activity: PasswordGeneratorActivity, view: View) = activity.copyPasswordToClipboard()

        @JvmStatic
        fun onRefreshClicked(activity: PasswordGeneratorActivity, view: View) = activity.generatePassword()

        /** A category switched on or off: its count controls follow, the template records it, a new password is made. */
        private fun toggleCategory(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, isChecked: Boolean, use: PasswordTemplateParameters.(Boolean) -> Unit) {
            // The label and seek bar enablement follow the switch before the flag changes, and
            // regeneration comes last so it reads the new flag.
            label.isEnabled = isChecked
            seekBar.isEnabled = isChecked
            // use is an extension lambda on the template, so each caller names only the usage flag
            // it sets.
            activity.template.use(isChecked)
            activity.generatePassword()
        }

        @JvmStatic
        fun onAzMajToggled(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, button: CompoundButton, isChecked: Boolean) =
            toggleCategory(label, seekBar, activity, isChecked) { uppercaseCharUsage = it }

        @JvmStatic
        fun onAzToggled(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, button: CompoundButton, isChecked: Boolean) =
            toggleCategory(label, seekBar, activity, isChecked) { lowercaseCharUsage = it }

        @JvmStatic
        fun onSymbolsToggled(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, button: CompoundButton, isChecked: Boolean) =
            toggleCategory(label, seekBar, activity, isChecked) { symbolCharUsage = it }

        @JvmStatic
        fun onNumbersToggled(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, button: CompoundButton, isChecked: Boolean) =
            toggleCategory(label, seekBar, activity, isChecked) { digitCharUsage = it }

        @JvmStatic
        fun onCustomCharsToggled(label: TextView, seekBar: SeekBar, activity: PasswordGeneratorActivity, button: CompoundButton, isChecked: Boolean) =
            toggleCategory(label, seekBar, activity, isChecked) { customCharUsage = it }

        @JvmStatic
        fun decrementPassphraseLength(activity: PasswordGeneratorActivity, txtPassphraseLength: TextView, view: View) {
            // Lowers the count toward 0 and stores it in the template. Nothing is regenerated
            // here, so the change shows in the next passphrase.
            if (activity.currentPassphraseLength > 0) {
                activity.currentPassphraseLength--
                txtPassphraseLength.text = activity.currentPassphraseLength.toString()
                activity.template.passphraseConfiguration?.passphraseLength = activity.currentPassphraseLength
            }
        }

        @JvmStatic
        fun incrementPassphraseLength(activity: PasswordGeneratorActivity, txtPassphraseLength: TextView, view: View) {
            // Raises the count up to 20 and stores it in the template. As with the decrement,
            // nothing is regenerated here.
            if (activity.currentPassphraseLength < 20) {
                activity.currentPassphraseLength++
                txtPassphraseLength.text = activity.currentPassphraseLength.toString()
                activity.template.passphraseConfiguration?.passphraseLength = activity.currentPassphraseLength
            }
        }
    }
}
