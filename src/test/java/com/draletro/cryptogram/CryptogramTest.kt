/*
 * Unit tests of Cryptogram on a one-line Caesar board, built fresh before each test with notes,
 * hidden spaces and move-next all off. The private move helper records the undo and then assigns,
 * the same two steps GameActivity.assign takes. This way undo, redo and replay see the moves as a
 * player would make them.
 */
package com.draletro.cryptogram

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class CryptogramTest {
    private val cryptogram = Cryptogram()

    private fun cells(value: Char) = cryptogram.assigned.filter { it.value == value }

    /**
     * Taps one column to the right of the cell, which is where select looks for it.
     */
    private fun select(index: Int) = assertTrue(cryptogram.select(cryptogram.assigned[index].column + 1, 0))

    private fun move(index: Int, letter: Char) {
        select(index)
        cryptogram.addUndo(letter, Settings.useNotes)
        cryptogram.assign(letter)
    }

    @Before
    fun caesarBoard() {
        Settings.hideSpaces = false
        Settings.useNotes = false
        Settings.moveNext = false
        cryptogram.initialize("Caesar")
        // A shift of 1 turns "ab ba, cab." into "BC CB, DBC.". So cells 0, 4 and 8 hold B (answer
        // A), cells 1, 3 and 9 hold C (answer B), and cell 7 holds D (answer C).
        cryptogram.cipher!!.readKey("1")
        cryptogram.text = "ab ba, cab."
        cryptogram.encrypted = cryptogram.cipher!!.encrypt(cryptogram.text)
        assertEquals("BC CB, DBC.", cryptogram.encrypted)
        // Width 40 keeps the whole quote on row 0, so each cell's column equals its index.
        cryptogram.assignCharacterPositions(40)
    }

    @Test
    fun linesBreakAtSpacesUnlessSpacesAreHidden() {
        // A last word as long as a line, with no space after it to break at, stays whole.
        cryptogram.encrypted = "AAAAAA BBBBBB"
        // At width 5, "AAAAAA " wraps after the space at index 6, giving seven cells on row 0 and
        // six on row 1.
        cryptogram.assignCharacterPositions(5)
        assertEquals(List(7) { 0 } + List(6) { 1 }, cryptogram.assigned.map { it.row })
        assertEquals(cryptogram.encrypted.indices.toList(), cryptogram.assigned.map { it.index })
        cryptogram.encrypted = "AAA BBB CCC DDD"
        // Four words of three letters plus a space fit one per line at width 5, so each column is
        // the index % 4.
        assertEquals(4, cryptogram.assignCharacterPositions(5))
        assertEquals(listOf("AAA ", "BBB ", "CCC ", "DDD"),
            cryptogram.assigned.groupBy { it.row }.values.map { line -> line.joinToString("") { "${it.value}" } })
        assertTrue(cryptogram.assigned.all { it.column == it.index % 4 })

        Settings.hideSpaces = true
        assertEquals(3, cryptogram.assignCharacterPositions(5))
        // Lines of six, and the letters run together: a space takes no column of its own.
        assertTrue(cryptogram.assigned.all { it.row == it.index / 6 })
        // For example, index 3, the space after "AAA", takes column 2 with the A before it, and
        // index 7 takes column 0 with the B before it.
        assertEquals(listOf(0, 1, 2, 2, 3, 4, 0, 0, 1, 2, 3, 3, 0, 1, 2), cryptogram.assigned.map { it.column })
    }

    @Test
    fun selectFindsTheCellOneColumnLeftOfTheTap() {
        assertTrue(cryptogram.select(4, 0))
        // A tap at row 0, column 4 lands on cell 3, the C after the space.
        assertEquals(3, cryptogram.selected!!.index)
        // Column 0 has nothing to its left, and row 1 is empty on this board.
        assertFalse(cryptogram.select(0, 0))
        assertFalse(cryptogram.select(1, 1))
    }

    @Test
    fun assignFillsEveryCellOfTheLetterCountsMistakesAndTakesNotes() {
        move(0, 'X')
        // A wrong letter: all three B cells take X, and it counts as one mistake.
        assertEquals(listOf('X', 'X', 'X'), cells('B').map { it.assigned })
        assertEquals(1, cryptogram.mistakes)
        // A letter goes to one cipher letter only.
        move(1, 'X')
        // Assigning X to C takes it off every B cell.
        assertEquals(listOf(' ', ' ', ' '), cells('B').map { it.assigned })
        move(1, 'B')
        move(0, 'A')
        // Only wrong assignments count: the X on C was the second mistake, and the correct B and A
        // add none.
        assertEquals(2, cryptogram.mistakes)

        Settings.useNotes = true
        move(7, 'C')
        move(7, 'E')
        // Notes toggle, so the second E removes the first.
        move(7, 'E')
        assertEquals(listOf('C'), cells('D').single().notes)
        assertEquals(' ', cells('D').single().assigned)
        "FGHIJKLMNOP".forEach { move(7, it) }
        // Twelve different letters go in, but nine notes are expected to remain.
        assertEquals(9, cells('D').single().notes.size)
        Settings.useNotes = false
        move(7, 'C')
        // A real assignment clears the cell's notes; D was the last empty letter, so the board is
        // complete.
        assertTrue(cells('D').single().notes.isEmpty())
        assertTrue(cryptogram.checkCompletion())

        select(1)
        cryptogram.clear()
        assertTrue(cells('C').all { it.assigned == ' ' })
        assertFalse(cryptogram.checkCompletion())
    }

    @Test
    fun moveNextSelectsTheNextEmptyLetter() {
        Settings.moveNext = true
        move(0, 'A')
        assertEquals(1, cryptogram.selected!!.index)
        move(1, 'B')
        // After B goes on C, cells 3, 4 and 8 are already filled, and spaces and punctuation are
        // skipped, leaving cell 7.
        assertEquals(7, cryptogram.selected!!.index)
    }

    @Test
    fun undoRedoAndReplayFollowTheMoves() {
        move(0, 'A')
        move(1, 'X')
        cryptogram.undo()
        assertEquals(listOf(' ', ' ', ' '), cells('C').map { it.assigned })
        assertEquals('A', cells('B').first().assigned)
        // undoCount counts the moves waiting to be redone.
        assertEquals(1, cryptogram.undoCount)
        cryptogram.redo()
        assertEquals('X', cells('C').first().assigned)
        assertEquals(0, cryptogram.undoCount)

        // The board laid out again comes back from the moves, counting nothing twice.
        cryptogram.assignCharacterPositions(4)
        cryptogram.replay()
        // D has no letter, so its cell reads as a second space after the comma. Replay restores
        // both moves but counts their one mistake only once.
        assertEquals("AX XA,  AX.", cryptogram.reading)
        assertEquals(1, cryptogram.mistakes)
        assertEquals(0, cryptogram.resetCount)

        cryptogram.undo()
        move(0, 'B')
        // A new move after an undo drops the redo, so the X stays off C.
        cryptogram.redo()
        assertEquals(listOf(' ', ' ', ' '), cells('C').map { it.assigned })
    }

    @Test
    fun hintFillsTheFirstLetterNotYetRightAsAnUndoableMove() {
        move(0, 'X')
        Settings.useNotes = true
        // B is the first letter not yet right, so the hint replaces the wrong X with A even with
        // notes on, and leaves notes on.
        cryptogram.hint()
        assertEquals(listOf('A', 'A', 'A'), cells('B').map { it.assigned })
        assertTrue(Settings.useNotes)
        cryptogram.hint()
        assertEquals('B', cells('C').first().assigned)
        // The player's move plus the two hints.
        assertEquals(3, cryptogram.undoStack.size)
        cryptogram.undo()
        assertEquals(' ', cells('C').first().assigned)
    }

    @Test
    fun resetEmptiesTheBoardAndCountsIt() {
        cryptogram.solution()
        assertTrue(cryptogram.checkCompletion())
        cryptogram.reset()
        assertTrue(cryptogram.assigned.all { it.assigned == ' ' && it.notes.isEmpty() })
        assertEquals(1, cryptogram.resetCount)
    }

    @Test
    fun aTranspositionIsCompleteWithItsKey() {
        cryptogram.initialize("Transposition")
        cryptogram.cipher!!.readKey("3")
        cryptogram.encrypted = cryptogram.cipher!!.encrypt(cryptogram.text)
        // A transposition's completion is checked against the key given: the real key 3 passes and
        // 4 fails.
        assertTrue(cryptogram.checkCompletion("3"))
        assertFalse(cryptogram.checkCompletion("4"))
    }
}
