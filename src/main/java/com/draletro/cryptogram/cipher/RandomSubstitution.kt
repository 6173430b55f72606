/*
 * Substitutes each letter through a 26-entry key array. Encrypt indexes the key by the plaintext
 * letter, and decrypt searches the key for the ciphertext letter and turns its index back into a
 * letter. Input is uppercased first and characters outside A-Z pass through unchanged. generateKey
 * shuffles the array in place.
 */
package com.draletro.cryptogram.cipher

class RandomSubstitution : Cipher() {
    // Key
    private var key = arrayOf('A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z')
    override fun generateKey() {
        Utility.scramble(key)
    }
    override fun readKey(newKey: String) {
        // A string of any other length is ignored, so the current key stays as it was.
        if (newKey.length == 26) {
            for (i in key.indices) {
                key[i] = newKey[i]
            }
        }
    }
    override fun writeKey(): String {
        var out = ""
        for (c in key) {
            out += c
        }
        return out
    }

    // Helper
    private fun keyIndex(ch: Char): Int {
        // Linear search that returns the first slot holding ch, so decrypt undoes encrypt as long
        // as each letter appears in the key once.
        for (i in key.indices) {
            if (ch == key[i]) {
                return i
            }
        }
        return -1
    }

    // Encrypt
    override fun encrypt(text: String): String {
        var out = ""
        for (i in text.indices) {
            val ch = text[i].toString().uppercase()[0]
            // The plaintext letter picks the slot: 'C' reads key[2].
            out += if (ch in 'A'..'Z') {
                key[ch.code - 65]
            } else {
                ch
            }
        }
        return out
    }

    // Decrypt
    override fun decrypt(text: String): String {
        var out = ""
        for (i in text.indices) {
            val ch = text[i].toString().uppercase()[0]
            out += if (ch in 'A'..'Z') {
                (keyIndex(ch) + 65).toChar()
            } else {
                ch
            }
        }
        return out
    }

    override fun show() {
        var keyString = ""
        for (i in 0 until 26) {
            keyString += key[i]
        }
        println("Random Substitution:")
        println("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
        println(keyString)
    }
}
