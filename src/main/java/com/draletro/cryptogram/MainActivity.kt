/*
 * Serves as the start screen. Each cipher button launches GameActivity with a "cipher" extra
 * naming its cipher, and the Continue button sends "continue" instead. Continue is shown only when
 * Quotes.loadGame(0) returns non-null. This check runs in both onCreate and onResume, and each
 * time it opens a Quotes instance and closes it right after. The options menu works in three ways:
 * it builds HTML from Quotes (history, stats) and passes it to WebViewer as "content", points
 * WebViewer at a bundled asset through "url", or starts another screen.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.draletro.cryptogram.data.Quotes

class MainActivity : AppCompatActivity() {
    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val buttonContinue = findViewById<Button>(R.id.ContinueButton)
        buttonContinue.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            // The "continue" value travels in the same "cipher" extra that the other buttons fill
            // with cipher names such as "Caesar" or "Enigma".
            activityChangeIntent.putExtra("cipher", "continue")
            startActivity(activityChangeIntent)
        }
        // Slot 0 is probed for a saved game. A null result hides Continue with INVISIBLE, which
        // keeps the button's layout space, so the other buttons do not shift.
        var quotes = Quotes(this)
        var gameVars = quotes.loadGame(0)
        if (gameVars == null) {
            buttonContinue.visibility = View.INVISIBLE
        } else {
            buttonContinue.visibility = View.VISIBLE
        }
        // The Quotes instance is closed once the visibility is decided; the click listener above
        // does not use it.
        quotes.close()

        val buttonCaesar = findViewById<Button>(R.id.CaesarButton)
        buttonCaesar.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            activityChangeIntent.putExtra("cipher", "Caesar")
            startActivity(activityChangeIntent)
        }

        val buttonRandom = findViewById<Button>(R.id.RandomButton)
        buttonRandom.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            activityChangeIntent.putExtra("cipher", "Random")
            startActivity(activityChangeIntent)
        }

        val buttonTransposition = findViewById<Button>(R.id.TranspositionButton)
        buttonTransposition.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            activityChangeIntent.putExtra("cipher", "Transposition")
            startActivity(activityChangeIntent)
        }

        val buttonVigenere = findViewById<Button>(R.id.VigenereButton)
        buttonVigenere.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            activityChangeIntent.putExtra("cipher", "Vigenere")
            startActivity(activityChangeIntent)
        }

        val buttonEnigma = findViewById<Button>(R.id.EnigmaButton)
        buttonEnigma.setOnClickListener {
            val activityChangeIntent = Intent(this@MainActivity, GameActivity::class.java)
            activityChangeIntent.putExtra("cipher", "Enigma")
            startActivity(activityChangeIntent)
        }
    }

    /**
     * Slot 0 can change while another activity is in front, and onCreate does not run again on
     * return, so the Continue visibility is recomputed here with the same probe.
     */
    override fun onResume() {
        val buttonContinue = findViewById<Button>(R.id.ContinueButton)
        var quotes = Quotes(this)
        var gameVars = quotes.loadGame(0)
        if (gameVars == null) {
            buttonContinue.visibility = View.INVISIBLE
        } else {
            buttonContinue.visibility = View.VISIBLE
        }
        quotes.close()
        super.onResume()
    }

    override fun onCreateOptionsMenu(menuFile: Menu?): Boolean {
        menuInflater.inflate(R.menu.main_menu, menuFile)
        menu = menuFile
        return true
    }

    /**
     * Every branch, including unknown ids, falls through to return true, so no item is ever passed
     * on to the superclass handler.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.show_history -> {
                var quotes = Quotes(this)
                // history() and stats() return HTML text that WebViewer renders with
                // loadDataWithBaseURL. The Quotes instance can be closed before startActivity
                // because the string is already built.
                val content = quotes.history()
                val historyIntent = Intent(this, WebViewer::class.java)
                historyIntent.putExtra("content", content)
                quotes.close()
                startActivity(historyIntent)
            }
            R.id.gameplay_stats -> {
                var quotes = Quotes(this)
                val content = quotes.stats()
                val historyIntent = Intent(this, WebViewer::class.java)
                historyIntent.putExtra("content", content)
                quotes.close()
                startActivity(historyIntent)
            }
            R.id.settings -> {
                startActivity(Intent(this, SettingsActivity::class.java))
            }
            R.id.using -> {
                val webIntent = Intent(this, WebViewer::class.java)
                // WebViewer checks "url" before "content", so asset pages set only this extra.
                webIntent.putExtra("url", "file:///android_asset/using.html")
                startActivity(webIntent)
            }
            R.id.license -> {
                val webIntent = Intent(this, WebViewer::class.java)
                webIntent.putExtra("url", "file:///android_asset/LICENSE")
                startActivity(webIntent)
            }
            R.id.privacy -> {
                val webIntent = Intent(this, WebViewer::class.java)
                webIntent.putExtra("url", "file:///android_asset/PRIVACY")
                startActivity(webIntent)
            }
            R.id.rate_this_app -> {
                // One intent is reused. If the first startActivity throws any exception, its data
                // is replaced with the second URI and it is tried again. Only if that also throws
                // is a toast shown, carrying the second error's message.
                val intent = Intent(Intent.ACTION_VIEW)
                try { // Try Google play
                    intent.data = Uri.parse("market://details?id=" + packageName)
                    startActivity(intent)
                } catch (e: Exception) {
                    try { // Try Amazon
                        intent.data = Uri.parse("amzn://apps/android?asin=YOUR_ASIN")
                        startActivity(intent)
                    } catch (anfe: Exception) {
                        Toast.makeText(this, "Unable to rate the app: ${anfe.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            else -> {
                // Fallback for items without a branch: the item's title is shown as a short toast.
                Toast.makeText(applicationContext, item.title, Toast.LENGTH_SHORT).show()
            }
        }
        return true
    }
}
