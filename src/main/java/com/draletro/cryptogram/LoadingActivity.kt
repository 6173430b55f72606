package com.draletro.cryptogram

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draletro.cryptogram.data.Quotes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoadingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
    }

    override fun onResume() {
        super.onResume()
        // The quote is read on an IO thread, so the loading screen is drawn meanwhile; the text is
        // set on the UI thread before the next activity starts.
        CoroutineScope(Dispatchers.IO).launch {
            val quotes = Quotes(applicationContext)
            val quote = quotes.randomQuote
            quotes.close()
            runOnUiThread {
                // A pause and resume while it loads starts a second load; the first to finish goes on.
                if (isFinishing) return@runOnUiThread
                // The quote is expected to hold the text at index 0 and its author at index 1.
                this@LoadingActivity.findViewById<TextView>(R.id.loadingText).text = quote[0] + " - " + quote[1]

                this@LoadingActivity.startActivity(
                    Intent(this@LoadingActivity, MainActivity::class.java)
                )
                // Finishing removes the loading screen from the back stack.
                this@LoadingActivity.finish()
            }
        }
    }
}
