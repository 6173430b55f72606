/*
 * Base type whose defaults return text unchanged, do nothing for key and display calls, and write
 * an empty key.
 */
package com.draletro.cryptogram.cipher

open class Cipher {

	open fun decrypt(text: String): String { return text }
	open fun encrypt(text: String): String { return text }
	open fun decryptWithKey(text: String, key: String): String { return text }

	open fun show() { }

	open fun generateKey() { }
	open fun readKey(newKey: String) { }

	open fun writeKey(): String { return "" }

}
