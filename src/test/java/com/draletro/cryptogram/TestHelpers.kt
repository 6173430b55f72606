package com.draletro.cryptogram

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.draletro.cryptogram.data.BoardSerializer
import com.draletro.cryptogram.data.CharacterPosition
import com.draletro.cryptogram.data.Quotes
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenu
import java.time.Duration

/**
 * The Robolectric application of the running test.
 */
val context get() = RuntimeEnvironment.getApplication()

/** Builds the activity that the intent names, through onResume, as Android starts it. */
fun <T : Activity> control(intent: Intent): ActivityController<T> {
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(intent.component!!.className) as Class<T>
    // setup runs create, start, postCreate, resume and visible. idle then runs the work those
    // posted.
    return Robolectric.buildActivity(type, intent).setup().also { idle() }
}

fun <T : Activity> start(intent: Intent): T = control<T>(intent).get()

fun home(): MainActivity = start(Intent(context, MainActivity::class.java))

/** Runs the main thread's work that is due within the given time. */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Runs the main thread's work until the condition holds, while another thread works toward it. */
fun idleUntil(done: () -> Boolean) {
    // The 30-second cap lets a condition that never holds fail the caller's assertion instead of
    // hanging.
    val end = System.currentTimeMillis() + 30_000
    while (!done() && System.currentTimeMillis() < end) {
        // The sleep gives the other thread time, and idle runs what it posted to the main thread.
        Thread.sleep(10)
        idle()
    }
}

/** Picks an item of the activity's options menu, inflated as the activity inflates it. */
fun Activity.pick(id: Int) {
    // Inflates the activity's real menu. The !! fails on an id that menu lacks.
    val menu = RoboMenu(this)
    onCreateOptionsMenu(menu)
    onOptionsItemSelected(menu.findItem(id)!!)
}

/** A new puzzle of the cipher on a quote from the app's database, as GameActivity starts one. */
fun puzzle(cipher: String) = Cryptogram().apply {
    initialize(cipher)
    newGame(Quotes(context).randomQuote)
}

/** Opens a board in GameActivity through its "gameId" extra, as the history page does. */
fun openBoard(board: Cryptogram): GameActivity =
    start(Intent(context, GameActivity::class.java).putExtra("gameId", BoardSerializer.serialize(board)))

/** Opens MainActivity and presses a cipher button, as a player starts a game. */
fun play(button: Int): ActivityController<GameActivity> {
    val screen = home()
    screen.findViewById<View>(button).performClick()
    return control(shadowOf(screen).nextStartedActivity)
}

/** The board as it reads: each letter cell's answer, every other cell as it is. */
val Cryptogram.reading get() = assigned.joinToString("") { if (it.value in 'A'..'Z') "${it.assigned}" else "${it.value}" }

val GameActivity.board get() = findViewById<ConstraintLayout>(R.id.boardView).getChildAt(0) as BoardView
/** The keyboard, or the key-cracker panel inside its sideways scroll. */
val GameActivity.keys: View get() = findViewById<ConstraintLayout>(R.id.cryptoKeyboardView).getChildAt(0)
    .let { (it as? HorizontalScrollView)?.getChildAt(0) ?: it }

fun tap(view: View, x: Float, y: Float) {
    // Sends a lone ACTION_DOWN with no UP, so the views must act on the press.
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
}

/** Taps a board cell where BoardView draws it: one cell in, in cells as wide and tall as its steps. */
fun GameActivity.tapCell(cell: CharacterPosition) {
    // Columns step size + 4 and rows step size * 2.2 + 16. At scaledDensity 1, cell (0, 0) is
    // tapped at 1.5 * 28 = 42 and 0.5 * 68.8 = 34.4.
    val size = 24f * resources.displayMetrics.scaledDensity
    tap(board, (cell.column + 1.5f) * (size + 4f), (cell.row + 0.5f) * (size * 2.2f + 16))
}

/** Taps a letter on the drawn keyboard: rows QWERTYUIOP, ASDFGHJKL, ZXCVBNM in an 11 by 4 grid. */
fun GameActivity.tapKey(letter: Char) {
    keys.draw(Canvas(Bitmap.createBitmap(keys.width, keys.height, Bitmap.Config.ARGB_8888)))
    val rows = listOf("QWERTYUIOP", "ASDFGHJKL", "ZXCVBNM")
    // A letter outside A to Z gives row -1, and the next line throws.
    val row = rows.indexOfFirst { letter in it }
    // Rows start 1, 1.5 and 2.5 keys in. Q lands at width / 11, A at 1.5 * width / 11, and y sits
    // 0.9 of the way through its quarter row.
    val column = rows[row].indexOf(letter) + listOf(1f, 1.5f, 2.5f)[row]
    tap(keys, column * keys.width / 11f, (row + 0.9f) * keys.height / 4f)
}
