/*
 * Robolectric tests that drive GameActivity as a player would. They start each cipher's puzzle,
 * solve a substitution by tapping cells and keys, and use the toolbar, the key cracker, the pause
 * button and each menu item. They also leave a game and continue it. Notes are switched off before
 * each test. The answer helper reads a cell's right letter from the plain text at the same index.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.draletro.cryptogram.data.Quotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GameActivityTest {
    @Before
    fun notesOff() {
        Settings.useNotes = false
    }

    private fun answer(game: GameActivity, cell: Int) = game.cryptogram.text[cell].uppercaseChar()

    /**
     * Letter cells only, leaving out spaces and punctuation.
     */
    private fun letters(game: GameActivity) = game.cryptogram.assigned.filter { it.value in 'A'..'Z' }

    /**
     * The drawable resource an ImageView's picture was made from, used to tell toolbar icons
     * apart.
     */
    private fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun eachCipherStartsANewPuzzleThatDecryptsToAQuote() {
        // Each line holds a quote, its author and its capitalised category separated by tabs, so a
        // game's quote must match a whole line.
        val csv = context.assets.open("Motivational Quotes Database.csv").bufferedReader().readLines()
        for ((button, cipher) in mapOf(R.id.CaesarButton to "Caesar", R.id.RandomButton to "Random",
                R.id.TranspositionButton to "Transposition", R.id.VigenereButton to "Vigenere",
                R.id.EnigmaButton to "Enigma")) {
            val game = play(button).get()
            val cryptogram = game.cryptogram
            assertEquals(cipher, cryptogram.cipherType())
            assertTrue(csv.contains("${cryptogram.text}\t${cryptogram.author}\t${cryptogram.category.replaceFirstChar { it.uppercase() }}"))
            assertEquals(cryptogram.text.uppercase(), cryptogram.cipher!!.decrypt(cryptogram.encrypted))
            assertEquals(cryptogram.category, game.findViewById<TextView>(R.id.categoryTextView).text.toString())
            assertEquals(cryptogram.encrypted.length, cryptogram.assigned.size)
            // Only Random gets the letter keyboard; every other cipher gets the key cracker, as
            // GameActivity.onCreate chooses.
            assertEquals(if (cipher == "Random") CryptoKeyboardView::class.java else KeyCrackerView::class.java,
                game.keys.javaClass)
        }
    }

    @Test
    fun solvingByTapsCompletesTheGameAndCongratulates() {
        var fanfares = 0
        // Each media lookup counts as one fanfare; Congratulations should ask for exactly one.
        ShadowMediaPlayer.setMediaInfoProvider { fanfares++; ShadowMediaPlayer.MediaInfo() }
        // Written before the game starts, so its onResume reads it; commit writes at once.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("disableUsedLetters", true).commit()
        val game = play(R.id.RandomButton).get()
        // One tap per distinct cipher letter fills every cell of that letter.
        for (cell in letters(game).distinctBy { it.value }) {
            game.tapCell(cell)
            assertEquals(cell.value, game.cryptogram.selected!!.value)
            game.tapKey(answer(game, cell.index))
            // Used letters are drawn grey on the keyboard.
            val colors = mutableMapOf<String, Int>()
            // A canvas that records the paint colour of every text drawn, keyed by the text.
            game.keys.draw(object : Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                    colors[text] = paint.color
                }
            })
            // Letters already used are grey and the rest black.
            assertEquals(('A'..'Z').map { if (game.cryptogram.isAssigned(it)) Color.GRAY else Color.BLACK },
                ('A'..'Z').map { colors["$it"] })
        }
        assertEquals(game.cryptogram.text.uppercase(), game.cryptogram.reading)
        // The last tap completed the board, so gameComplete has finished this screen.
        assertTrue(game.isFinishing)
        val intent = shadowOf(game).nextStartedActivity
        assertEquals("Amazing!  That was your best time yet on the Random Cipher!", intent.getStringExtra("quote"))
        assertEquals(game.cryptogram.author, intent.getStringExtra("author"))
        // No saved game remains after the win.
        assertNull(Quotes(context).loadGame(0))

        val congratulations = start<Congratulations>(intent)
        assertEquals(intent.getStringExtra("quote"), congratulations.findViewById<TextView>(R.id.messageTextView).text)
        assertEquals(game.cryptogram.author, congratulations.findViewById<TextView>(R.id.authorTextView).text)
        assertEquals(1, fanfares)
        congratulations.findViewById<Button>(R.id.continueButton).performClick()
        val back = shadowOf(congratulations).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component!!.className)
        // Continue returns to the main screen with CLEAR_TOP, dropping the screens above it.
        assertTrue(back.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun toolbarNotesUndoRedoClearAndHintChangeTheBoard() {
        val game = play(R.id.RandomButton).get()
        val toolbar = game.findViewById<View>(R.id.fragmentContainerView)
        val press = { id: Int -> toolbar.findViewById<View>(id).performClick() }
        val cell = letters(game).first()
        // Any letter other than the cell's answer.
        val wrong = ('A'..'Z').first { it != answer(game, cell.index) }

        game.tapCell(cell)
        // Turns notes on, and the icon switches to its selected form.
        press(R.id.notesGroup)
        assertEquals(R.drawable.ic_baseline_edit_note_24_selected, icon(toolbar.findViewById(R.id.noteImage)))
        game.tapKey(wrong)
        // With notes on, the key goes into the notes, not the cell.
        assertEquals(listOf(wrong), cell.notes)
        assertEquals(' ', cell.assigned)

        press(R.id.notesGroup)
        assertEquals(R.drawable.ic_baseline_edit_note_24, icon(toolbar.findViewById(R.id.noteImage)))
        game.tapCell(cell)
        game.tapKey(wrong)
        // With notes off, the same key fills the cell and clears its notes.
        assertEquals(wrong, cell.assigned)
        assertTrue(cell.notes.isEmpty())

        press(R.id.undoGroup)
        assertEquals(' ', cell.assigned)
        assertEquals(listOf(wrong), cell.notes)
        // Undo brings the note back but leaves notes switched off.
        assertFalse(Settings.useNotes)
        press(R.id.redoGroup)
        assertEquals(wrong, cell.assigned)
        game.tapCell(cell)
        press(R.id.clearGroup)
        assertEquals(' ', cell.assigned)

        // A hint fills the first letter not yet right, and leaves notes on as the toolbar shows.
        press(R.id.notesGroup)
        val hintImage = toolbar.findViewById<ImageView>(R.id.hintImage)
        assertEquals(R.drawable.ic_baseline_emoji_objects_24, icon(hintImage))
        // After three hints the icon turns to the ad one, so the third left none; each hint filled
        // one more distinct letter.
        repeat(3) { press(R.id.hintGroup) }
        assertTrue(Settings.useNotes)
        assertEquals(answer(game, cell.index), cell.assigned)
        assertEquals(3, letters(game).map { it.value }.distinct().count { value ->
            letters(game).first { it.value == value }.assigned != ' ' })
        assertEquals(R.drawable.ic_baseline_live_tv_24, icon(hintImage))

        // None left today: the ad is asked for, none fills, no letter is given.
        val board = letters(game).map { it.assigned }
        // The fourth press finds none left; the ad load fails here, so only the failure toast
        // appears.
        press(R.id.hintGroup)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No ad for a hint"))
        assertEquals(board, letters(game).map { it.assigned })
    }

    @Test
    fun keyCrackerPickersDecryptOntoTheBoardAndSubmitChecksThem() {
        for (button in listOf(R.id.CaesarButton, R.id.VigenereButton, R.id.TranspositionButton)) {
            val game = play(button).get()
            val cryptogram = game.cryptogram
            val cracker = game.keys as KeyCrackerView
            val pickers = (0 until cracker.childCount).map { cracker.getChildAt(it) }.filterIsInstance<NumberPicker>()
            val submit = cracker.getChildAt(cracker.childCount - 1) as Button
            val key = cryptogram.cipher!!.writeKey()
            // Vigenere keys are letters, with A as 0; the other ciphers' keys are a single number.
            val values = if (button == R.id.VigenereButton) key.map { it - 'A' } else listOf(key.toInt())
            val turn = { shifts: List<Int> ->
                pickers.zip(shifts).forEach { (picker, value) -> picker.value = value }
                shadowOf(pickers.last()).onValueChangeListener.onValueChange(pickers.last(), 0, shifts.last())
            }

            // Each value is moved on by one, or 25 back to 24, so no picker is at the key.
            turn(values.map { if (it == 25) 24 else it + 1 })
            submit.performClick()
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            // A wrong key opens a "Try Again" dialog and starts nothing.
            assertEquals("Try Again", ShadowDialog.getLatestDialog().findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text)
            assertNull(shadowOf(game).nextStartedActivity)
            (ShadowDialog.getLatestDialog() as AlertDialog).dismiss()

            turn(values)
            // Only the first text-length cells carry the quote; a transposition may add more cells
            // after them.
            val board = cryptogram.assigned.filter { it.index < cryptogram.text.length }
            assertEquals(cryptogram.text.uppercase(), board.map { it.assigned }.joinToString(""))
            submit.performClick()
            assertEquals(Congratulations::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun clockCountsWhilePlayedAndStopsWhilePaused() {
        val game = play(R.id.CaesarButton).get()
        val timer = game.findViewById<TextView>(R.id.timerTextView)
        // Three ticks of one second each.
        idle(3)
        assertEquals(3, game.cryptogram.counter)
        assertEquals("00:03", timer.text.toString())

        val pause = game.findViewById<View>(R.id.pauseImage)
        pause.performClick()
        assertEquals(View.INVISIBLE, game.findViewById<View>(R.id.scrollView).visibility)
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.boardOverlay).visibility)
        idle(5)
        // No tick runs while paused.
        assertEquals(3, game.cryptogram.counter)

        pause.performClick()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.scrollView).visibility)
        idle(2)
        // Unpausing schedules the next tick a second ahead, so two idle seconds take the counter
        // from 3 to 5.
        assertEquals("00:05", timer.text.toString())
    }

    @Test
    fun gameMenuItemsDoTheirJobs() {
        val controller = play(R.id.RandomButton)
        val game = controller.get()
        val cryptogram = game.cryptogram
        val cell = letters(game).first()
        game.tapCell(cell)
        game.tapKey(answer(game, cell.index))

        // Restart clears the moves, so the new layout's replay has nothing to put back and the
        // board stays empty.
        game.pick(R.id.restart)
        game.board.requestLayout()
        idle()
        assertTrue(cryptogram.assigned.all { it.assigned == ' ' })
        assertEquals(1, cryptogram.resetCount)

        game.pick(R.id.show_solution)
        assertEquals(game.cryptogram.text.uppercase(), game.cryptogram.reading)

        game.pick(R.id.share)
        // The chooser carries the shared intent in EXTRA_INTENT.
        val share = shadowOf(game).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(cryptogram.encrypted, share.getStringExtra(Intent.EXTRA_TEXT))

        game.pick(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)

        game.pick(R.id.using)
        idle()
        // The help dialog is rebuilt with its page when the screen is, as on a rotation.
        val page = { screen: GameActivity -> (screen.supportFragmentManager.findFragmentByTag("CryptoInfoDialog") as CryptoInfoDialog)
            .requireView().findViewById<android.webkit.WebView>(R.id.webViewer).let { shadowOf(it).lastLoadedUrl } }
        assertEquals("file:///android_asset/using.html", page(game))
        // recreate rebuilds the screen as a rotation would, and the dialog still shows its page.
        assertEquals("file:///android_asset/using.html", page(controller.recreate().get()))

        val rebuilt = controller.get()
        rebuilt.pick(R.id.new_game)
        val next = shadowOf(rebuilt).nextStartedActivity
        assertEquals(GameActivity::class.java.name, next.component!!.className)
        // New game asks for the same cipher and ends this screen.
        assertEquals("Random", next.getStringExtra("cipher"))
        assertTrue(rebuilt.isFinishing)
    }

    @Test
    fun showSolutionOnAPaddedTranspositionBoardFillsTheQuote() {
        val puzzle = puzzle("Transposition")
        // The first key from 2 up that doesn't divide the quote's length, so the board gets more
        // cells than the quote. For example, a 30-character quote gets key 4, since 2 and 3 both
        // divide 30.
        puzzle.cipher!!.readKey("${(2..25).first { puzzle.text.length % it != 0 }}")
        puzzle.encrypted = puzzle.cipher!!.encrypt(puzzle.text)
        val game = openBoard(puzzle)

        game.pick(R.id.show_solution)
        val cells = game.cryptogram.assigned
        assertTrue(cells.size > puzzle.text.length)
        // The solution fills the quote into the leading cells; the extra cells after it are not
        // checked.
        assertEquals(puzzle.text.uppercase(), cells.take(puzzle.text.length).joinToString("") { "${it.assigned}" })
    }

    @Test
    fun aGameLeftAndContinuedComesBackWithItsMovesAndTime() {
        val controller = play(R.id.RandomButton)
        val game = controller.get()
        // Two cells holding different cipher letters.
        val (first, second) = letters(game).distinctBy { it.value }
        // The same letter goes on first, then on second, which takes it off first: order counts.
        val letter = answer(game, second.index)
        game.tapCell(first)
        game.tapKey(letter)
        game.tapCell(second)
        game.tapKey(letter)
        // Four seconds of play, to be saved with the game.
        idle(4)
        controller.pause().stop()

        val main = home()
        main.findViewById<View>(R.id.ContinueButton).performClick()
        val again = start<GameActivity>(shadowOf(main).nextStartedActivity)
        val saved = game.cryptogram
        val loaded = again.cryptogram
        assertEquals(saved.encrypted, loaded.encrypted)
        assertEquals(saved.rowId, loaded.rowId)
        // The counter, mistakes and board come back as saved. The one mistake is the letter put on
        // first, since that letter was second's answer.
        assertEquals(4, loaded.counter)
        assertEquals(1, loaded.mistakes)
        assertEquals(saved.assigned.map { it.assigned }, loaded.assigned.map { it.assigned })
        // Moving the letter to second left first empty.
        assertEquals(' ', loaded.assigned[first.index].assigned)
    }
}
