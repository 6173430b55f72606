/*
 * Shows the quote and author of a solved puzzle, plays a sound, and sends the player back to
 * MainActivity, with an interstitial ad first when ads are on and one has loaded. onCreate starts
 * the ad load and wires both the image and the continue button to showInterstitialAd. That method
 * either shows the loaded ad, whose callbacks clear the reference and call it again, or starts
 * MainActivity when there is no ad. So one tap leads to the ad, and closing the ad leads home.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.draletro.cryptogram.data.SoundHelper

class Congratulations : AppCompatActivity() {
    /**
     * Null until a load succeeds, and cleared again once the ad is shown or fails; a tap while it
     * is null skips the ad.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congratulations)

        MobileAds.initialize(this) {}
        loadAd()

        //
        // Get the message for the completed game.
        //
        val congratulatoryMessage = intent.extras?.getString("quote")
        val author = intent.extras?.getString("author")
        println("Received $congratulatoryMessage - $author")
        findViewById<ImageView>(R.id.congratulationsImage).setOnClickListener { showInterstitialAd() }
        findViewById<TextView>(R.id.messageTextView).text = congratulatoryMessage
        findViewById<TextView>(R.id.authorTextView).text = author
        findViewById<Button>(R.id.continueButton).setOnClickListener { showInterstitialAd() }
        SoundHelper.playSound(applicationContext)
    }

    private fun loadAd() {
        if (Settings.showAds) {
            // The load is asynchronous, so a tap that comes before onAdLoaded goes straight to
            // MainActivity.
            InterstitialAd.load(
                this,
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
                    override fun onAdLoaded(ad: InterstitialAd) {
                        // The interstitialAd reference will be null until
                        // an ad is loaded.
                        interstitialAd = ad
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        interstitialAd = null
                    }
                })
        }
    }

    private fun showInterstitialAd() {
        if (interstitialAd != null && Settings.showAds) {
            if (interstitialAd != null) {
                interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        println("Ad dismissed")
                        // Clearing the reference first makes the repeated call take the else
                        // branch and start MainActivity instead of showing the ad again.
                        interstitialAd = null
                        showInterstitialAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        // Called when fullscreen content failed to show: as on dismissal, the
                        // reference is cleared and the player goes back to the main screen.
                        println("Ad failed to show.")
                        interstitialAd = null
                        showInterstitialAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        println("Ad shown.  Clearing object.")
                        interstitialAd = null
                    }
                }
                interstitialAd!!.show(this@Congratulations)
            }
        } else {
            val restart = Intent(applicationContext, MainActivity::class.java)
            // When MainActivity is already in the task, CLEAR_TOP finishes the activities above
            // it, this one included, so Back does not return to this screen.
            restart.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(restart)
        }
    }
}
