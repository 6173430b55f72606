/*
 * Shifts the letters A–Z forward by a key from 0 to 25 to encrypt, wrapping past Z, and shifts
 * them back to decrypt; digits, spaces and punctuation pass through and letters come out
 * uppercase. The key is one Int field kept between calls: generateKey or readKey set it and
 * writeKey prints it in decimal. decryptWithKey swaps in a temporary key for one decrypt and then
 * restores the old one.
 */
package com.draletro.cryptogram.cipher

class CaesarCipher : Cipher() {

	private var key: Int = 0

	override fun generateKey() {
		// The range is inclusive, so there are 26 possible keys, and key 0 leaves text unchanged.
		key = (0..25).random()
	}

	override fun readKey(newKey: String) {
		// Throws NumberFormatException for non-numeric input; the wrap logic below assumes the
		// parsed value lies in 0..25.
		key = newKey.toInt()
	}

	override fun writeKey(): String { return key.toString() }

	override fun encrypt(text: String): String {
		var encryptedText = ""
		var encryptedChar: Int

		text.forEach {
			// Uppercasing first means lowercase input is shifted too and comes back uppercase.
			val char = it.toString().uppercase()
			if (char[0] in 'A'..'Z') {
				// One subtraction of 26 is enough for keys 0..25; with key 3, 'Y' gives 24+3=27,
				// wraps to 1 and is written as 'B'.
				encryptedChar = if ((char[0].code - 65 + key) < 26) {
					char[0].code - 65 + key
				} else {
					char[0].code - 65 + key - 26
				}
				encryptedText += (encryptedChar + 65).toChar()
			} else {
				encryptedText += char[0]
			}
		}

		return encryptedText

	}

	override fun decryptWithKey(text: String, key: String): String {
		// The field is saved and restored so the temporary key does not replace the cipher's own
		// key.
		val save = this.key
		this.key = key.toInt()

		val decryptedText = decrypt(text)

		this.key = save

		return decryptedText
	}

	override fun decrypt(text: String): String {
		var decryptedText = ""
		var decryptedChar: Int

		text.forEach {
			val char = it.toString().uppercase()
			if (char[0] in 'A'..'Z') {
				// This mirrors encrypt: with key 3, 'B' gives 1-3=-2, plus 26 is 24, written as
				// 'Y'.
				decryptedChar = if ((char[0].code - 65 - key) < 0) {
					char[0].code - 65 - key + 26
				} else {
					char[0].code - 65 - key
				}
				decryptedText += (decryptedChar + 65).toChar()
			} else {
				decryptedText += char[0]
			}
		}

		return decryptedText
	}

	/**
	 * Prints the plain alphabet above its shifted image; with key 3 the second row starts at 'D'.
	 */
	override fun show() {
		val alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
		var encryptedAlphabet = ""
		var encryptedChar: Int

		for (i in alphabet.indices) {
			encryptedChar = if ((i + key) < 26) {
				i + key
			} else {
				i + key - 26
			}
			encryptedAlphabet += (encryptedChar + 65).toChar()
		}

		println("Caesar's Cipher:")
		println(alphabet)
		println("$encryptedAlphabet ($key)")
	}

}
