/*
 * Runs one cryptogram game. onCreate fills the shared Cryptogram from a serialized board, from the
 * saved slot or from a new random quote. It then builds a BoardView and, depending on the cipher,
 * either a letter keyboard or a key cracker. The keyboard, toolbar and menu call assign, undo,
 * redo, clear and hint; each of these changes the Cryptogram and then redraws both views through
 * refresh. A main-thread Handler adds one to the Cryptogram's counter each second between onResume
 * and onPause, and onPause stores the game. gameComplete stops the clock, records the win and
 * hands off to Congratulations.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.preference.PreferenceManager

import com.draletro.cryptogram.cipher.RandomSubstitution
import com.draletro.cryptogram.data.BoardSerializer
import com.draletro.cryptogram.data.Quotes
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The game screen. The "cipher" extra names the type of a new puzzle, or "continue" for the saved
 * game; a "gameId" extra holds a board serialized by BoardSerializer. The game is saved whenever
 * the screen is left.
 */
class GameActivity : AppCompatActivity() {
    /**
     * The one game state this screen drives; BoardView and KeyCrackerView are handed this same
     * instance.
     */
    val cryptogram = Cryptogram()
    private lateinit var boardView: BoardView
    private lateinit var keyboardView: View
    /**
     * Set only by the pause button; while it is set, onResume leaves the clock off.
     */
    private var paused = false
    private val clock = Handler(Looper.getMainLooper())
    /**
     * Counts seconds by posting itself again every 1000 ms; each post must be matched by a
     * removeCallbacks, or two chains would run and the counter would gain two a second.
     */
    private val tick = object : Runnable {
        override fun run() {
            cryptogram.counter++
            showTime()
            clock.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game)

        val quotes = Quotes(this)
        val cipher = intent.getStringExtra("cipher")
        val gameId = intent.getStringExtra("gameId")
        // A gameId board wins over the saved slot; the saved slot is read only for "continue", and
        // loadGame may give null.
        if (gameId != null) {
            cryptogram.copy(BoardSerializer.deserialize(gameId, 0))
        } else if (cipher == "continue") {
            quotes.loadGame(0)?.let { cryptogram.copy(it) }
        }
        // Whenever neither source set a cipher, a fresh puzzle of the requested type starts with a
        // random quote.
        if (cryptogram.cipher == null) {
            cryptogram.initialize(cipher)
            cryptogram.newGame(quotes.randomQuote)
        }
        // Quotes is opened and closed around each use here rather than held for the screen's life.
        quotes.close()

        findViewById<TextView>(R.id.categoryTextView).text = cryptogram.category
        // The board lays itself out from the cryptogram and replays its moves when measured.
        boardView = BoardView(this, cryptogram)
        LayoutHelper.setConstraints(findViewById(R.id.boardView), boardView, View.generateViewId(),
            0, 0, 1, 1, actualHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT)
        var keyboardHeight = ConstraintLayout.LayoutParams.WRAP_CONTENT
        val panel: View
        if (cryptogram.cipher is RandomSubstitution) {
            keyboardView = CryptoKeyboardView(this)
            // The substitution keyboard gets a fixed 160 dp, converted to pixels: at a density of
            // 2.0 that is 320 px. The key cracker keeps WRAP_CONTENT.
            keyboardHeight = (160 * resources.displayMetrics.density).toInt()
            panel = keyboardView
        } else {
            keyboardView = KeyCrackerView(this, cryptogram)
            // The key cracker scrolls sideways at its content's width, so the Bombe leaves Submit room.
            panel = HorizontalScrollView(this).apply { addView(keyboardView) }
        }
        LayoutHelper.setConstraints(findViewById(R.id.cryptoKeyboardView), panel, View.generateViewId(),
            0, 0, 1, 1, actualHeight = keyboardHeight)

        findViewById<View>(R.id.pauseImage).setOnClickListener {
            paused = !paused
            // Resuming schedules the first tick a full second ahead rather than counting at once.
            if (paused) clock.removeCallbacks(tick) else clock.postDelayed(tick, 1000)
            // While paused, the board's scroll view is hidden and the overlay shown; unpausing
            // reverses both.
            findViewById<View>(R.id.scrollView).visibility = if (paused) View.INVISIBLE else View.VISIBLE
            findViewById<View>(R.id.boardOverlay).visibility = if (paused) View.VISIBLE else View.GONE
        }
    }

    /**
     * Settings are read again on every return, so a change made in SettingsActivity shows at once.
     */
    override fun onResume() {
        super.onResume()
        Settings.initializeGame(PreferenceManager.getDefaultSharedPreferences(this))
        findViewById<View>(R.id.timerTextView).visibility = if (Settings.showTimer) View.VISIBLE else View.INVISIBLE
        showTime()
        // The layout pass lets the board place its characters again under the freshly read
        // settings.
        boardView.requestLayout()
        refresh()
        val quotes = Quotes(this)
        // The ad icon shows only when ads are on and no hints are left.
        toolbar().setHintIcon(Settings.showAds && quotes.getHintCount() <= 0)
        quotes.close()
        // A paused game stays stopped across leaving and returning; only the pause button restarts
        // it.
        if (!paused) {
            clock.postDelayed(tick, 1000)
        }
    }

    override fun onPause() {
        // The clock stops before saving, so the stored counter is the time played.
        clock.removeCallbacks(tick)
        val quotes = Quotes(this)
        // Runs on every pause, including the one that follows finish() after the new_game item.
        quotes.saveGame(cryptogram)
        quotes.close()
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.game_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.new_game -> {
                // A fresh screen for a new puzzle of the same cipher; this game is saved on leaving.
                val newGame = Intent(this, GameActivity::class.java)
                newGame.putExtra("cipher", cryptogram.cipherType())
                startActivity(newGame)
                finish()
            }
            R.id.restart -> {
                // The moves go too, or the board would replay them on its next layout.
                cryptogram.undoStack.clear()
                cryptogram.reset()
                refresh()
            }
            R.id.show_solution -> {
                // Fills in the answer and redraws; the game is not ended here, so the screen stays
                // open.
                cryptogram.solution()
                refresh()
            }
            R.id.share -> {
                val share = Intent(Intent.ACTION_SEND)
                share.type = "text/plain"
                // Only the encrypted text is shared.
                share.putExtra(Intent.EXTRA_TEXT, cryptogram.encrypted)
                startActivity(Intent.createChooser(share, getString(R.string.share)))
            }
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.using -> {
                val dialog = CryptoInfoDialog("file:///android_asset/using.html")
                dialog.show(supportFragmentManager, dialog.TAG)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Every handled item returns true; any other id goes to the superclass.
        return true
    }

    fun assign(value: Char) {
        // The move is recorded together with the notes setting before it is applied, so undo can
        // put back what was there.
        cryptogram.addUndo(value, Settings.useNotes)
        cryptogram.assign(value)
        refresh()
        // The game ends here only when this assignment completes the board.
        if (cryptogram.checkCompletion()) {
            gameComplete()
        }
    }

    fun undo() {
        cryptogram.undo()
        refresh()
    }

    fun redo() {
        cryptogram.redo()
        refresh()
    }

    fun clear() {
        cryptogram.clear()
        refresh()
    }

    /**
     * Spends one of the day's hints; with none left and ads on, a rewarded ad pays for it.
     */
    fun hint() {
        val quotes = Quotes(this)
        // The count returned is the one after this spend. At 0 the last hint was just used, so the
        // hint is still given but the icon already turns to the ad one. Below 0 none were left.
        val hints = quotes.getHintCount(-1)
        quotes.close()
        toolbar().setHintIcon(Settings.showAds && hints <= 0)
        if (hints >= 0) {
            cryptogram.hint()
            refresh()
        } else if (Settings.showAds) {
            RewardedAd.load(this, Settings.rewardedAdUnitId, AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        // The hint is given only in the reward callback of the shown ad.
                        ad.show(this@GameActivity) {
                            cryptogram.hint()
                            refresh()
                        }
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        // On a failed load nothing on the board changes; only the toast appears.
                        Toast.makeText(this@GameActivity, "No ad for a hint: ${loadAdError.message}", Toast.LENGTH_SHORT).show()
                    }
                })
        } else {
            Toast.makeText(this, "No hints left today.", Toast.LENGTH_SHORT).show()
        }
    }

    fun refresh() {
        // Both views redraw from the Cryptogram without being measured again; a new layout needs
        // requestLayout, as in onResume.
        boardView.invalidate()
        keyboardView.invalidate()
    }

    fun gameComplete() {
        // Stopped first, so the counter no longer changes once the game is handed to quotes.add.
        clock.removeCallbacks(tick)
        val quotes = Quotes(this)
        // The message returned here is passed on as the Congratulations "quote" extra.
        val message = quotes.add(cryptogram)
        quotes.close()
        val congratulations = Intent(this, Congratulations::class.java)
        congratulations.putExtra("quote", message)
        congratulations.putExtra("author", cryptogram.author)
        startActivity(congratulations)
        finish()
    }

    private fun showTime() {
        // counter is in seconds, so 125 shows as "02:05"; past 99 minutes the minutes field widens
        // to three digits.
        findViewById<TextView>(R.id.timerTextView).text =
            "%02d:%02d".format(cryptogram.counter / 60, cryptogram.counter % 60)
    }

    /**
     * Looked up afresh on each call; the cast expects the fragment container to hold a
     * ToolbarFragment.
     */
    private fun toolbar() = supportFragmentManager.findFragmentById(R.id.fragmentContainerView) as ToolbarFragment
}
