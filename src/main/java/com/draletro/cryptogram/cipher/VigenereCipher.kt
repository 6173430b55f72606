/*
 * Vigenere shift with a fixed key length. Each character position i uses key[i % length], so
 * punctuation and spaces also use up key entries even though they pass through unchanged. readKey
 * and writeKey map shifts 0-25 to the letters A-Z, while decryptWithKey takes space-separated
 * numbers and restores the stored key afterwards.
 */
package com.draletro.cryptogram.cipher

class VigenereCipher(private val length: Int) : Cipher() {
    // Key
    private var key = IntArray(length)
    override fun generateKey() {
        for (i in 0 until length) {
            key[i] = (0..25).random()
        }
    }
    override fun readKey(newKey: String) {
        for (i in key.indices) {
            key[i] = (newKey[i].code - 65)
        }
    }
    override fun writeKey(): String {
        var out = ""
        for (i in key.indices) {
            out += (key[i] + 65).toChar()
        }
        return out
    }

    // Encrypt
    override fun encrypt(text: String): String {
        var out = ""
        for (i in text.indices) {
            val ch = text[i].toString().uppercase()[0]
            out += if (ch in 'A'..'Z') {
                // Wraps past Z. For example, 'Y' with shift 3 gives 24 + 3 = 27, which becomes 1,
                // 'B'.
                var c = ch.code - 65 + key[i % length]
                if (c >= 26) {
                    c -= 26
                }
                (c + 65).toChar()
            } else {
                ch
            }
        }
        return out
    }

    // Decrypt
    override fun decryptWithKey(text: String, key: String): String {
        val originalKey = this.key.copyOf()
        // Numbers beyond the key length are ignored, and missing ones leave the stored shifts in
        // place for that call.
        val splitKey = key.split(' ')
        for (i in splitKey.indices) {
            if (i < this.key.size) {
                this.key[i] = (splitKey[i].toInt())
            }
        }
        val out = this.decrypt(text)
        // Puts back the copy taken before the temporary key overwrote the array in place.
        this.key = originalKey
        return out
    }
    override fun decrypt(text: String): String {
        var out = ""
        for (i in text.indices) {
            val ch = text[i].toString().uppercase()[0]
            out += if (ch in 'A'..'Z') {
                // Wraps below A. For example, 'B' with shift 3 gives -2, which becomes 24, 'Y'.
                var c = ch.code - 65 - key[i % length]
                if (c < 0) {
                    c += 26
                }
                (c + 65).toChar()
            } else {
                ch
            }
        }
        return out
    }
}
