/*
 * Checks Quotes' database work under Robolectric: saving and loading unfinished games, ranking a
 * win's time, and the daily hint count. Games come from puzzle with a chosen cipher and counter.
 * rows counts the history table directly, so a test can tell whether a save inserted a row or
 * updated one.
 */
package com.draletro.cryptogram.data

import com.draletro.cryptogram.puzzle
import com.draletro.cryptogram.context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuotesTest {
    private val quotes = Quotes(context)

    private fun game(cipher: String = "Caesar", time: Long = 0) = puzzle(cipher).apply { counter = time }

    private fun rows() = quotes.readableDatabase.rawQuery("SELECT COUNT(*) FROM history", null)
        .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun saveGameInsertsThenUpdatesItsRowAndKeepsAWin() {
        val game = game()
        quotes.saveGame(game)
        // The first saveGame sets rowId, and later saves of the same game update that row instead
        // of inserting another.
        val row = game.rowId
        assertTrue(row > 0)
        game.counter = 42
        quotes.saveGame(game)
        assertEquals(row, game.rowId)
        assertEquals(1, rows())
        assertEquals(42, quotes.loadGame(0)!!.counter)

        // After add records the win, a further saveGame neither adds a row nor makes the game load
        // as unfinished.
        quotes.add(game)
        quotes.saveGame(game)
        assertEquals(1, rows())
        assertNull(quotes.loadGame(0))
    }

    @Test
    fun loadGameReturnsTheNewestUnfinishedGame() {
        val old = game("Caesar", 10)
        quotes.saveGame(old)
        val newest = game("Vigenere", 20)
        quotes.saveGame(newest)
        quotes.add(game("Random"))
        // The old game's created time is pushed earlier. The row two ids after it, the won Random
        // game, is pushed later. loadGame must still skip the won game and return the newest
        // unfinished one.
        val created = "UPDATE history SET created = ? WHERE id = ?"
        quotes.writableDatabase.execSQL(created, arrayOf("2020-01-01 00:00:00", old.rowId))
        quotes.writableDatabase.execSQL(created, arrayOf("2030-01-01 00:00:00", old.rowId + 2))

        val loaded = quotes.loadGame(0)!!
        assertEquals(newest.rowId, loaded.rowId)
        assertEquals("Vigenere", loaded.cipherType())
        assertEquals(newest.encrypted, loaded.encrypted)
        assertEquals(newest.author, loaded.author)
        assertEquals(20, loaded.counter)
    }

    @Test
    fun addRanksTheTimeAmongTheGamesOfItsCipher() {
        // The message depends on how the time ranks among the wins of the same cipher. A new best,
        // 100 and then 50, gets Amazing. The first Vigenere game is ranked only among Vigenere
        // games.
        assertEquals("Amazing!  That was your best time yet on the Caesar Cipher!", quotes.add(game(time = 100)))
        assertTrue(quotes.add(game(time = 50)).startsWith("Amazing!"))
        assertTrue(quotes.add(game(time = 200)).startsWith("Excellent!"))
        assertTrue(quotes.add(game(time = 75)).startsWith("Superb!"))
        assertTrue(quotes.add(game("Vigenere", 500)).startsWith("Amazing!"))
        repeat(6) { assertTrue(quotes.add(game(time = 1000L + it)).startsWith("Great!")) }

        assertEquals("Keep trying.  You will do better next time.", quotes.add(game(time = 2000)))
        val solved = game(time = 3000)
        solved.assignCharacterPositions(40)
        // A game whose solution was revealed gets a different message from the slow 2000-second
        // win above.
        solved.solution()
        assertEquals("You did good.  Keep it up!", quotes.add(solved))
    }

    @Test
    fun hintsComeThreeADayAndTheStoredCountStopsAtNone() {
        assertEquals(3, quotes.getHintCount())
        // Each call with -1 spends a hint and returns the new count. The fourth call returns -1,
        // but the stored count then reads 0.
        assertEquals(listOf(2, 1, 0, -1), List(4) { quotes.getHintCount(-1) })
        assertEquals(0, quotes.getHintCount())
        assertEquals(1, quotes.getHintCount(1))

        // Moving settings.updated back two days makes the next read reset the count to three.
        quotes.writableDatabase.execSQL("UPDATE settings SET updated = datetime('now', '-2 days')")
        assertEquals(3, quotes.getHintCount())
    }
}
