/*
 * Splits one line into fields on a delimiter, where quoted fields may hold delimiters and
 * quoteMode 2 means inside quotes. Start and end indexes of the current field are tracked instead
 * of building strings. The field is cut out by substring when a delimiter or the end of the text
 * arrives.
 */
package com.draletro.cryptogram.data

import java.util.LinkedList

object CSVParser
{
    fun parse (text: String, textDelimiter: Char, delimiter: Char): Array<String>
    {
        var quoteMode = 0
        var dataStartAt = 0
        var dataEndAt = -1

        val result = LinkedList<String>()

        var i = 0
        val count = text.length

        while (i < count)
        {
            val ch = text[i++]

            if (ch == textDelimiter)
            {
                if (quoteMode == 0)
                {
                    // The dataStartAt == 0 test covers a quote at index 0, where i - 2 is -1 and
                    // so equals the initial dataEndAt.
                    quoteMode = 2

                    // A quote directly after a closing quote continues the same value
                    if (dataStartAt == 0 || dataEndAt != i - 2)
                        dataStartAt = i

                    continue
                }

                // Marks the closing quote's index; with doubled quotes, as in "a""b", the later
                // quote wins and the field is a""b.
                dataEndAt = i - 1

                quoteMode = 0
                continue
            }

            if (ch == delimiter)
            {
                if (quoteMode == 2)
                    continue

                // A closed quote at or past the start means the field was quoted, so trailing text
                // after the quote is cut.
                if (dataEndAt >= dataStartAt)
                {
                    val str = text.substring(dataStartAt, dataEndAt)
                    result.add(str)
                }
                else
                {
                    val str = text.substring(dataStartAt, i - 1)
                    result.add(str)
                }

                dataStartAt = i
                continue
            }
        }

        // A trailing delimiter adds no empty last field.
        if (dataStartAt < text.length)
        {
            if (dataEndAt >= dataStartAt)
            {
                val str = text.substring(dataStartAt, dataEndAt)

                result.add(str)
            }
            else
            {
                val str = text.substring(dataStartAt)
                result.add(str)
            }
        }

        return result.toTypedArray()
    }
}
