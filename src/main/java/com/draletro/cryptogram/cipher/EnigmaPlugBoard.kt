/*
 * Holds a 26-letter substitution table used for both plugboards and reflectors, built from
 * space-separated letter pairs and turned back into such pairs. fromSettings stores each pair both
 * ways, so the tables it builds are their own inverse.
 */
package com.draletro.cryptogram.cipher

class EnigmaPlugBoard(
	val name: String,
	private val lookup: String
	) {

	fun get(input: Char): Char {
		// Lowercase letters are looked up as uppercase, and anything outside A–Z is returned
		// unchanged.
		val index = input.uppercaseChar().code - 65
		return if (index in 0..25) lookup[index] else input
	}

	fun toSettings(): String {
		var settings = ""
		var char = 'A'
		while (char in 'A'..'Z') {
			val reverse = lookup[char.code - 65]
			// Each pair is written once, from its earlier letter: A↔Y yields 'AY ' at A and is
			// skipped at Y because 'AY' is already present.
			if (char != reverse && settings.indexOf("$reverse$char") < 0) settings += "$char$reverse "
			char++
		}
		return settings
	}

	object Builder {

		fun fromSettings(name: String, plugBoardSettings: String): EnigmaPlugBoard {
			val plugBoard = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
			// Starts from the identity table and expects uppercase letters; tokens shorter than
			// two characters, such as the empty one after a trailing space, are ignored.
			plugBoardSettings.split(' ').forEach {
				if (it.length > 1) {
					// For example, 'AY' sets index 0 to 'Y' and index 24 to 'A'.
					plugBoard[it[0].code - 65] = it[1]
					plugBoard[it[1].code - 65] = it[0]
				}
			}
			return EnigmaPlugBoard(name, String(plugBoard))
		}

	}

}
