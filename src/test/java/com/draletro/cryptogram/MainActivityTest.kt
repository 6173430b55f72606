/*
 * Drives MainActivity's cipher buttons, Continue button and options menu under Robolectric, and
 * checks the intent each one starts. For the history and stats pages it also checks that WebViewer
 * shows the HTML that Quotes builds. One Quotes instance on the test context both seeds the
 * database and computes each expected page, so every expected page is whatever Quotes returns for
 * the seeded rows. Menu items are picked through pick, which inflates a new RoboMenu on each call.
 * Started intents are read back with nextStartedActivity, then launched with start so the screens
 * they open can be checked too.
 */
package com.draletro.cryptogram

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import com.draletro.cryptogram.data.BoardSerializer
import com.draletro.cryptogram.data.Quotes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Rows written through this instance are the ones the activities under test are expected to
     * show.
     */
    private val quotes = Quotes(context)

    /**
     * Launches WebViewer from an intent that MainActivity started and returns its web view, whose
     * shadow records the last data or URL it loaded.
     */
    private fun webViewer(intent: Intent): WebView =
        start<WebViewer>(intent).findViewById(R.id.webViewer)

    @Test
    fun eachCipherButtonStartsGameActivityWithItsCipher() {
        val main = home()
        val buttons = mapOf(R.id.CaesarButton to "Caesar", R.id.RandomButton to "Random",
            R.id.TranspositionButton to "Transposition", R.id.VigenereButton to "Vigenere",
            R.id.EnigmaButton to "Enigma")
        for ((button, cipher) in buttons) {
            main.findViewById<View>(button).performClick()
            // nextStartedActivity takes each intent off the queue, so every pass sees only the
            // intent of its own button.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(GameActivity::class.java.name, intent.component!!.className)
            assertEquals(cipher, intent.getStringExtra("cipher"))
        }
    }

    @Test
    fun continueShowsOnlyWhileAnUnfinishedGameIsSaved() {
        // Kept as a controller rather than made with home, so the same activity can be paused and
        // resumed after the database changes and its button visibility checked again.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val continueButton = controller.get().findViewById<View>(R.id.ContinueButton)
        assertEquals(View.INVISIBLE, continueButton.visibility)

        // saveGame stores an unfinished game, and the next resume shows Continue.
        val saved = puzzle("Caesar")
        quotes.saveGame(saved)
        controller.pause().resume()
        assertEquals(View.VISIBLE, continueButton.visibility)
        continueButton.performClick()
        // Continue starts GameActivity with "continue" as the cipher extra in place of a cipher
        // name.
        assertEquals("continue", shadowOf(controller.get()).nextStartedActivity.getStringExtra("cipher"))

        // add records the same game as won, so after resume it no longer counts as unfinished and
        // Continue hides again.
        quotes.add(saved)
        controller.pause().resume()
        assertEquals(View.INVISIBLE, continueButton.visibility)
    }

    @Test
    fun historyPageShowsSavedGamesAndItsLinksFilterDeleteAndReplay() {
        // One won Caesar game and one unfinished Vigenere game: the page shows the won game by its
        // plain text upper-cased and the open one by its cipher text.
        val won = puzzle("Caesar")
        quotes.add(won)
        val open = puzzle("Vigenere")
        quotes.saveGame(open)

        val main = home()
        main.pick(R.id.show_history)
        val intent = shadowOf(main).nextStartedActivity
        val page = quotes.history()
        // The page travels whole in the "content" extra, and WebViewer loads exactly that string.
        assertEquals(page, intent.getStringExtra("content"))
        assertTrue(page.contains(won.text.uppercase()) && page.contains(open.encrypted))
        val web = webViewer(intent)
        assertEquals(page, shadowOf(web).lastLoadDataWithBaseURL.data)

        // The page's links call WebViewer through the JavaScript interface named "Android", so
        // calling its methods here acts as a click on those links.
        val links = shadowOf(web).getJavascriptInterface("Android") as WebViewer
        assertTrue(page.contains("javascript:Android.filterHistory('Caesar');"))
        links.filterHistory("Caesar")
        // Filtering reloads the view with Quotes.history("Caesar"), which leaves out the Vigenere
        // game.
        assertEquals(quotes.history("Caesar"), shadowOf(web).lastLoadDataWithBaseURL.data)
        assertFalse(shadowOf(web).lastLoadDataWithBaseURL.data.contains(open.encrypted))

        assertTrue(page.contains("javascript:Android.deleteHistory(${won.rowId});"))
        // deleteHistory only asks for confirmation: the row stays until the dialog's positive
        // button is pressed.
        links.deleteHistory(won.rowId.toInt())
        assertTrue(quotes.history().contains(won.text.uppercase()))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the main-thread work that the delete posted, before the toast and the reload are
        // checked.
        idle()
        assertEquals("Puzzle Deleted.", ShadowToast.getTextOfLatestToast())
        assertFalse(quotes.history().contains(won.text.uppercase()))
        // After a delete the view shows the unfiltered page again.
        assertEquals(quotes.history(), shadowOf(web).lastLoadDataWithBaseURL.data)

        val board = BoardSerializer.serialize(open)
        // The load link embeds the serialized board. loadGame starts GameActivity from it, and the
        // replayed cryptogram has the same cipher text, with the plain text upper-cased.
        assertTrue(page.contains("javascript:Android.loadGame('$board');"))
        links.loadGame(board)
        val replay = start<GameActivity>(shadowOf(links).nextStartedActivity)
        assertEquals(open.encrypted, replay.cryptogram.encrypted)
        assertEquals(open.text.uppercase(), replay.cryptogram.text)
    }

    @Test
    fun statsPageShowsWhatQuotesComputed() {
        // Two wins, at 65 and 125 seconds, and one unfinished game. Fastest is 65 s, shown as
        // 1:05. Average is (65 + 125) / 2 = 95 s, shown as 1:35. The unfinished game counts as
        // played but not won, which gives 2 wins/3 games.
        val fast = puzzle("Caesar")
        fast.counter = 65
        quotes.add(fast)
        val slow = puzzle("Caesar")
        slow.counter = 125
        quotes.add(slow)
        quotes.saveGame(puzzle("Caesar"))

        val main = home()
        main.pick(R.id.gameplay_stats)
        val intent = shadowOf(main).nextStartedActivity
        val page = intent.getStringExtra("content")!!
        assertEquals(quotes.stats(), page)
        assertTrue(page, page.contains("<b>Fastest Time</b>: 1:05<br />"))
        assertTrue(page, page.contains("<b>Average Time</b>: 1:35<br />"))
        assertTrue(page, page.contains("2 wins/3 games played"))
        assertEquals(page, shadowOf(webViewer(intent)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun helpLicenseAndPrivacyPagesLoadBundledAssets() {
        val main = home()
        // Each static page is passed as an asset URL in the "url" extra, not as "content". The
        // asset must also exist and be non-empty.
        for ((item, asset) in mapOf(R.id.using to "using.html", R.id.license to "LICENSE", R.id.privacy to "PRIVACY")) {
            main.pick(item)
            val intent = shadowOf(main).nextStartedActivity
            assertEquals("file:///android_asset/$asset", intent.getStringExtra("url"))
            assertEquals("file:///android_asset/$asset", shadowOf(webViewer(intent)).lastLoadedUrl)
            assertTrue(context.assets.open(asset).readBytes().isNotEmpty())
        }
    }

    @Test
    fun rateOpensTheStoreOrTheSecondLinkOrTellsWhyNot() {
        val main = home()
        main.pick(R.id.rate_this_app)
        // By default Robolectric lets any intent start, so the first pick opens the market link.
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=com.draletro.cryptogram"), store.data)

        // From here a start fails unless some activity resolves the intent. With no resolver
        // registered, nothing starts and a toast explains why.
        shadowOf(context).checkActivities(true)
        main.pick(R.id.rate_this_app)
        assertNull(shadowOf(main).nextStartedActivity)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Unable to rate the app"))

        // Only the second link gets a resolver. The market link still fails to resolve, so rating
        // goes on to the second link.
        val second = Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?asin=YOUR_ASIN"))
        shadowOf(context.packageManager).addResolveInfoForIntent(second,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        main.pick(R.id.rate_this_app)
        assertEquals(second.data, shadowOf(main).nextStartedActivity.data)
    }

    @Test
    fun anyOtherMenuItemShowsItsTitle() {
        // Picking bug_report shows that menu item's title string as a toast.
        home().pick(R.id.bug_report)
        assertEquals(context.getString(R.string.submit_bug_report), ShadowToast.getTextOfLatestToast())
    }
}
