/*
 * Shared rotor templates, each holding its wiring and turnover positions, with the last three also
 * given a second turnover. Because position is mutable, copy(ringSetting) gives a rotor with its
 * own state.
 */
package com.draletro.cryptogram.cipher

val enigmaRotors = arrayOf(
    EnigmaRotor("I", "EKMFLGDQVZNTOWYHXUSPAIBRCJ", 16),
    EnigmaRotor("II", "AJDKSIRUXBLHWTMCQGZNPYFVOE", 4),
    EnigmaRotor("III", "BDFHJLCPRTXVZNYEIWGAKMUSQO", 21),
    EnigmaRotor("IV", "ESOVPZJAYQUIRHXLNFTGKDCMWB", 9),
    EnigmaRotor("V", "VZBRGITYUPSDNHLXAWMJQOFECK", 25),
    EnigmaRotor("VI", "JPGVOUMFYQBENHZRDKASXLICTW", 25, 12),
    EnigmaRotor("VII", "NZJHGRCXMYSWBOUFAIVLPEKQDT", 25, 12),
    EnigmaRotor("VIII", "FKQHTLXOCBJSPDZRAMEWNIUYGV", 25, 12),
)
