/*
 * Round-trips a Vigenere board through BoardSerializer and checks both the text form and what
 * deserialize rebuilds, including the undo stack. moves writes each undo entry as the cell's
 * letter, the assigned letter and the note flag, so two boards can be compared move by move, in
 * order.
 */
package com.draletro.cryptogram.data

import com.draletro.cryptogram.Cryptogram
import com.draletro.cryptogram.Settings
import org.junit.Assert.assertEquals
import org.junit.Test

class BoardSerializerTest {
    private fun moves(cryptogram: Cryptogram) = cryptogram.undoStack.map { "${it.value}${it.assigned}${it.isNote}" }

    @Test
    fun aBoardComesBackWithItsCipherTextAndMovesInOrder() {
        // Notes are off, yet the move added with isNote true still loads back as a note on its
        // cell.
        Settings.useNotes = false
        val board = Cryptogram()
        board.initialize("Vigenere")
        board.cipher!!.readKey("BCD")
        board.text = "ab ba."
        board.encrypted = board.cipher!!.encrypt(board.text)
        board.assignCharacterPositions(40)
        board.select(1, 0)
        board.addUndo('A', false)
        board.select(2, 0)
        board.addUndo('B', true)

        val data = BoardSerializer.serialize(board)
        // Fields are separated by ';': cipher, key and cipher text, then one entry per move made
        // of the cell letter, the assigned letter, and 1 or 0 for a note.
        assertEquals("Vigenere;BCD;BD CC.;DB1;BA0;", data)
        val loaded = BoardSerializer.deserialize(data, 40)
        assertEquals("Vigenere", loaded.cipherType())
        assertEquals("BCD", loaded.cipher!!.writeKey())
        assertEquals(board.encrypted, loaded.encrypted)
        assertEquals("AB BA.", loaded.text)
        assertEquals(moves(board), moves(loaded))
        assertEquals('A', loaded.assigned[0].assigned)
        assertEquals(listOf('B'), loaded.assigned[1].notes)

        // Entries too short to hold a move are skipped.
        assertEquals(listOf("BAfalse"), moves(BoardSerializer.deserialize("Caesar;1;BC;BA0;X;;", 0)))
    }
}
