/*
 * Runs an Enigma-style rotor cipher whose whole setup lives in one EnigmaCodeBook field.
 * generateKey, readKey and decryptWithKey replace that code book. encrypt resets the rotors to
 * their start positions, then for each letter steps the rotors and passes the letter through
 * plugboard, rotors, reflector, rotors in reverse and plugboard again. Because that path is
 * reciprocal and every call starts from the same positions, decrypt simply runs encrypt. The
 * helpers list rotor orders and starting positions by counting through indices like an odometer.
 */
package com.draletro.cryptogram.cipher

import java.util.LinkedList

class EnigmaCipher : Cipher() {

	/**
	 * Starts as the first predefined code book until a key method replaces it.
	 */
	var codeBook = enigmaCodeBooks[0]

	override fun generateKey() {
		val rotors = rotorCombinations(3).random()
		val position = ('A'..'Z').random() + "" + ('A'..'Z').random() + "" + ('A'..'Z').random()
		println("Using key: 0;$rotors$position")
		// The random key uses day 0, ring settings AAA, no plug pairs and reflector B.
		codeBook = EnigmaCodeBook(0, rotors, "AAA", "", position, "B")
	}

	override fun readKey(newKey: String) {
		val keys = newKey.split('|')
		// With fewer than six '|'-separated fields it falls back to the default code book rather
		// than failing.
		if (keys.size >= 6) {
			codeBook = EnigmaCodeBook(
				keys[0].toInt(),
				keys[1],
				keys[2],
				keys[3],
				keys[4],
				keys[5]
			)
		} else {
			codeBook = enigmaCodeBooks[0]
		}
	}

	override fun writeKey(): String {
		// Produces day|rotor names|ring settings|plug pairs|positions|reflector, the layout
		// readKey splits on '|'; the rotor and plug fields end with a trailing space.
		var key = codeBook.day.toString() + "|"
		codeBook.rotors.forEach { rotor ->
			key += rotor.name + " "
		}
		key += "|" + codeBook.ringSettings + "|" + codeBook.plugBoard.toSettings() + "|" + codeBook.rotorPositions + "|" + codeBook.reflector.name
		println(key)
		return key
	}

	override fun encrypt(text: String): String {

		// Resetting first makes each call start from the code book positions, which is what lets
		// decrypt reproduce the same rotor sequence.
		codeBook.reset()

		var encryptedText = ""

		text.uppercase().forEach { char ->
			if (char in 'A'..'Z') {

				// Rotors step before the letter is enciphered. The rightmost rotor (index 2) steps
				// on every letter and carries to the middle one when advance returns true, and the
				// middle one carries to the left in the same way.
				if (codeBook.rotors[2].advance()) {
					if (codeBook.rotors[1].advance()) {
						codeBook.rotors[0].advance()
					}
				} else {
					// With no carry, the middle rotor still steps when canAdvance says so, and it
					// then moves the left rotor too if its own advance returns true or the left
					// one can advance.
					if (codeBook.rotors[1].canAdvance()) {
						if (codeBook.rotors[1].advance() || codeBook.rotors[0].canAdvance()) {
							codeBook.rotors[0].advance()
						}
					}
				}

				// The forward path runs right to left (index 2 to 0), the reflector sends the
				// letter back, and the reverse flag uses each rotor's inverse mapping on the way
				// out.
				val c1 = codeBook.plugBoard.get(char)
				val c2 = codeBook.rotors[2].get(c1)
				val c3 = codeBook.rotors[1].get(c2)
				val c4 = codeBook.rotors[0].get(c3)
				val c5 = codeBook.reflector.get(c4)
				val c6 = codeBook.rotors[0].get(c5, true)
				val c7 = codeBook.rotors[1].get(c6, true)
				val c8 = codeBook.rotors[2].get(c7, true)
				val c9 = codeBook.plugBoard.get(c8)

				encryptedText += c9

			} else {
				encryptedText += char
			}
		}

		return encryptedText

	}

	override fun decryptWithKey(text: String, key: String): String {
		val save = codeBook
		// Expects six ';'-separated fields in code book constructor order; with fewer, the list
		// lookup throws an index exception.
		val keys = key.split(';')
		codeBook = EnigmaCodeBook(
			keys[0].toInt(),
			keys[1],
			keys[2],
			keys[3],
			keys[4],
			keys[5]
		)
		val decryptedText = decrypt(text)
		// The previous code book is restored so the cipher's own key survives the call.
		this.codeBook = save
		return decryptedText
	}

	override fun decrypt(text: String): String { // Enigma Cipher is symmetrical
		return encrypt(text)
	}

	fun bombe(text: String): String {

		val rotorCombinations = rotorCombinations(5)
		val startingPositions = rotorPositions()

		rotorCombinations.forEach { rotorCombination ->
			startingPositions.forEach { startingPosition ->
				startingPositions.forEach { rotorPositions ->
					codeBook = EnigmaCodeBook(0, rotorCombination, startingPosition, "", rotorPositions, "")
				}
			}
		}

		return text

	}

	fun rotorCombinations(rotorCount: Int): Array<String> {
		val list = LinkedList<String>()
		var i = 0
		var j = 0
		var k = 0
		while (k < rotorCount) {
			// Counts i fastest, then j, then k, over all index triples below rotorCount and keeps
			// only those with three distinct rotors, so 3 gives 6 orders and 5 gives 60.
			if (i != j && k != i && k != j) {
				list.add(enigmaRotors[i].name + " " + enigmaRotors[j].name + " " + enigmaRotors[k].name)
			}
			if (i++ >= rotorCount - 1) {
				i = 0
				if (j++ >= rotorCount - 1) {
					j = 0
					k++
				}
			}
		}
		return list.toTypedArray()
	}

	fun rotorPositions(): Array<String> {
		val list = LinkedList<String>()
		var i = 0
		var j = 0
		var k = 0
		while (k < 26) {
			// The first letter varies fastest: AAA, BAA, ..., ZAA, ABA, ending at ZZZ, which makes
			// 17576 positions.
			list.add((i + 65).toChar() + "" + (j + 65).toChar() + "" + (k + 65).toChar())
			if (i++ >= 25) {
				i = 0
				if (j++ >= 25) {
					j = 0
					k++
				}
			}
		}
		return list.toTypedArray()
	}

}
