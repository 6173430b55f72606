package com.draletro.cryptogram

import android.view.View
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun switchesDefaultAsTheGameReadsThemAndTheGameFollowsAFlip() {
        val main = home()
        main.pick(R.id.settings)
        val settings = start<SettingsActivity>(shadowOf(main).nextStartedActivity)
        val fragment = settings.supportFragmentManager.findFragmentById(R.id.settings) as PreferenceFragmentCompat
        val defaults = mapOf("hideSpaces" to false, "encryptedNumbers" to false, "disableUsedLetters" to false,
            "moveNext" to true, "showTimer" to true, "playSounds" to true, "showAds" to true)
        for ((key, on) in defaults) {
            assertEquals(key, on, fragment.findPreference<SwitchPreferenceCompat>(key)!!.isChecked)
        }

        fragment.findPreference<SwitchPreferenceCompat>("showTimer")!!.performClick()
        fragment.findPreference<SwitchPreferenceCompat>("hideSpaces")!!.performClick()
        val game = play(R.id.RandomButton).get()
        assertEquals(View.INVISIBLE, game.findViewById<View>(R.id.timerTextView).visibility)
        // With spaces hidden the board is one block of equal lines, not broken at the words.
        val cells = game.cryptogram.assigned
        val width = cells.first { it.row == 1 }.index
        assertTrue(cells.all { it.column == it.index % width })
    }
}
