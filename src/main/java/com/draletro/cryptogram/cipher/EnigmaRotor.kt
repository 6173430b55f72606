package com.draletro.cryptogram.cipher

/**
 * lookup must be a permutation of A–Z. Turnover positions are 0-based letter indices, and -1 turns
 * off the second one.
 */
class EnigmaRotor(val name: String, private val lookup: String, private val turn1: Int, private val turn2: Int = -1) {
    val reverseLookup: String

    init {
        val rev = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray()
        for (i in 0 until 26) {
            // This inverts the wiring. For rotor I, lookup[0] is 'E', so reverseLookup[4] becomes
            // 'A'.
            rev[ lookup[i].code - 65 ] = (i + 65).toChar()
        }
        reverseLookup = String(rev)
    }

    // Copy
    fun copy(ringSetting: Char): EnigmaRotor {
        var turn1 = this.turn1
        var turn2 = this.turn2
        // Positions count from the wiring, a window letter less the ring setting, so ring setting
        // 'C' moves the turnovers back by 2: 16 becomes 14 and 1 wraps to 25. A negative turn2
        // stays -1.
        var startPos = ringSetting.code - 65
        turn1 -= startPos
        if (this.turn2 >= 0) {
            turn2 -= startPos
            if (turn2 < 0) {
                turn2 += 26
            }
        } else {
            turn2 = -1
        }
        if (turn1 < 0) {
            turn1 += 26
        }
        return EnigmaRotor(this.name, this.lookup, turn1, turn2)
    }

    // Mapping
    var position = 0

    fun get(input: Char, reverse: Boolean = false): Char {
        var output: Char
        var index = input.code - 65
        // The wiring turns with the rotor: a signal enters shifted by the position and leaves
        // shifted back.
        if (reverse) {
            index = reverseLookup[(index + position) % 26].code - 65 - position
            if (index < 0) {
                index += 26
            }
            output = (index + 65).toChar()
        } else {
            index += position
            if (index >= 26) {
                index -= 26
            }
            output = ((lookup[index].code - 65 - position + 26) % 26 + 65).toChar()
        }
        return output
    }

    // Progression
    fun canAdvance() = position == turn1 || position == turn2
    /**
     * Reports the turnover state from before the step. Position wraps to 0 after 25.
     */
    fun advance(): Boolean {
        val hasAdvanced = canAdvance()
        position ++
        if (position >= lookup.length) {
            position = 0
        }
        return hasAdvanced
    }
}
