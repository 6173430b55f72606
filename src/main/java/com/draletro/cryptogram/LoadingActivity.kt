package com.draletro.cryptogram

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.draletro.cryptogram.data.Quotes
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LoadingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loading)
    }

    override fun onResume() {
        super.onResume()
        // runBlocking holds the main thread until the quote is read, so the text is set before the
        // next activity starts.
        runBlocking {
            launch {
                val quotes = Quotes(applicationContext)
                val quote = quotes.randomQuote
                quotes.close()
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
