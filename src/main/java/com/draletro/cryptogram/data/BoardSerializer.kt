/*
 * Turns a cryptogram into a semicolon-separated string and back. The string holds the cipher type,
 * the key, the encrypted text, and then optional three-character undo entries. Deserializing
 * initializes the cipher from its type before the key is read into it, then replays the undo stack
 * onto the layout.
 */
package com.draletro.cryptogram.data

import com.draletro.cryptogram.Cryptogram

object BoardSerializer
{
    fun serialize (cryptogram: Cryptogram, includeUndo: Boolean = true): String
    {
        var s = cryptogram.cipherType() + ';' + cryptogram.cipher!!.writeKey() + ';' + cryptogram.encrypted + ';'
        if (includeUndo)
            // Each entry is the value, the assigned letter, and 1 or 0 for the note flag, e.g.
            // "AB1;".
            cryptogram.undoStack.forEach { s += "${it.value}${it.assigned}${if (it.isNote) "1" else "0"};" }

        return s
    }

    fun deserialize (data: String, maxColumns: Int): Cryptogram
    {
        println("Received to deserialize: $data")

        val parts = data.split(';')
        val cryptogram = Cryptogram()

        cryptogram.initialize(parts[0])
        cryptogram.cipher!!.readKey(parts[1])
        cryptogram.encrypted = parts[2]
        cryptogram.text = cryptogram.cipher!!.decrypt(parts[2])

        for (i in 3 until parts.size)
        {
            // The trailing semicolon leaves an empty last part, which is skipped here.
            if (parts[i] == "")
                continue

            if (parts[i].length < 3)
                continue

            cryptogram.undoStack.add(BoardChange(parts[i][0], parts[i][1], parts[i][2] == '1'))
        }

        // With zero columns, layout and replay are both skipped.
        if (maxColumns > 0)
        {
            cryptogram.assignCharacterPositions(maxColumns)
            cryptogram.replay()
        }

        return cryptogram
    }
}
