/*
 * Holds one puzzle: the quote, its encrypted form from the chosen cipher, and the board cells laid
 * out from the encrypted text. initialize picks the cipher and newGame makes a key and encrypts;
 * assignCharacterPositions must then build the cells before select, assign, hint and the checks
 * can act on them. Each player move is pushed as a BoardChange on undoStack. Undo pops the newest
 * change and rebuilds the board by replaying the rest from the oldest, while redo applies one
 * change again. Replayed changes go through assign with the notes mode and mistake count put back
 * after.
 */
package com.draletro.cryptogram

import com.draletro.cryptogram.cipher.CaesarCipher
import com.draletro.cryptogram.cipher.Cipher
import com.draletro.cryptogram.cipher.EnigmaCipher
import com.draletro.cryptogram.cipher.RandomSubstitution
import com.draletro.cryptogram.cipher.TranspositionCipher
import com.draletro.cryptogram.cipher.VigenereCipher
import com.draletro.cryptogram.data.BoardChange
import com.draletro.cryptogram.data.CharacterPosition
import java.util.LinkedList
import java.util.Locale

/**
 * Game state is public and changed in place, so callers read and write these fields directly.
 */
class Cryptogram {

    var cipher: Cipher? = null

    var encrypted: String = ""
    var text: String = ""
    var author: String = ""
    var category: String = ""

    var counter: Long = 0
    var rowId: Long = 0
    var mistakes: Int = 0
    var undoCount: Int = 0
    var resetCount: Int = 0

    /**
     * Cells are added in order of their index in encrypted with no gaps, so a cell's list position
     * equals its index; the moveNext scan in assign relies on this.
     */
    var assigned: MutableList<CharacterPosition> = LinkedList<CharacterPosition>()

    /**
     * Gives back the same names initialize accepts, or an empty string when no cipher is set.
     */
    fun cipherType(): String {
        return if (cipher is CaesarCipher) "Caesar"
        else if (cipher is TranspositionCipher) "Transposition"
        else if (cipher is VigenereCipher) "Vigenere"
        else if (cipher is EnigmaCipher) "Enigma"
        else if (cipher is RandomSubstitution) "Random"
        else ""
    }

    var selected: CharacterPosition? = null
    var undoStack: LinkedList<BoardChange> = LinkedList<BoardChange>()
    private var redoStack: LinkedList<BoardChange> = LinkedList<BoardChange>()

    /**
     * A null or unrecognised name falls through to RandomSubstitution, so a cipher is always set
     * afterwards.
     */
    fun initialize(name: String?) {
        println("Cryptogram.initialize($name)")
        if (name != null) {
            when (name) {
                "Caesar" -> {
                    cipher = CaesarCipher()
                    cipher?.show()
                    return
                }
                "Transposition" -> {
                    cipher = TranspositionCipher()
                    cipher?.show()
                    return
                }
                "Vigenere" -> {
                    cipher = VigenereCipher(3)
                    cipher?.show()
                    return
                }
                "Enigma" -> {
                    cipher = EnigmaCipher()
                    cipher?.show()
                    return
                }
            }
        }
        cipher = RandomSubstitution()
        cipher?.show()
    }

    /**
     * Makes a new cipher of the source's class and moves the key across through writeKey and
     * readKey. It throws if the source has no cipher or one of another class. Undo entries are
     * appended to this undo stack in the same order; cells, selection and redo history are not
     * copied.
     */
    fun copy(cryptogram: Cryptogram) {
        val c = cryptogram.cipher
        cipher = if (c!! is CaesarCipher) CaesarCipher()
        else if (c is TranspositionCipher) TranspositionCipher()
        else if (c is VigenereCipher) VigenereCipher(3)
        else if (c is EnigmaCipher) EnigmaCipher()
        else if (c is RandomSubstitution) RandomSubstitution()
        else null

        cipher!!.readKey(c.writeKey())

        encrypted = cryptogram.encrypted
        text = cryptogram.text
        author = cryptogram.author
        category = cryptogram.category
        counter = cryptogram.counter
        rowId = cryptogram.rowId
        mistakes = cryptogram.mistakes
        undoCount = cryptogram.undoCount
        resetCount = cryptogram.resetCount

        for (bc in cryptogram.undoStack) {
            undoStack.add(bc)
        }
    }

    /**
     * quote must hold the text, author and category at indexes 0 to 2. A fresh key is made for
     * every game. With no cipher, encrypted keeps its old value. Cells are not rebuilt here.
     */
    fun newGame(quote: Array<String>) {
        println("Cryptogram.newGame(\"" + quote[0] + "\", \"" + quote[1] + "\", \"" + quote[2] + "\")")
        text = quote[0]
        author = quote[1]
        category = quote[2]
        counter = 0
        rowId = 0
        mistakes = 0
        undoCount = 0
        resetCount = 0
        cipher?.let {
            it.generateKey()
            encrypted = it.encrypt(text)
        }
    }

    /**
     * A cell matches when its row equals mouseY and its column is one less than mouseX. On a miss
     * the previous selection stays.
     */
    fun select(mouseX: Int, mouseY: Int): Boolean {
        println("Cryptogram.select($mouseX, $mouseY)")
        for (c in assigned) {
            if (c.row == mouseY && c.column == mouseX - 1) {
                println("Selected: " + c.value + " " + mouseX + " " + mouseY)
                selected = c
                return true
            }
        }

        return false
    }

    fun checkCompletion(key: String = ""): Boolean {
        println("Cryptogram.checkCompletion()")
        var answer = ""

        if (cipher != null &&
            cipher is TranspositionCipher &&
            key != ""
        ) {
            answer = "" + cipher?.decryptWithKey(encrypted, key)
            return answer == text.uppercase(Locale.ROOT)
        } else {
            for (c in assigned) {
                answer += if (c.value in 'A'..'Z') c.assigned else c.value
            }
        }

        return answer == text.uppercase(Locale.ROOT)
    }

    fun isAssigned(value: Char): Boolean {
        println("Cryptogram.isAssigned($value)")
        for (c in assigned) {
            if (c.assigned == value) {
                return true
            }
        }

        return false
    }

    /**
     * Each cell takes the decrypted character at its own index. Cells past the end of the
     * decryption are logged and left unchanged.
     */
    fun assignDecrypted(key: String) {
        cipher?.let {
            val decrypted = it.decryptWithKey(encrypted, key)
            for (c in assigned) {
                if (c.index < decrypted.length) {
                    c.assigned = decrypted[c.index].uppercaseChar()
                } else {
                    println("Attempted to assign a value from ${c.index} from $decrypted.")
                }
            }
        }
    }

    /**
     * A mistake is counted when the value differs from the plaintext letter under the selected
     * cell, and this happens in notes mode too.
     */
    fun assign(value: Char) {
        println("Cryptogram.assign(" + selected?.value + " -> " + value + ')')
        selected?.let { s ->
            if (value != text[s.index].uppercaseChar()) {
                mistakes++
            }

            // Every cell with the selected cipher letter changes together. In notes mode the value
            // is toggled, up to nine notes per cell. Otherwise it becomes the answer and the notes
            // are cleared. Any other cell already holding this value is blanked, so one plaintext
            // letter maps to only one cipher letter.
            for (c in assigned) {
                if (c.value == selected?.value) {
                    if (Settings.useNotes) {
                        if (c.notes.contains(value)) {
                            c.notes.remove(value)
                        } else if (c.notes.size < 9) {
                            c.notes.add(value)
                        }
                    } else {
                        c.assigned = value

                        if (c.notes.size > 0) {
                            c.notes.clear()
                        }

                        checkCompletion()
                    }
                } else if (c.assigned == value) {
                    c.assigned = ' '
                }
            }

            // The scan starts at the current cell. In notes mode that cell may still be blank, and
            // then the selection stays where it is.
            if (Settings.moveNext) {
                // Move to the first unassigned letter from the current position onwards
                var next = s.index
                while (next < assigned.size && !(assigned[next].value in 'A'..'Z' && assigned[next].assigned == ' ')) {
                    next++
                }

                if (next < assigned.size) {
                    selected = assigned[next]
                }
            }
        }
    }

    /**
     * Records the selected cell's cipher letter with the key pressed. Any new move drops the redo
     * history; with no selection nothing is recorded.
     */
    fun addUndo(key: Char, isNote: Boolean) {
        selected?.let {
            undoStack.push(BoardChange(it.value, key, isNote))
            redoStack.clear()
        }
    }

    fun solution() {
        // Padding cells past the end of the text, as on a transposition board, get no answer.
        for (c in assigned.filter { it.index < text.length }) {
            c.assigned = text[c.index].uppercaseChar()
        }
    }

    /**
     * Fills the first letter cell that is blank or wrong with its correct letter. The change goes
     * on undoStack so it can be undone, and performAction keeps the mistake count unchanged.
     */
    fun hint() {
        for (cp in assigned) {
            if ((cp.value in 'A'..'Z') && (cp.assigned == ' ' || cp.assigned != text[cp.index].uppercaseChar())) {
                val bc = BoardChange(cp.value, text[cp.index].uppercaseChar(), false)
                undoStack.push(bc)
                performAction(bc)
                break
            }
        }
    }

    /**
     * LinkedList push adds at the head, so pop returns the newest change. The board is rebuilt
     * from scratch because an assign may also have blanked other cells, and undoing only the
     * cell's own change would not bring those back.
     */
    fun undo() {
        if (undoStack.size > 0) {
            val lastAction = undoStack.pop()
            println("Popped {" + lastAction.value + " -> " + lastAction.assigned + "} -> " + undoStack.size)
            redoStack.push(lastAction)

            replay()

            undoCount++
        }
    }

    /**
     * Applies the change to the current board with no full replay, and takes back the undo counted
     * for it.
     */
    fun redo() {
        if (redoStack.size > 0) {
            val lastAction = redoStack.pop()
            undoStack.push(lastAction)
            performAction(lastAction)

            undoCount--
        }
    }

    /**
     * Clears answers and notes for every cell sharing the selected cipher letter; with no
     * selection no cell matches.
     */
    fun clear() {
        for (c in assigned) {
            if (c.value == selected?.value) {
                c.assigned = ' '
                c.notes.clear()
            }
        }
    }

    fun reset() {
        for (c in assigned) {
            c.assigned = ' '
            c.notes.clear()
        }

        resetCount++
    }

    /**
     * reset counts one reset, and the decrement cancels it so a replay is not counted as a player
     * reset.
     */
    fun replay() {
        reset()
        resetCount--

        for (i in undoStack.size - 1 downTo 0) {
            val action = undoStack[i]
            println("Replaying $i {" + action.value + " -> " + action.assigned + "} (Note? " + action.isNote + ")")
            performAction(action)
        }
    }

    /**
     * Only the first cell with the change's cipher letter is needed, as assign updates all cells
     * sharing it. The selection is left on that cell, or wherever moveNext moves it.
     */
    private fun performAction(action: BoardChange) {
        for (cp in assigned) {
            if (cp.value == action.value) {
                selected = cp
                // The change is made in its own mode, and its mistake was counted when it was first
                // made: the player's notes setting and mistake count are put back after.
                val useNotes = Settings.useNotes
                val madeMistakes = mistakes
                Settings.useNotes = action.isNote
                assign(action.assigned)
                Settings.useNotes = useNotes
                mistakes = madeMistakes

                break
            }
        }
    }

    /**
     * Rebuilds the cells from encrypted and returns the number of lines used. Word wrapping is
     * used only when spaces are shown and a non-transposition cipher is set.
     */
    fun assignCharacterPositions(width: Int): Int {
        var line = 0
        println("Cryptogram.assignCharacterPositions($width)")
        assigned.clear()

        if (!Settings.hideSpaces && cipher != null && cipher !is TranspositionCipher) {
            var start = 0
            var end = 0
            var lastSpace = 0

            // Break lines at the last space once a line reaches the given width
            for (i in 0 until encrypted.length) {
                if (encrypted[i] == ' ') {
                    if (i - start >= width) {
                        val currentText = encrypted.substring(start, i)
                        println("$currentText -> $start - $i, $lastSpace")
                        end = if (lastSpace > start) lastSpace else i

                        if (start <= end) {
                            var column = 0
                            for (j in start..end) {
                                assigned.add(CharacterPosition(j, encrypted[j], line, column))
                                column++
                            }
                        }

                        line++
                        start = end + 1
                    }

                    lastSpace = i
                }
            }

            if (start < encrypted.length) {
                val i = encrypted.length
                if (i - start >= width) {
                    end = if (lastSpace > start) lastSpace else i - 1

                    if (start <= end) {
                        var column = 0
                        for (j in start..end) {
                            assigned.add(CharacterPosition(j, encrypted[j], line, column))
                            column++
                        }
                    }

                    line++
                    start = end + 1
                }

                var column = 0
                for (j in start until encrypted.length) {
                    assigned.add(CharacterPosition(j, encrypted[j], line, column))
                    column++
                }

                line++
            }
        } else {
            var i = 0
            while (i < encrypted.length) {
                // 0..width is inclusive, so each line holds width + 1 characters. With hide spaces
                // on a substitution board, a line's first character and then only A to Z move on a
                // column, so BoardView draws the letters run together; otherwise each character has
                // its own column.
                var column = -1
                for (j in 0..width) {
                    if (i < encrypted.length) {
                        if (j == 0 || !Settings.hideSpaces || cipher is TranspositionCipher || encrypted[i] in 'A'..'Z') column++
                        assigned.add(CharacterPosition(i, encrypted[i], line, column))
                    }
                    // i advances even past the end of the text, so the outer loop stops after a
                    // partly filled last line.
                    i++
                }

                line++
            }
        }

        return line
    }

}
