package com.draletro.cryptogram

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: the app launched as Android launches it, from the manifest's launcher intent.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherShowsAQuoteFromTheCsvThenMainActivity() {
        // Resolves the manifest's MAIN/LAUNCHER activity. The !! fails the test if no launcher is
        // declared.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        assertEquals(Intent.ACTION_MAIN, launch.action)

        // Resumed, and nothing after it run yet: the quote is read off the main thread, so the
        // loading screen is up while it loads.
        val loading = Robolectric.buildActivity(LoadingActivity::class.java, launch).create().start().resume().get()
        assertFalse(loading.isFinishing)
        // Polls for up to 30 seconds, running main-thread work, until LoadingActivity finishes on
        // its own.
        idleUntil { loading.isFinishing }
        // Each line is quote TAB author and is shown as "quote - author". A line without a tab
        // makes the destructuring throw.
        val csv = context.assets.open("Motivational Quotes Database.csv").bufferedReader().readLines()
            .map { it.split('\t').let { (quote, author) -> "$quote - $author" } }
        val shown = loading.findViewById<TextView>(R.id.loadingText).text.toString()
        println("Launched ${loading.javaClass.simpleName}: $shown")
        assertTrue(shown, shown in csv)
        assertTrue(loading.isFinishing)

        // The intent LoadingActivity started as it finished. Popping it starts MainActivity.
        val main = start<MainActivity>(shadowOf(loading).nextStartedActivity)
        assertTrue(main.findViewById<Button>(R.id.CaesarButton).isShown)
    }
}
