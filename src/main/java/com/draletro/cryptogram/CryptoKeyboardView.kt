package com.draletro.cryptogram

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SoundEffectConstants
import android.view.View

/*
    What I'm going for:

       Q W E R T Y U I O P
        A S D F G H J K L
         Z X C V B N M
 */
class CryptoKeyboardView : View {
    private var paint: TextPaint
    private var xStep = 0f
    private var yStep = 0f

    constructor(context: Context) : super(context) {
        paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.BLACK
        initialize()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.CENTER
        paint.color = Color.BLACK
        initialize()
    }

    private fun initialize() {
        setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {

                // Figure out what row you are in.
                // Figure out what column you are in.
                //
                // There's a little adjustment for the first row because of the half spaces.
                // A little bit of special logic can handle this.
                //

                val row = (motionEvent.y - paint.textSize / 2) / yStep
                // The top row is drawn half a step further left than the row index would suggest,
                // so the touch point is shifted to match. With a 100 px step, x from 50 to 150
                // gives column 0, which is Q, centred at 100.
                val column = (motionEvent.x -
                        if (row.toInt() == 0) xStep / 2.0f else 0.0f) / xStep


                // Figure out what letter was touched.
                // Make sure that a valid row/column was touched.
                //
                val letter = when (row.toInt()) {
                    // Each row starts one column further in than the row above, so column ranges
                    // outside a row's letters give ' ', which means nothing was hit.
                    0 -> if (column.toInt() in 0..9) "QWERTYUIOP"[column.toInt()] else ' '
                    1 -> if (column.toInt() in 1..9) "ASDFGHJKL"[column.toInt() - 1] else ' '
                    2 -> if (column.toInt() in 2..8) "ZXCVBNM"[column.toInt() - 2] else ' '
                    else -> ' '
                }

                // If a letter was touched, then assign the letter.
                //
                if (letter != ' ') {
                    performClick()
                    playSoundEffect(SoundEffectConstants.CLICK)
                    invalidate()
                    (context as GameActivity).assign(letter)
                }
            }
            true
        }
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        println("CryptoKeyboardView.onMeasure() -> " + width + " " + height)
    }

    override fun onDraw(canvas: Canvas?) {
        // Grid of 11 columns and 4 rows (x and y)
        println("CryptoKeyboardView.onDraw() -> " + width + " " + height)
        // The step sizes are recomputed on every draw from the current size. Touch handling relies
        // on these values, so a touch before the first draw divides by zero.
        xStep = width / 11f
        yStep = height / 4f
        paint.textSize = yStep * 0.8f
        // The y value is a baseline, so the top row's letters sit centred around one yStep from
        // the top.
        var y = yStep + paint.textSize / 2
        var x = xStep

        for (c in "QWERTYUIOP") {
            // Letters that are already used in the answer are greyed out, but touching them still
            // assigns them.
            if (Settings.disableLetters) {
                paint.color = if ( (context as GameActivity).cryptogram.isAssigned(c) ) {
                    Color.GRAY
                } else {
                    Color.BLACK
                }
            }
            else {
                paint.color = Color.BLACK
            }
            canvas?.drawText(
                c.toString(), x,
                y, paint
            )
            x += xStep
        }
        x = xStep * 1.5f
        y += yStep
        for (c in "ASDFGHJKL") {
            if (Settings.disableLetters) {
                paint.color = if ( (context as GameActivity).cryptogram.isAssigned(c) ) {
                    Color.GRAY
                } else {
                    Color.BLACK
                }
            }
            else {
                paint.color = Color.BLACK
            }
            canvas?.drawText(
                c.toString(), x,
                y, paint
            )
            x += xStep
        }
        x = xStep * 2.5f
        y += yStep
        for (c in "ZXCVBNM") {
            if (Settings.disableLetters) {
                paint.color = if ( (context as GameActivity).cryptogram.isAssigned(c) ) {
                    Color.GRAY
                } else {
                    Color.BLACK
                }
            }
            else {
                paint.color = Color.BLACK
            }
            canvas?.drawText(
                c.toString(), x,
                y, paint
            )
            x += xStep
        }
    }
}
