package com.draletro.cryptogram.data

import org.junit.Assert.assertArrayEquals
import org.junit.Test

class CSVParserTest {
    @Test
    fun fieldsSplitOnTheDelimiterOutsideQuotes() {
        // Quotes are stripped from a field's value, and a delimiter inside them does not split the
        // field.
        assertArrayEquals(arrayOf("a", "b c", "d"), CSVParser.parse("\"a\"\tb c\t\"d\"", '"', '\t'))
        assertArrayEquals(arrayOf("one; two", "x"), CSVParser.parse("\"one; two\";x", '"', ';'))
        // A line ending in the delimiter adds no empty field.
        assertArrayEquals(arrayOf("a", "b"), CSVParser.parse("a\tb\t", '"', '\t'))
        // An empty quoted field is empty, inside the line or at its end.
        assertArrayEquals(arrayOf("a", "", "b", ""), CSVParser.parse("a\t\"\"\tb\t\"\"", '"', '\t'))
        // The fallback Quotes takes for a line that is not tab separated.
        val line = "Quote;Author;Category"
        // With no tab the whole line is one field, which is how a ';' line is told apart.
        assertArrayEquals(arrayOf(line), CSVParser.parse(line, '"', '\t'))
        assertArrayEquals(arrayOf("Quote", "Author", "Category"), CSVParser.parse(line, '"', ';'))
    }
}
