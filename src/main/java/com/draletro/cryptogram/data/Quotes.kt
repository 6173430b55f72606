/*
 * Wraps the app's SQLite database, which the helper creates under the name "history" with three
 * tables. The quotes table is filled once from a bundled CSV asset, history holds one row per
 * game, and settings holds a single row for the daily hint allowance. Read properties hand out a
 * random quote and sorted category and author lists. saveGame inserts a row on a game's first save
 * and stores the new row ID on the Cryptogram, so later saves update that same row; loadGame
 * resumes the newest unfinished row, and add marks a win and ranks it by time. stats and history
 * render the history table as HTML whose links call back into a JavaScript object named Android.
 */
package com.draletro.cryptogram.data

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.draletro.cryptogram.Cryptogram
import com.draletro.cryptogram.cipher.CaesarCipher
import com.draletro.cryptogram.cipher.EnigmaCipher
import com.draletro.cryptogram.cipher.RandomSubstitution
import com.draletro.cryptogram.cipher.TranspositionCipher
import com.draletro.cryptogram.cipher.VigenereCipher
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import java.util.TimeZone

/**
 * The helper is given version 1; raising it runs onUpgrade, which drops every table, including
 * saved history.
 */
class Quotes(private val context: Context) : SQLiteOpenHelper(context, "history", null, 1) {

    /**
     * The inner SELECT picks one random id so the outer query returns a single row; an empty
     * quotes table yields three empty strings instead of null.
     */
    val randomQuote: Array<String>
        @SuppressLint("Recycle")
        get() {
            val db = this.readableDatabase

            val query = "SELECT quote, author, category FROM quotes " +
                    "WHERE id = (SELECT id FROM quotes ORDER BY RANDOM() LIMIT 1);"
            val cursor = db.rawQuery(query, null)

            return if (cursor.moveToFirst()) {
                arrayOf(cursor.getString(0), cursor.getString(1), cursor.getString(2)).also { cursor.close() }
            } else {
                cursor.close()
                arrayOf("", "", "")
            }
        }

    /**
     * Returns each distinct category once, in SQLite's default text order; an empty table gives an
     * empty array.
     */
    val categories: Array<String>
        @SuppressLint("Recycle")
        get() {
            val db = this.readableDatabase
            val result: MutableList<String> = LinkedList()

            val query = "SELECT DISTINCT category FROM quotes ORDER BY category;"
            val cursor = db.rawQuery(query, null)

            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(0))
                } while (cursor.moveToNext())
            }

            cursor.close()
            return result.toTypedArray()
        }

    /**
     * Same pattern as categories, over the author column.
     */
    val authors: Array<String>
        @SuppressLint("Recycle")
        get() {
            val db = this.readableDatabase
            val result: MutableList<String> = LinkedList()

            val query = "SELECT DISTINCT author FROM quotes ORDER BY author;"
            val cursor = db.rawQuery(query, null)

            if (cursor.moveToFirst()) {
                do {
                    result.add(cursor.getString(0))
                } while (cursor.moveToNext())
            }

            cursor.close()
            return result.toTypedArray()
        }

    // Save a Cryptogram result for history.
    fun saveGame(cryptogram: Cryptogram, isComplete: Boolean = false) {
        println("Quotes.saveGame($isComplete)")
        val db = this.readableDatabase
        // Starts from the caller's flag; the lookup below can only raise it, so a row once stored
        // as won keeps win = 1 on every later save.
        var completed = isComplete

        // First, if the completion flag isn't set, check if it was completed at some point.
        val query = "SELECT win FROM history WHERE rowId = ?"
        // rowId is SQLite's alias for the id INTEGER PRIMARY KEY column, so this matches
        // history.id; a Cryptogram with no row yet finds nothing.
        val cursor = db.rawQuery(query, arrayOf(cryptogram.rowId.toString()))
        if (cursor.moveToFirst()) {
            // Upgrade to completed status if it isn't coming in.
            completed = completed || cursor.getInt(0) == 1
        }
        cursor.close()

        val values = ContentValues()
        // created is rewritten with local device time on every save; the fixed yyyy-MM-dd HH:mm:ss
        // layout sorts as text in time order, which loadGame and history rely on for ORDER BY
        // created.
        val now = Calendar.getInstance().time
        values.put("created", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now))
        values.put("cipher", cryptogram.cipherType())
        values.put("category", cryptogram.category)
        values.put("author", cryptogram.author)
        values.put("time", cryptogram.counter)
        values.put("win", if (completed) 1 else 0)
        values.put("mistakes", cryptogram.mistakes)
        values.put("undo", cryptogram.undoCount)
        values.put("restarts", cryptogram.resetCount)
        // persist holds the serialized board, and loadGame and history rebuild the Cryptogram from
        // it.
        values.put("persist", BoardSerializer.serialize(cryptogram, true))

        // If the cryptogram already has a row ID, update it.
        if (cryptogram.rowId > 0) {
            println("Saved game with existing rowId")
            this.writableDatabase.update("history", values, "rowId = ?", arrayOf(cryptogram.rowId.toString()))

            // Otherwise, we have a new record - keep its row ID for further updates.
        } else {
            println("Saved a new record for this game.")
            // insert returns the new row ID, which equals id, so the next save takes the update
            // branch; on failure it returns -1, which fails the > 0 test, so the next save inserts
            // again.
            cryptogram.rowId = this.writableDatabase.insert("history", null, values)
        }
    }

    // Load a Saved Game into a Cryptogram.
    fun loadGame(maxColumns: Int): Cryptogram? {
        println("Quotes.loadGame")
        val db = this.readableDatabase

        // win = 0 keeps only unfinished games, and the newest created stamp comes first, so this
        // resumes the most recently saved one.
        val query = "SELECT id, category, author, time, mistakes, undo, restarts, persist " +
                "FROM history WHERE win = 0 ORDER BY created DESC LIMIT 1"
        val cursor = db.rawQuery(query, null)

        if (cursor.moveToFirst()) {
            // The board is rebuilt from the persist text, then the counters are copied from their
            // own columns over whatever the rebuilt board carried.
            val cryptogram = BoardSerializer.deserialize(cursor.getString(7), maxColumns)
            cryptogram.rowId = cursor.getLong(0)
            cryptogram.category = cursor.getString(1)
            cryptogram.author = cursor.getString(2)
            cryptogram.counter = cursor.getLong(3)
            cryptogram.mistakes = cursor.getInt(4)
            cryptogram.undoCount = cursor.getInt(5)
            cryptogram.resetCount = cursor.getInt(6)
            cursor.close()
            return cryptogram
        } else {
            cursor.close()
            // Having no unfinished game yields null.
            return null
        }
    }

    // Upon successful completion of a Cryptogram, add the record to history.
    fun add(cryptogram: Cryptogram): String {
        println("Quotes.add")
        // Rank starts at 1 and counts the rows ahead of this game in the time order below.
        var rank = 1
        val cipher = cryptogram.cipherType()

        // Save the history of each game played.
        saveGame(cryptogram, true)

        // Now we get the ranks for this cipher.
        val query = "SELECT id FROM history WHERE cipher = ? ORDER BY time"
        // Sorted by ascending time over every history row of this cipher, finished or not; rows
        // with equal times come back in an order SQLite does not fix.
        val cursor = this.readableDatabase.rawQuery(query, arrayOf(cipher))

        // The loop stops on this game's own row or at the end of the cursor. Example: ids come
        // back 7, 3, 9 and rowId is 9; 7 and 3 each fail the match and advance, giving rank 3. If
        // the row is absent, rank ends as the row count.
        if (cursor.moveToFirst()) {
            // Loop through completion times (ascending) to find out where we stand.
            while (cryptogram.rowId != cursor.getLong(0) && cursor.moveToNext()) {
                println("found ${cursor.getLong(0)} @ $rank")
                rank++
            }
        }

        cursor.close()

        // Branches are tried in order, so rank 3 takes its own message and the range branch only
        // receives 4 to 10; ranks above 10 fall to the key check, whose cipher!! throws if the
        // Cryptogram has no cipher.
        return when (rank) {
            1 -> {
                "Amazing!  That was your best time yet on the $cipher Cipher!"
            }
            2 -> {
                "Superb!  That was your second best time on the $cipher Cipher."
            }
            3 -> {
                "Excellent!  That was your third best time on the $cipher Cipher."
            }
            in 3..10 -> {
                "Great!  That was one of your top 10 best times on the $cipher Cipher."
            }
            else -> {
                // If the board matches the cipher's key, congratulate them.
                if (cryptogram.checkCompletion(cryptogram.cipher!!.writeKey())) {
                    "You did good.  Keep it up!"
                } else {
                    "Keep trying.  You will do better next time."
                }
            }
        }
    }

    // Generate HTML to display game stats.
    fun stats(): String {
        println("Quotes.stats")
        var text = "<h1>Gameplay Stats</h1>\n"
        val db = this.readableDatabase

        // Build the query to get the stats back.
        val query = ("SELECT t.cipher, w.fastest, w.average, w.wins, t.games FROM ("
                + "SELECT cipher, COUNT(id) as games "
                + "FROM history "
                + "GROUP BY cipher) t, ("
                + "SELECT cipher, MIN(time) as fastest, AVG(time) as average, COUNT(id) as wins "
                + "FROM history "
                + "WHERE win = 1 "
                + "GROUP BY cipher) w "
                + "WHERE w.cipher = t.cipher "
                + "ORDER BY t.cipher")
        // t counts all games per cipher, and w counts only the won ones with their fastest and
        // average time. The inner join on cipher drops any cipher with no wins, so a history
        // holding only losses reports No history found.
        val cursor = db.rawQuery(query, null)

        if (cursor.moveToFirst()) {
            do {
                // Columns read as 0 cipher, 1 fastest, 2 average, 3 wins and 4 games; the average
                // is read with getLong, so it is shown in whole seconds.
                text += """
                    <h2>${cursor.getString(0)}</h2>
                    <p><b>Fastest Time</b>: ${secondsToTime(cursor.getLong(1))}<br />
                    <b>Average Time</b>: ${secondsToTime(cursor.getLong(2))}<br />
                    <b>Games Played</b>: ${cursor.getInt(3)} wins/${cursor.getInt(4)} games played<br />
                    </p>""".trimIndent()
            } while (cursor.moveToNext())

        } else {
            text += "<p>No history found.</p>"
        }

        cursor.close()

        return text
    }

    // Generate HTML to display past games.
    fun history(cipher: String? = null): String {
        println("Quotes.history")
        // The filter links pass a cipher value back through Android.filterHistory; for the WHERE
        // below to match, each value must equal what cipherType() stores in the cipher column.
        var text = "<h1>Gameplay History</h1>\n"

        text += ("<p><a href=\"javascript:Android.filterHistory(null);\">All</a> :: "
                + "<a href=\"javascript:Android.filterHistory('Caesar');\">Caesar</a> :: "
                + "<a href=\"javascript:Android.filterHistory('Random');\">Cryptogram</a> :: "
                + "<a href=\"javascript:Android.filterHistory('Transposition');\">Transposition</a> :: "
                + "<a href=\"javascript:Android.filterHistory('Vigenere');\">Vigenere</a> :: "
                + "<a href=\"javascript:Android.filterHistory('Enigma');\">Enigma</a></p>")

        val db = this.readableDatabase
        val query = ("SELECT id, created, cipher, time, win, mistakes, undo, restarts, persist, author "
                + "FROM history " + (if (cipher != null) "WHERE cipher = ? " else "")
                + "ORDER BY created DESC LIMIT 30")
        // The filter value is bound as a parameter rather than pasted into the SQL, and the
        // argument array is supplied only when the placeholder exists.
        val cursor = db.rawQuery(query, if (cipher != null) arrayOf(cipher) else null)

        if (cursor.moveToFirst()) {
            text += "<p>Click \u2672 to delete an entry. Only the most recent 30 games are shown.</p>\n"

            do {
                // Each row's persist text is rebuilt into a Cryptogram with maxColumns 0, only to
                // read its cipher, its texts and its re-serialized form.
                val cryptogram = BoardSerializer.deserialize(cursor.getString(8), 0)
                val win = cursor.getInt(4) == 1

                var cipherName = ""
                // cipher!! throws on a board with no cipher; a cipher of any other class leaves
                // the name empty.
                when (cryptogram.cipher!!) {
                    is CaesarCipher    -> { cipherName = "Caesar Cipher" }
                    is VigenereCipher  -> { cipherName = "Vigenere Cipher" }
                    is TranspositionCipher -> { cipherName = "Transposition Cipher" }
                    is EnigmaCipher    -> { cipherName = "Enigma Cipher" }
                    is RandomSubstitution -> { cipherName = "Cryptogram" }
                }

                // Won games reveal the plaintext and unfinished ones keep the encrypted text;
                // column 9 is the author, and the delete link passes the row id.
                text += ("<p><b>$cipherName</b> "
                        + "<a href=\"javascript:Android.deleteHistory(${cursor.getInt(0)});\"> \u2672</a><br />\n"
                        + "<blockquote>${if (win) cryptogram.text else cryptogram.encrypted}<br />"
                        + "- ${cursor.getString(9)}</blockquote>\n" )

                // Play Again embeds the board inside a single-quoted JavaScript string, serialized
                // without the true flag that saveGame uses.
                text += ("<b>Time:</b> ${if (win) "♚ " else ""} ${secondsToTime(cursor.getLong(3))}<br />\n"
                        + "<b>Played:</b> ${cursor.getString(1)}<br />\n"
                        + "<b>Mistakes:</b> ${cursor.getInt(5)}<br />\n"
                        + "<b>Undo Pressed:</b> ${cursor.getInt(6)}<br />\n"
                        + "<b>Restarted:</b> ${cursor.getInt(7)}<br />\n"
                        + "<a href=\"javascript:Android.loadGame('${BoardSerializer.serialize(cryptogram)}');\">Play Again?</a>\n"
                        + "</td></tr></table>\n")

            } while (cursor.moveToNext())
        } else {
            text += "<p>No history found.</p>"
        }

        cursor.close()

        return text
    }

    // argument - time in seconds
    // return   - "HH:MM:SS" or "MM:SS"
    private fun secondsToTime(time: Long): String {
        // Example: 3725 seconds gives hrs 1, remainder 125, min 2 and sec 5, so "1:02:05"; 125
        // seconds gives hrs 0 and "2:05".
        var tmp = time
        val hrs = tmp / 3600
        tmp %= 3600

        val min = tmp / 60
        // Taking seconds from the full time gives the same result as taking them from the
        // remainder, because 3600 is a multiple of 60.
        val sec = time % 60

        return if (hrs > 0) "%d:%02d:%02d".format(hrs, min, sec) else "%d:%02d".format(min, sec)
    }

    // Delete history from the main activity.
    fun delete(id: Int) {
        println("Quotes.delete")
        val db = this.writableDatabase
        // Removes the one row whose id matches; an unknown id deletes nothing.
        db.delete("history", "id = ?", arrayOf("$id"))
    }

    // Clear history. @later: add confirmation.
    fun clearHistory() {
        println("Quotes.clearHistory")
        val db = this.writableDatabase
        // A WHERE clause of "1" is always true, so every history row is removed while quotes and
        // settings stay.
        db.delete("history", "1", null)
    }

    // Get the number of hints available, adjust the count if necessary, and return the new count.
    // difference - if positive, increase the count (good for getting the day's allotment, or refunds);
    //              if negative, decrease the count (use when spending hints).
    fun getHintCount(difference: Int = 0) : Int {
        println("Quotes.getHintCount($difference)")
        // Default daily allowance, used when settings has no row or the stored stamp is a day or
        // more old.
        var hints = 3

        // First, get the last date updated: if zero, that means it was just done today.
        val query = "SELECT CAST(julianday('now') - julianday(updated) AS INTEGER) FROM settings"
        // julianday('now') is in UTC, and the difference is cut to whole days. A stamp 30 hours
        // old gives 1.25 and then 1, while one 23 hours old gives 0 even if it fell on yesterday's
        // date. No row at all leaves lastUpdate null.
        var cursor: Cursor = this.readableDatabase.rawQuery(query, null)
        val lastUpdate = if (cursor.moveToFirst()) {
            cursor.getInt(0).also { println("Last updated $it days ago") }
        } else {
            null
        }
        cursor.close()

        // If updated was zero, we can probably just get the last value from settings.
        if (lastUpdate != null && lastUpdate <= 0) {
            // Here, we want to hit the database one more time.  We don't need additional handling
            // of the selected value.
            cursor = this.readableDatabase.rawQuery("SELECT hints FROM settings", null)
            // Only a stamp less than a full day old keeps the stored count; otherwise hints stays
            // at the default of 3 and the stored count is ignored.
            if (cursor.moveToFirst()) {
                hints = cursor.getInt(0)
            }
            cursor.close()
        }

        // Every call, even with difference 0, restamps updated with now, so the fallback to 3
        // happens only after a full day with no call at all.
        val values = ContentValues()
        // Stored in UTC, as SQLite's 'now' that it is compared with above.
        values.put("updated", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Calendar.getInstance().time))

        // Example: a stored 1 within the day and a difference of -2 gives -1, which is stored as
        // 0.
        hints += difference
        // Disallow negative hint counts.
        if (hints < 0) {
            values.put("hints", 0)
        } else {
            values.put("hints", hints)
        }

        println("DB: ${hints - difference}, Ad: $difference, Hints: ${values["hints"]}, ${values["updated"]}")
        // If there was no information, insert the new calculation.
        if (lastUpdate == null) {
            // The first call ever creates the settings row; later calls update every row, so the
            // table stays at one row.
            this.writableDatabase.insert("settings", null, values)
        } else {
            this.writableDatabase.update("settings", values, "1", null)
        }

        return hints
    }

    // Create the Quotes Database.
    override fun onCreate(db: SQLiteDatabase?) {
        // settings holds one row of hints and its UTC update stamp; history's persist column keeps
        // the serialized board for resuming games.
        db?.execSQL("CREATE TABLE settings (hints INTEGER, updated TEXT);")
        db?.execSQL("CREATE TABLE history (id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT, created TEXT, cipher TEXT, category "+ "TEXT, author TEXT, time " +
                "INTEGER, win INTEGER, mistakes INTEGER, undo INTEGER, restarts INTEGER, persist TEXT);")
        db?.execSQL("CREATE TABLE quotes (id INTEGER PRIMARY KEY " +
                "AUTOINCREMENT, quote TEXT, author text, category TEXT);")
        // Indexes on category and author back lookups by those columns.
        db?.execSQL("CREATE INDEX idx_quotes_category ON quotes (category);")
        db?.execSQL("CREATE INDEX idx_quotes_author ON quotes (author);")

        // Quotes are seeded in the same pass that creates the tables, so the table is filled only
        // when the database is first made or rebuilt by onUpgrade.
        loadQuotes(db)
    }

    // Drop all tables and recreate them.
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Every table is dropped, so an upgrade discards play history and hint settings along with
        // the quotes before onCreate rebuilds them.
        db?.execSQL("DROP TABLE IF EXISTS settings")
        db?.execSQL("DROP TABLE IF EXISTS history")
        db?.execSQL("DROP TABLE IF EXISTS quotes;")
        onCreate(db)
    }

    // Read line-items into the database.
    private fun loadQuotes(db: SQLiteDatabase?) {
        var line: String?
        val stream = context.assets.open("Motivational Quotes Database.csv")

        // Reads the asset as UTF-8, one record per line, with an 8192-character buffer.
        val reader = BufferedReader(
            InputStreamReader(stream, StandardCharsets.UTF_8), 8192
        )

        line = reader.readLine()
        while (line != null) {
            // Each line is first parsed as tab-separated with double-quote quoting; fewer than
            // three fields triggers the semicolon retry below.
            var row = CSVParser.parse(line, '"', '\t')

            // Fall back to semicolon separators when tab-separated parsing yields too few fields.
            if (row.size < 3) {
                row = CSVParser.parse(line, '"', ';')
            }

            // A four-field row skips its leading column and takes quote, author and category from
            // fields 1 to 3, while a three-field row uses all three. Categories are lowercased, so
            // names differing only in case merge into one. Any other count is logged and the line
            // is skipped.
            when (row.size) {
                4 -> {
                    db?.execSQL("INSERT INTO quotes (quote, author, category) VALUES (?, ?, ?)",
                        arrayOf(row[1], row[2], row[3].lowercase()))
                }
                3 -> {
                    db?.execSQL("INSERT INTO quotes (quote, author, category) VALUES (?, ?, ?)",
                        arrayOf(row[0], row[1], row[2].lowercase()))
                }
                else -> {
                    println("Unable to load: $line")
                }
            }

            line = reader.readLine()
        }

        reader.close()
    }
}
