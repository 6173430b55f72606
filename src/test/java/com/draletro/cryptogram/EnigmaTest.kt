/*
 * Robolectric tests of Enigma games played through GameActivity. A new puzzle must be a true
 * Enigma encryption that its written key decrypts, and it must survive a save and continue. Every
 * key cracker control must be reachable by scrolling on both a default and a 360×640 dp screen.
 * Both setting the pickers by hand and running the Bombe must fill the board and let Submit open
 * Congratulations.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.NumberPicker
import com.draletro.cryptogram.cipher.EnigmaCipher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EnigmaTest {
    private fun submit(game: GameActivity): Intent {
        // The Submit button is the cracker's last child; the next started activity shows where it
        // led.
        val cracker = game.keys as KeyCrackerView
        (cracker.getChildAt(cracker.childCount - 1) as Button).performClick()
        return shadowOf(game).nextStartedActivity
    }

    @Test
    fun aNewPuzzleIsEncryptedAndItsKeyDecryptsItAfterASaveAndContinue() {
        val controller = play(R.id.EnigmaButton)
        val cryptogram = controller.get().cryptogram
        val plain = cryptogram.text.uppercase()
        // Enigma never encrypts a letter to itself.
        assertTrue(cryptogram.encrypted.indices.none { plain[it] in 'A'..'Z' && cryptogram.encrypted[it] == plain[it] })
        val copy = EnigmaCipher()
        // A fresh cipher given the written key must decrypt the same text, so writeKey carries the
        // whole key.
        copy.readKey(cryptogram.cipher!!.writeKey())
        assertEquals(plain, copy.decrypt(cryptogram.encrypted))

        // Pausing and stopping saves the game, which the main screen's Continue button then loads.
        controller.pause().stop()
        val main = home()
        main.findViewById<View>(R.id.ContinueButton).performClick()
        val continued = start<GameActivity>(shadowOf(main).nextStartedActivity).cryptogram
        assertEquals(cryptogram.encrypted, continued.encrypted)
        assertEquals(plain, continued.text)
    }

    @Test
    fun everyControlOfThePanelIsReachableAndPickersSetToTheKeySubmitTheQuote() {
        // Runs on the default screen and on a 360×640 dp one.
        for (screen in listOf("", "w360dp-h640dp")) {
            RuntimeEnvironment.setQualifiers(screen)
            val game = play(R.id.EnigmaButton).get()
            val cryptogram = game.cryptogram
            val cracker = game.keys as KeyCrackerView
            val controls = (0 until cracker.childCount).map { cracker.getChildAt(it) }
            // Four pickers, the Bombe frame and Submit, with nothing else on the panel.
            assertEquals(listOf(4, 1, 1), listOf(NumberPicker::class.java, FrameLayout::class.java, Button::class.java)
                .map { type -> controls.count { it.javaClass == type } })
            for (control in controls) {
                (cracker.parent as View).scrollTo(control.left, 0)
                idle()
                assertTrue(control.width > 0 && control.getGlobalVisibleRect(Rect()))
            }

            val key = cryptogram.cipher!!.writeKey().split('|')
            val pickers = controls.filterIsInstance<NumberPicker>()
            // Picker 0 takes the rotor order's index among the three-rotor orders; pickers 1 to 3
            // take the letters of key[4], with A as 0.
            pickers[0].value = (cryptogram.cipher as EnigmaCipher).rotorCombinations(3).indexOf(key[1].trim())
            (1..3).forEach { pickers[it].value = key[4][it - 1] - 'A' }
            // Setting a value in code fires no listener, so the last picker's listener is called
            // by hand to apply the key.
            shadowOf(pickers[3]).onValueChangeListener.onValueChange(pickers[3], 0, pickers[3].value)

            assertEquals(cryptogram.text.uppercase(), cryptogram.reading)
            assertEquals(Congratulations::class.java.name, submit(game).component!!.className)
        }
    }

    @Test
    fun theBombeFindsTheKeyAndCompletesTheBoard() {
        val puzzle = puzzle("Enigma")
        // The second start position of the first rotor order the Bombe tries.
        puzzle.cipher!!.readKey("0|III II I|AAA||AAB|B")
        puzzle.encrypted = puzzle.cipher!!.encrypt(puzzle.text)
        val game = openBoard(puzzle)
        val cracker = game.keys as KeyCrackerView

        // Child 4 is the Bombe frame, after the four pickers.
        val bombe = cracker.getChildAt(4) as FrameLayout
        bombe.performClick()
        // The search runs off the main thread, so the progress bar shows until it hands back the key.
        val progress = bombe.getChildAt(2)
        assertEquals(View.VISIBLE, progress.visibility)
        idleUntil { progress.visibility != View.VISIBLE }
        assertEquals(game.cryptogram.text.uppercase(), game.cryptogram.reading)
        // The pickers end at rotor order 0 and positions A, A, B.
        assertEquals(listOf(0, 0, 0, 1), (0..3).map { (cracker.getChildAt(it) as NumberPicker).value })
        assertEquals(Congratulations::class.java.name, submit(game).component!!.className)
    }
}
