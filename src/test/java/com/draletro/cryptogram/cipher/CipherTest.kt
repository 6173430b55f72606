/*
 * Unit tests of the cipher classes, with no Android needed. They cover a round trip for each
 * cipher, the key text forms that decryptWithKey accepts, Enigma's parts and fixed outputs, and
 * Utility.scramble. Each cipher is made new through a factory, so a second instance can read the
 * first one's written key and must then encrypt the same way. Output comes back upper-cased, so
 * decryptions are compared with the upper-cased plain text.
 */
package com.draletro.cryptogram.cipher

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class CipherTest {
    /**
     * Mixed case, spaces and punctuation, so the round trip also covers case and characters other
     * than letters.
     */
    private val plain = "Well begun is half done, Aristotle."

    @Test
    fun eachCipherDecryptsWhatItEncryptsAndItsWrittenKeyReadsBack() {
        // Factories rather than instances, because the copy must start as a new object of the same
        // class.
        for (make in listOf({ CaesarCipher() }, { RandomSubstitution() }, { TranspositionCipher() },
                { VigenereCipher(3) }, { EnigmaCipher() })) {
            val cipher = make()
            // generateKey picks a key at run time, so this test checks only round trips and key
            // read-back, never fixed cipher text.
            cipher.generateKey()
            val encrypted = cipher.encrypt(plain)
            assertEquals(plain.uppercase(), cipher.decrypt(encrypted))
            val copy = make()
            copy.readKey(cipher.writeKey())
            assertEquals(cipher.writeKey(), copy.writeKey())
            assertEquals(encrypted, copy.encrypt(plain))
        }
    }

    @Test
    fun decryptWithKeyTakesTheKeyCrackersFormsAndKeepsTheCiphersOwnKey() {
        val caesar = CaesarCipher()
        // Key 3 shifts each letter three places and wraps at the end: X to A, Y to B, Z to C. The
        // space and '!' stay as they are.
        caesar.readKey("3")
        assertEquals("DEF ABC!", caesar.encrypt("abc xyz!"))
        // A new cipher decrypts with the key it is given, while the original still decrypts with
        // the key it read.
        assertEquals("ABC XYZ!", CaesarCipher().decryptWithKey("DEF ABC!", "3"))
        assertEquals("ABC XYZ!", caesar.decrypt("DEF ABC!"))

        val vigenere = VigenereCipher(3)
        vigenere.readKey("BCD")
        // Every character uses up a key position, spaces too.
        assertEquals("BCDB DB", vigenere.encrypt("AAAA AA"))
        // The key cracker's form gives the Vigenere shifts as space-separated numbers, 1 2 3 for
        // BCD, with a trailing space.
        assertEquals("AAAA AA", vigenere.decryptWithKey("BCDB DB", "1 2 3 "))
        assertEquals("BCD", vigenere.writeKey())

        val transposition = TranspositionCipher()
        transposition.readKey("3")
        // Ten letters in three columns: four rows, the last two cells padded.
        assertEquals("ADGJBEH CFI ", transposition.encrypt("abcdefghij"))
        assertEquals("ABCDEFGHIJ", TranspositionCipher().decryptWithKey("ADGJBEH CFI ", "3"))
        // A wrong column count does not give back the text.
        assertNotEquals("ABCDEFGHIJ", transposition.decryptWithKey("ADGJBEH CFI ", "4"))
        // decryptWithKey left the cipher's own key at 3.
        assertEquals("3", transposition.writeKey())

        val enigma = EnigmaCipher()
        enigma.readKey("0|I II III|AAA||ABC|B")
        val encrypted = enigma.encrypt(plain)
        // The key fields that readKey separates with '|' are separated with ';' in the form
        // decryptWithKey takes, and an empty field stays empty. The next line changes one letter
        // of the fifth field, ABC to ABD, and decryption no longer matches.
        assertEquals(plain.uppercase(), EnigmaCipher().decryptWithKey(encrypted, "0;I II III;AAA;;ABC;B"))
        assertNotEquals(plain.uppercase(), enigma.decryptWithKey(encrypted, "0;I II III;AAA;;ABD;B"))
        assertEquals(plain.uppercase(), enigma.decrypt(encrypted))
    }

    @Test
    fun enigmaPartsKeepTheirWiring() {
        // Each space-separated pair swaps both ways, so AB CD maps ABCD to BADC. Rebuilding from
        // toSettings gives the same wiring for all 26 letters.
        val plugBoard = EnigmaPlugBoard.Builder.fromSettings("PlugBoard", "AB CD")
        assertEquals("BADC", "ABCD".map { plugBoard.get(it) }.joinToString(""))
        val again = EnigmaPlugBoard.Builder.fromSettings("PlugBoard", plugBoard.toSettings())
        assertEquals(('A'..'Z').map { plugBoard.get(it) }, ('A'..'Z').map { again.get(it) })
        for (reflector in enigmaReflectors) {
            // Every reflector is its own inverse and maps no letter to itself.
            assertEquals(('A'..'Z').toList(), ('A'..'Z').map { reflector.get(reflector.get(it)) })
            assertEquals(0, ('A'..'Z').count { reflector.get(it) == it })
        }

        // A plug board in the key changes the text; the machine stays symmetric.
        val enigma = EnigmaCipher()
        enigma.readKey("0|I II III|BCD|AZ QX|ABC|C")
        val encrypted = enigma.encrypt(plain)
        assertEquals(plain.uppercase(), enigma.decrypt(encrypted))
        // Decrypting with the same key minus the plug pairs does not give this cipher text, so the
        // plugs change the output.
        assertNotEquals(encrypted, EnigmaCipher().decryptWithKey(plain, "0;I II III;BCD;;ABC;C"))

        val orders = enigma.rotorCombinations(3)
        // All six orders of three rotors, in exactly this order.
        assertEquals(listOf("III II I", "II III I", "III I II", "I III II", "II I III", "I II III"), orders.toList())
        // Each of the 26 × 26 × 26 = 17576 triples of rotor positions appears once.
        assertEquals(26 * 26 * 26, enigma.rotorPositions().toSet().size)
    }

    @Test
    fun enigmaGivesTheMachinesOutput() {
        val enigma = EnigmaCipher()
        enigma.readKey("0|I II III|AAA||AAA|B")
        // Fixed output for five A's with this key.
        assertEquals("BDZGO", enigma.encrypt("AAAAA"))
        // A ring setting turns the wiring against the window letters; the turnovers stay.
        enigma.readKey("0|I II III|BBB||AAA|B")
        assertEquals("EWTYX", enigma.encrypt("AAAAA"))
        // Only the middle rotor's notch steps the left rotor, though I stands at its own turnover Q.
        enigma.readKey("0|I II III|AAA||QAV|B")
        enigma.encrypt("A")
        assertEquals(listOf(16, 1, 22), enigma.codeBook.rotors.map { it.position })
    }

    @Test
    fun scrambleKeepsAPermutation() {
        val letters = ('A'..'Z').toList().toTypedArray()
        // Arrays of three element types. Sorting afterwards must give back the original elements,
        // so scramble only reorders them.
        Utility.scramble(letters)
        assertArrayEquals(('A'..'Z').toList().toTypedArray(), letters.sortedArray())
        val numbers = (1..40).toList().toTypedArray()
        Utility.scramble(numbers)
        assertArrayEquals((1..40).toList().toTypedArray(), numbers.sortedArray())
        val words = arrayOf("one", "two", "three", "four", "five")
        Utility.scramble(words)
        assertArrayEquals(arrayOf("five", "four", "one", "three", "two"), words.sortedArray())
    }
}
