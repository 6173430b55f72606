/*
 * One undo entry: a character, its assigned letter, and a note flag.
 */
package com.draletro.cryptogram.data

class BoardChange(
    val value: Char,
    val assigned: Char,
    val isNote: Boolean
)
