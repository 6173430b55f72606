/*
 * Turns text settings into working parts: rotor names are matched against the known rotors and
 * copied with their ring letter, the reflector is looked up by name, and plug pairs build a
 * plugboard. reset puts each rotor back at its start position. It runs once at construction and
 * again from the cipher before each message.
 */
package com.draletro.cryptogram.cipher

import java.util.LinkedList

class EnigmaCodeBook(
	var day: Int,
	rotors: String,
	val ringSettings: String,
	plugBoardSettings: String,
	val rotorPositions: String,
	reflector: String
) {

	val rotors: MutableList<EnigmaRotor> = LinkedList()
	lateinit var reflector: EnigmaPlugBoard
	var plugBoard: EnigmaPlugBoard

	init {

		// Rotor names are separated by spaces, and the name at position i takes ringSettings[i]; a
		// name that matches no known rotor adds nothing.
		rotors.split(' ').forEachIndexed { i, key ->
			enigmaRotors.forEach {
				if (it.name == key) {
					this.rotors.add(it.copy(ringSettings[i]))
				}
			}
		}

		// If no reflector name matches, the lateinit property stays unset and reading it throws.
		enigmaReflectors.forEach {
			if (it.name == reflector) {
				this.reflector = it
			}
		}

		plugBoard = EnigmaPlugBoard.Builder.fromSettings("PlugBoard", plugBoardSettings)

		reset()

	}

	fun reset() {
		// Position is the start letter minus the ring letter, mod 26: start 'C' with ring 'A'
		// gives 2, and start 'A' with ring 'C' gives (65-67+26)%26 = 24.
		rotors.indices.forEach { i ->
			rotors[i].position = (rotorPositions[i].code - ringSettings[i].code + 26) % 26
		}
	}

}
