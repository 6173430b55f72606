/*
 * Builds a horizontal row of number pickers that lets the player choose a cipher key for a
 * cryptogram, with one layout for each cipher type reported by cipherType(). Each picker change
 * builds a key string, passes it to cryptogram.assignDecrypted and asks the hosting GameActivity
 * to refresh, so the view must be created with a GameActivity context. For Enigma, a tappable
 * panel runs a brute-force key search on a background thread and posts the found key back to the
 * pickers. Every layout ends with a submit button that either completes the game or shows a retry
 * dialog.
 */
package com.draletro.cryptogram

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.draletro.cryptogram.cipher.EnigmaCipher
import com.draletro.cryptogram.cipher.TranspositionCipher

class KeyCrackerView : LinearLayout {
    /**
     * This default is kept by the first two constructors, which add no child views; only the
     * Cryptogram constructor builds any controls.
     */
    private var cryptogram: Cryptogram = Cryptogram()
    /**
     * These are the labels shown for picker values 0..25, so value n shows the nth letter while
     * the picker's value stays a number.
     */
    private val pickerValues = arrayOf(
        "A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z"
    )
    /**
     * Only the transposition picker sets this, and the submit button reads it.
     */
    private var chosenKey = ""

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, cryptogram: Cryptogram) : super(context) {
        this.cryptogram = cryptogram
        orientation = LinearLayout.HORIZONTAL
        this.gravity = Gravity.CENTER
        // Any type outside the four handled names throws, so this view cannot be built for other
        // ciphers.
        val type = cryptogram.cipherType()
        println(type)
        when (type) {
            "Caesar" -> loadCaesarCipher()
            "Vigenere" -> loadVigenereCipher()
            "Enigma" -> loadEnigmaCipher()
            "Transposition" -> loadTranspositionCipher()
            else -> throw Exception("Don't use KeyCrackerView with a RandomSubstitution cipher.")
        }
    }

    private fun loadCaesarCipher() {
        println("Setting up a Caesar Cipher")

        // The key is the picker value as a decimal string, so a picker showing "D" gives the key
        // "3".
        val picker = NumberPicker(context)
        picker.minValue = 0
        picker.maxValue = 25
        picker.displayedValues = pickerValues
        picker.setOnValueChangedListener { _, _, newVal ->
            cryptogram.assignDecrypted(newVal.toString())
            (picker.context as GameActivity).refresh()
        }
        addView(picker)
        addSubmitButton()
    }

    private fun loadVigenereCipher() {
        println("Setting up a Vigenere Cipher")

        // Each key number is followed by a space, so pickers showing B, A and D give the key "1 0
        // 3 ".
        val pickers = arrayOf(NumberPicker(context), NumberPicker(context), NumberPicker(context))
        for (picker in pickers) {
            picker.minValue = 0
            picker.maxValue = 25
            picker.displayedValues = pickerValues
            // Every listener rebuilds the key from all three pickers, so the key matches the
            // current state whichever picker moved.
            picker.setOnValueChangedListener { _, _, _ ->
                var key = ""
                for (p in pickers) {
                    key += "${p.value} "
                }
                println("Using key: $key")
                cryptogram.assignDecrypted(key)
                (context as GameActivity).refresh()
            }
            addView(picker)
        }
        addSubmitButton()
    }

    private fun loadEnigmaCipher() {
        println("Setting up a Enigma Cipher")

        val cipher = cryptogram.cipher as EnigmaCipher
        // The same array labels the first picker and supplies the key text, so that picker's value
        // is an index into it.
        val rotors = cipher.rotorCombinations(3)

        val pickers = arrayOf(
            NumberPicker(context),
            NumberPicker(context),
            NumberPicker(context),
            NumberPicker(context)
        )
        for (i in pickers.indices) {
            val picker = pickers[i]
            // The first picker chooses a rotor combination, and the other three choose a start
            // letter each.
            if (i == 0) {
                picker.minValue = 0
                picker.maxValue = rotors.size - 1
                picker.displayedValues = rotors
            } else {
                picker.minValue = 0
                picker.maxValue = 25
                picker.displayedValues = pickerValues
            }
            // Adding 65 maps 0..25 to 'A'..'Z', so values 2, 0, 1 and 25 give "0;" + rotors[2] +
            // ";AAA;;ABZ;B".
            picker.setOnValueChangedListener { _, _, _ ->
                val key = "0;" + rotors[pickers[0].value] +
                        ";AAA;;" + (pickers[1].value + 65).toChar() +
                        (pickers[2].value + 65).toChar() +
                        (pickers[3].value + 65).toChar() + ";B"
                println("Using key: $key")
                cryptogram.assignDecrypted(key)
                (context as GameActivity).refresh()
            }
            addView(picker)
        }

        val progress = ProgressBar(context)
        progress.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        progress.visibility = View.INVISIBLE
        val bombe = FrameLayout(context)
        // The panel is 96 dp tall, converted to pixels with the screen density.
        bombe.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, (96 * bombe.resources.displayMetrics.density).toInt())
            .apply { gravity = Gravity.CENTER_VERTICAL }
        // The search runs on its own thread, with its own cipher so the game's key stays put, and
        // hands the key it finds back to the UI thread, so the progress bar shows while it works.
        bombe.setOnClickListener {
            println("Running Bombe to find rotor selections.")
            progress.visibility = View.VISIBLE
            // The search tries rotors.size × 26³ keys; with 6 rotor combinations that is 105,456
            // decryptions.
            Thread {
                // The search uses its own cipher instance rather than cryptogram.cipher.
                val search = EnigmaCipher()
                val cryptoText = cryptogram.text.uppercase()
                var i = 0
                // Try every rotor order and start position until the decryption matches the plain text.
                outer@ for (r in rotors.indices) {
                    for (one in 'A'..'Z') {
                        for (two in 'A'..'Z') {
                            for (three in 'A'..'Z') {
                                i += 1
                                val key = "0;" + rotors[r] + ";AAA;;$one$two$three;B"
                                val decryptedText =
                                    search.decryptWithKey(cryptogram.encrypted, key)

                                if (decryptedText == cryptoText) {
                                    println("Found key: $key")
                                    // Views may only be touched on the UI thread, so the result is
                                    // posted. Setting NumberPicker.value in code does not call the
                                    // change listener, which is why the key is assigned explicitly
                                    // here.
                                    bombe.post {
                                        pickers[0].value = r
                                        pickers[1].value = one - 'A'
                                        pickers[2].value = two - 'A'
                                        pickers[3].value = three - 'A'
                                        cryptogram.assignDecrypted(key)
                                        (bombe.context as GameActivity).refresh()
                                        bombe.invalidate()
                                    }
                                    // The search stops at the first matching key, and i holds how
                                    // many keys were tried.
                                    break@outer
                                }
                            }
                        }
                    }
                }
                // This runs whether or not a key was found, so the spinner is always hidden when
                // the search ends.
                bombe.post { progress.visibility = View.INVISIBLE }
                println("Completed all $i iterations.")
            }.start()
        }
        val img = ImageView(context)
        img.layoutParams = FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        img.setImageResource(R.drawable.ic_baseline_psychology_24)
        bombe.addView(img)
        val txt = TextView(context)
        txt.text = txt.context.getString(R.string.bombe)
        txt.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        bombe.addView(txt)
        // The progress bar is added last, so the FrameLayout draws it on top of the image and
        // label.
        bombe.addView(progress)
        addView(bombe)

        addSubmitButton()
    }

    private fun loadTranspositionCipher() {
        println("Setting up a Transposition Cipher")

        val picker = NumberPicker(context)
        // Transposition keys range from 2 to 25, and with no displayedValues the numbers
        // themselves are shown.
        picker.minValue = 2
        picker.maxValue = 25
        picker.setOnValueChangedListener { _, _, newVal ->
            chosenKey = newVal.toString()
            cryptogram.assignDecrypted(newVal.toString())
            (picker.context as GameActivity).refresh()
        }
        addView(picker)
        addSubmitButton()
    }

    private fun addSubmitButton() {
        val submitButton = Button(context)
        submitButton.setText(R.string.submitButton)
        submitButton.gravity = Gravity.CENTER_VERTICAL
        submitButton.setOnClickListener {
            // For a transposition cipher, completion is checked with chosenKey first; if that
            // check fails, control falls through to the plain checkCompletion() used by the other
            // ciphers.
            if (cryptogram.cipher != null && cryptogram.cipher is TranspositionCipher &&
                cryptogram.checkCompletion(chosenKey)
            ) {
                (submitButton.context as GameActivity).gameComplete()
            } else if (cryptogram.checkCompletion()) {
                (submitButton.context as GameActivity).gameComplete()
            } else {
                // Any other result shows a dialog whose OK button only dismisses it.
                AlertDialog.Builder(submitButton.context)
                    .setTitle("Try Again")
                    .setMessage("The solution is incorrect.")
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(android.R.string.ok, null)
                    .show()
            }
        }
        // The button is added after the pickers, so it sits at the right end of the row.
        addView(submitButton)
    }
}
