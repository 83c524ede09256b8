/*
 * Exercises PasswordGeneratorActivity under Robolectric by setting its switches, seek bars,
 * spinners and text fields, then reading back the generated password, the validation message, the
 * strength label, the clipboard and the activity result. JUnit creates a new instance for each
 * test method, so each test starts from a fresh activity with default settings. Some changes are
 * asserted right away, while others are followed by idle() so that anything the activity posted to
 * the main looper has run first. btnRefresh forces a new password, and btnSelect and btnClose end
 * the activity with and without a result.
 */
package net.garlanor.authenticator

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PasswordGeneratorActivityTest {
    /**
     * setup() takes the activity through create, start and resume. As a field initializer, this
     * runs once per test method.
     */
    private val activity = Robolectric.buildActivity(PasswordGeneratorActivity::class.java).setup().get()
    /**
     * Reads the current text of any TextView-derived view as a String; used for the password, word
     * count, error and strength fields.
     */
    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()
    /**
     * Advances the paused main looper's clock by 400 ms and runs every message due in that window,
     * so posted or delayed updates land before the next read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))

    @Test
    fun defaultModeHonoursLengthCategoriesMinimumsAndExclusions() {
        // the categories in use start checked
        assertTrue(activity.findViewById<Switch>(R.id.azEnabled).isChecked)
        assertFalse(activity.findViewById<Switch>(R.id.symbolsEnabled).isChecked)
        // The minimums set below add up to 6 + 5 + 2 = 13. That is under the length of 20, so no
        // validation message blocks generation.
        activity.findViewById<SeekBar>(R.id.lengthBar).progress = 20
        activity.findViewById<Switch>(R.id.azMajEnabled).isChecked = false
        activity.findViewById<Switch>(R.id.symbolsEnabled).isChecked = true
        activity.findViewById<SeekBar>(R.id.sbSymbolsLength).progress = 6
        activity.findViewById<SeekBar>(R.id.sbNumberLength).progress = 5
        activity.findViewById<Switch>(R.id.sbCustomCharsEnabled).isChecked = true
        activity.findViewById<SeekBar>(R.id.sbCustomCharsLength).progress = 2
        // The include set offers '@' and '§', but '§' is excluded next, so only '@' can fill the
        // custom minimum of 2 that the loop checks.
        activity.findViewById<EditText>(R.id.txtIncludeChars).setText("@§")
        // The exclusions remove digits 0 to 3, '!', '#', '§' and the lowercase vowels, so the
        // digit minimum of 5 has to be met from 4 to 9.
        activity.findViewById<EditText>(R.id.txtExcludeChars).setText("0123!#§aeiou")
        // Twenty refreshes sample the random output often enough that a generator ignoring an
        // exclusion or a minimum would very likely fail at least once.
        repeat(20) {
            click(R.id.btnRefresh)
            val password = text(R.id.txtPasswordGenerated)
            assertEquals(20, password.length)
            // Passing the password as the assertion message prints the offending value when a
            // check fails.
            assertTrue(password, password.none { it.isUpperCase() || it in "0123!#§aeiou" })
            // The symbol set counted here leaves out the excluded '!' and '#', and also '@', which
            // is counted separately as the custom character.
            assertTrue(password, password.count { it in "\$%&'()*+,-./:;<=>?[]^_{|}~" } >= 6)
            assertTrue(password, password.count { it.isDigit() } >= 5)
            assertTrue(password, password.count { it == '@' } >= 2)
        }
        // a minimum whose every character is excluded adds none
        activity.findViewById<EditText>(R.id.txtExcludeChars).setText("0123456789")
        // No click is made here, so changing the exclusion text regenerates the password on its
        // own. With all ten digits excluded, the digit minimum of 5 contributes nothing instead of
        // blocking generation.
        assertTrue(text(R.id.txtPasswordGenerated).none { it.isDigit() })
    }

    @Test
    fun aLengthBelowTheMinimumsShowsTheMessageAndNothingToSelect() {
        activity.findViewById<SeekBar>(R.id.sbAzLength).progress = 8
        // 8 + 8 = 16 exceeds the password length at this point, so validation fails as soon as
        // this progress changes.
        activity.findViewById<SeekBar>(R.id.sbNumberLength).progress = 8
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.txtErrorValidation).visibility)
        assertEquals("The minimum character counts add up to more than the password length.", text(R.id.txtErrorValidation))
        // When validation fails, the password field is emptied, so there is nothing to copy or
        // select.
        assertEquals("", text(R.id.txtPasswordGenerated))
        // A length of 16 equals the sum of the minimums and is accepted, so only a sum greater
        // than the length is refused.
        activity.findViewById<SeekBar>(R.id.lengthBar).progress = 16
        assertEquals(View.GONE, activity.findViewById<View>(R.id.txtErrorValidation).visibility)
        assertEquals(16, text(R.id.txtPasswordGenerated).length)
        // every category off: nothing to pick from, and the screen stays
        listOf(R.id.azEnabled, R.id.azMajEnabled, R.id.numbersEnabled).forEach { activity.findViewById<Switch>(it).isChecked = false }
        idle()
        assertEquals("", text(R.id.txtPasswordGenerated))
    }

    @Test
    fun passphraseModeJoinsWordsWithItsOptions() {
        // Spinner position 1 switches to passphrase mode. As the assertions below show, capitalize
        // option 2 uppercases every word and append option 2 adds a number to the last word only.
        activity.findViewById<Spinner>(R.id.spMode).setSelection(1)
        activity.findViewById<Spinner>(R.id.spCapitalizeFirstLetter).setSelection(2)
        activity.findViewById<Spinner>(R.id.spAppendNumber).setSelection(2)
        // The spinner selections reach their listeners through the main looper, so they are run
        // before the separator is changed.
        idle()
        activity.findViewById<EditText>(R.id.txtWordSeperator).setText("_")
        // One minus click gives a word count of 4, so the default is 5. The two plus clicks later
        // take it from 4 to 6.
        click(R.id.btnMinus)
        click(R.id.btnRefresh)
        assertEquals("4", text(R.id.txtPassphraseLength))
        // Splitting on the separator relies on the words themselves containing no underscore.
        val words = text(R.id.txtPasswordGenerated).split("_")
        assertEquals(4, words.size)
        assertTrue(words.toString(), words.all { it[0].isUpperCase() })
        assertTrue(words.toString(), words.last().last().isDigit() && words.dropLast(1).none { it.last().isDigit() })

        activity.findViewById<Spinner>(R.id.spCapitalizeFirstLetter).setSelection(1)
        activity.findViewById<Spinner>(R.id.spAppendNumber).setSelection(0)
        // Dictionary position 1 switches the word list; the variable below names it as the French
        // one.
        activity.findViewById<Spinner>(R.id.spDictionary).setSelection(1)
        idle()
        click(R.id.btnPlus)
        click(R.id.btnPlus)
        click(R.id.btnRefresh)
        val french = text(R.id.txtPasswordGenerated).split("_")
        assertEquals(6, french.size)
        // Capitalize option 1 uppercases only the first word, and append option 0 leaves every
        // word without a digit.
        assertTrue(french[0][0].isUpperCase() && french.drop(1).all { it[0].isLowerCase() && it.none(Char::isDigit) })
    }

    @Test
    fun strengthLabelCopyAndSelect() {
        // Idling first lets the strength label settle for the default password before it is
        // captured.
        idle()
        val strong = text(R.id.txtStrength)
        // A length of 4 drawn only from digits, with symbols still off, is expected to rate Weak
        // or Very Weak.
        activity.findViewById<SeekBar>(R.id.lengthBar).progress = 4
        activity.findViewById<Switch>(R.id.azMajEnabled).isChecked = false
        activity.findViewById<Switch>(R.id.azEnabled).isChecked = false
        idle()
        // Removing "Very " accepts either "Strong" or "Very Strong" for the default settings.
        assertEquals("Strong", strong.replace("Very ", ""))
        assertTrue(text(R.id.txtStrength), text(R.id.txtStrength) in listOf("Very Weak", "Weak"))

        click(R.id.btnCopyPassword)
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The copy puts exactly the displayed password into the clipboard's first item.
        assertEquals(text(R.id.txtPasswordGenerated), clipboard.primaryClip!!.getItemAt(0).text.toString())

        click(R.id.btnSelect)
        // Select returns RESULT_OK with the password under the "password" extra and then finishes.
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(text(R.id.txtPasswordGenerated), result.getCharSequenceExtra("password").toString())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun closeReturnsNothing() {
        click(R.id.btnClose)
        assertTrue(activity.isFinishing)
        // Close finishes without setting a result, so the shadow has no result intent.
        assertNull(shadowOf(activity).resultIntent)
    }
}
