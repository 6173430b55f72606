/*
 * Opens SettingsActivity from MainActivity's menu and checks that each switch starts at the value
 * the game reads by default. It then flips two switches and starts games to see them take effect.
 * The hidden-spaces check reads the board's cell rows and indexes. The tap check records where
 * BoardView draws each cell's line by overriding Canvas.drawLine. It then taps each recorded point
 * and expects the matching cell to become selected. The flips made in the fragment reach the games
 * started afterwards.
 */
package com.draletro.cryptogram

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
        // If a key has no switch, the test fails: findPreference is forced non-null with !!.
        val defaults = mapOf("hideSpaces" to false, "encryptedNumbers" to false, "disableUsedLetters" to false,
            "moveNext" to true, "showTimer" to true, "playSounds" to true, "showAds" to true)
        for ((key, on) in defaults) {
            assertEquals(key, on, fragment.findPreference<SwitchPreferenceCompat>(key)!!.isChecked)
        }

        // performClick toggles a switch, so these two calls turn the timer off and hide spaces.
        fragment.findPreference<SwitchPreferenceCompat>("showTimer")!!.performClick()
        fragment.findPreference<SwitchPreferenceCompat>("hideSpaces")!!.performClick()
        val game = play(R.id.RandomButton).get()
        assertEquals(View.INVISIBLE, game.findViewById<View>(R.id.timerTextView).visibility)
        // With spaces hidden the board is one block of equal lines, not broken at the words.
        val cells = game.cryptogram.assigned
        // The first cell on row 1 has an index equal to the row width. Every cell's row must then
        // be its index divided by that width; with width 20, index 45 falls on row 2.
        val width = cells.first { it.row == 1 }.index
        assertTrue(cells.all { it.row == it.index / width })
        // The first letter cell right after a space cell. Spaces remain cells in the list, and
        // this letter is used later to check that a key press assigns it.
        val afterSpace = cells.zipWithNext().first { (space, letter) -> space.value == ' ' && letter.value in 'A'..'Z' }.second

        // A tap where a cell's line is drawn selects that cell, and a key assigns it: the letters run
        // together on a substitution board, and every cell has its own place on a transposition board.
        for (played in listOf(game, play(R.id.TranspositionButton).get())) {
            // One point per drawn line: the midpoint of its x values and its starting y, in
            // drawing order.
            val lines = mutableListOf<Pair<Float, Float>>()
            // The bitmap size does not matter, because only the calls that reach drawLine are
            // recorded.
            played.board.draw(object : Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
                override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
                    lines.add(Pair((startX + stopX) / 2, startY))
                }
            })
            // On the substitution game only letter cells get a line. On the transposition board
            // every cell gets one, so the filter applies only to game.
            val drawn = played.cryptogram.assigned.filter { played != game || it.value in 'A'..'Z' }
            // One line for each expected cell, so zipping pairs every cell with its own line, in
            // order.
            assertEquals(drawn.size, lines.size)
            for ((cell, line) in drawn.zip(lines)) {
                tap(played.board, line.first, line.second)
                assertSame(cell, played.cryptogram.selected)
                // This can only match on the substitution board, since afterSpace belongs to
                // game's cryptogram. tapKey draws the keyboard and then taps where Q sits on its
                // grid.
                if (cell === afterSpace) {
                    game.tapKey('Q')
                    assertEquals('Q', cell.assigned)
                }
            }
        }
    }
}
