/*
 * Shows either a page URL passed as "url" or an HTML string passed as "content", and checks "url"
 * first. In both cases JavaScript is enabled and the activity itself is exposed to page scripts as
 * the "Android" object. This lets history pages call filterHistory, deleteHistory and loadGame,
 * which rebuild the page from Quotes or start GameActivity. The back key steps back through
 * WebView history before closing the activity.
 */
package com.draletro.cryptogram

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.draletro.cryptogram.data.Quotes

class WebViewer: AppCompatActivity() {
    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_viewer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        var content = intent.extras?.getString("url")
        val webView = findViewById<WebView>(R.id.webViewer)
        if (content != null) {
            webView.loadUrl(content)
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(this, "Android")
            // The early return keeps the "content" branch from also running when a URL was given.
            return
        }
        content = intent.extras?.getString("content")
        if (content != null) {
            webView.settings.javaScriptEnabled = true
            webView.addJavascriptInterface(this, "Android")
            // The asset base URL lets relative links, scripts and styles in the generated HTML
            // resolve against bundled assets.
            webView.loadDataWithBaseURL("file:///android_asset/",
                content,"text/html", "UTF-8", null)
        }
    }

    @JavascriptInterface
    fun filterHistory(cipher: String?) {
        val quotes = Quotes(this)
        // WebView calls @JavascriptInterface methods on a background thread, not the UI thread, so
        // the WebView reload is posted with runOnUiThread.
        runOnUiThread {
            val webView = findViewById<WebView>(R.id.webViewer)
            webView.loadDataWithBaseURL(
                "file:///android_asset/",
                quotes.history(cipher), "text/html", "UTF-8", null
            )
        }
        quotes.close()
    }

    @JavascriptInterface
    fun deleteHistory(rowId: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Confirm Delete")
            .setMessage("Are you sure you want to delete this puzzle?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton("Delete") { _, _ ->
                val quotes = Quotes(this)
                // Only the Delete button changes data. After the row is removed, the page is
                // rebuilt from history() with no argument, so any earlier cipher filter is
                // dropped.
                quotes.delete(rowId)
                Toast.makeText(this, "Puzzle Deleted.", Toast.LENGTH_SHORT).show()
                runOnUiThread {
                    val webView = findViewById<WebView>(R.id.webViewer)
                    webView.loadDataWithBaseURL(
                        "file:///android_asset/",
                        quotes.history(), "text/html", "UTF-8", null
                    )
                }
                quotes.close()
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    @JavascriptInterface
    fun loadGame(gameId: String) {
        // The id arrives as the string the page passed and is forwarded under the "gameId" extra
        // rather than "cipher".
        val activityChangeIntent = Intent(this, GameActivity::class.java)
        activityChangeIntent.putExtra("gameId", gameId)
        startActivity(activityChangeIntent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow enabled in onCreate closes this activity rather than navigating
        // anywhere else.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // Handle the back button
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = findViewById<WebView>(R.id.webViewer)
        // Only a back-key press (key down) is handled here. Other keys and back key-up events fall
        // through to the default handling.
        if ((event != null) && (event.action == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
