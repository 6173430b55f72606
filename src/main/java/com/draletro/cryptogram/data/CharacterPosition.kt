/*
 * One character cell on the board: grid row, column, guessed letter and notes.
 */
package com.draletro.cryptogram.data

import java.util.LinkedList

class CharacterPosition(val index: Int, val value: Char, val row: Int, val column: Int, var assigned: Char = ' ')
{
    val notes: MutableList<Char> = LinkedList<Char>()
}
