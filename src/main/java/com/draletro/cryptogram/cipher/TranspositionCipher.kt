/*
 * Columnar transposition whose key is just the column count. Encrypt writes the text row by row
 * into a grid of that width, reads it out column by column, and pads the last row with spaces.
 * Decrypt reads the grid the other way and trims the result. decryptWithKey swaps in a column
 * count for one call and then restores the stored one.
 */
package com.draletro.cryptogram.cipher

class TranspositionCipher : Cipher() {
    // Key
    private var columns = 1
    override fun generateKey() {
        columns = (2..25).random()
    }
    override fun readKey(newKey: String) {
        columns = newKey.toInt()
    }
    override fun writeKey(): String {
        return columns.toString()
    }

    // Encrypt
    override fun encrypt(text: String): String {
        // Ceiling division. For example, 10 characters over 4 columns give 3 rows, so encrypt
        // emits 12 characters, the last slot of columns 2 and 3 being spaces.
        val rows = text.length / columns + if (text.length % columns > 0) 1 else 0
        var out = ""
        for (c in 0 until columns) {
            for (r in 0 until rows) {
                val index = r * columns + c
                out += if (index >= text.length) {
                    ' '
                } else {
                    text[index].uppercaseChar()
                }
            }
        }
        return out
    }

    // Decrypt
    override fun decryptWithKey(text: String, key: String): String {
        val originalKey = columns
        // The shared field is overwritten because decrypt reads columns, and it is set back once
        // decrypt returns.
        columns = key.toInt()
        val out = this.decrypt(text)
        columns = originalKey
        return out
    }
    override fun decrypt(text: String): String {
        val rows = text.length / columns + if (text.length % columns > 0) 1 else 0
        var out = ""
        for (r in 0 until rows) {
            for (c in 0 until columns) {
                val index = c * rows + r
                out += if (index >= text.length) {
                    ' '
                } else {
                    text[index]
                }
            }
        }
        // Trimming removes the grid padding, along with any leading or trailing spaces the
        // plaintext had.
        return out.trim()
    }

    override fun show() {
        println("Transposition @ ${this.columns}")
    }
}
