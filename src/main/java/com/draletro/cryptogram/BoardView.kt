/*
 * Draws a cryptogram puzzle as a grid of cells and lets the player pick a cell by touch. onMeasure
 * must run before drawing or touching. It sets the cell sizes xStep and yStep, has the Cryptogram
 * lay its characters out in the columns that fit, and replays any recorded moves. onDraw then
 * walks the laid-out characters row by row, drawing each guess or pencil notes above a line and
 * the cipher letter below it. Only the constructor that takes a Cryptogram installs the touch
 * handler, which turns a tap into a column and row and passes them to Cryptogram.select.
 */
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

import com.draletro.cryptogram.cipher.TranspositionCipher

import kotlin.math.min

class BoardView : View {
    /**
     * Main paint at 24 scaled pixels; onDraw switches its alignment to right for the author line
     * and sets it back at the end.
     */
    private val paint: TextPaint
    /**
     * Small blue paint, a third of the main size, used only for the pencil notes drawn in an empty
     * cell.
     */
    private val notePaint: TextPaint
    private var maxColumns = 0
    private var maxRows = 0
    private var xStep = 0f
    /**
     * Row height is 2.2 text sizes plus 16 px, so one row holds the guess, the answer line and the
     * cipher letter beneath it.
     */
    private var yStep = 0f
    private var cryptogram: Cryptogram

    /**
     * The first two constructors start with an empty Cryptogram and register no touch handler, so
     * a board built through them cannot be tapped.
     */
    constructor(context: Context) : super(context) {
        paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 24.0f * resources.displayMetrics.scaledDensity
        paint.color = Color.BLACK
        notePaint = TextPaint()
        notePaint.flags = Paint.ANTI_ALIAS_FLAG
        notePaint.textAlign = Paint.Align.CENTER
        notePaint.textSize = 8.0f * resources.displayMetrics.scaledDensity
        notePaint.color = Color.BLUE
        cryptogram = Cryptogram()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(
        context,
        attributeSet
    ) {
        paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 24.0f * resources.displayMetrics.scaledDensity
        paint.color = Color.BLACK
        notePaint = TextPaint()
        notePaint.flags = Paint.ANTI_ALIAS_FLAG
        notePaint.textAlign = Paint.Align.CENTER
        notePaint.textSize = 8.0f * resources.displayMetrics.scaledDensity
        notePaint.color = Color.BLUE
        cryptogram = Cryptogram()
    }

    constructor(context: Context, cryptogram: Cryptogram) : super(context) {
        paint = TextPaint()
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = 24.0f * resources.displayMetrics.scaledDensity
        paint.color = Color.BLACK
        notePaint = TextPaint()
        notePaint.flags = Paint.ANTI_ALIAS_FLAG
        notePaint.textAlign = Paint.Align.CENTER
        notePaint.textSize = 8.0f * resources.displayMetrics.scaledDensity
        notePaint.color = Color.BLUE
        this.cryptogram = cryptogram
        setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Truncating the tap position by the cell sizes gives a grid cell; with xStep 52,
                // a tap at x = 130 gives 2.5, so column 2.
                val column = (event.x / xStep).toInt()
                val row = (event.y / yStep).toInt()
                // select decides whether the cell can be chosen; only then is click feedback given
                // and the board redrawn to show the new highlight.
                if (cryptogram.select(column, row)) {
                    performClick()
                    playSoundEffect(SoundEffectConstants.CLICK)
                    invalidate()
                }
            }
            // The handler returns true for every event, so moves and releases are consumed as
            // well.
            true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val mode = MeasureSpec.getMode(widthMeasureSpec)
        // AT_MOST caps the parent's size at the shorter screen side, EXACTLY takes the parent's
        // size, and UNSPECIFIED uses the shorter screen side alone; the height spec is never read.
        val width = if (mode != MeasureSpec.AT_MOST) {
            if (mode != MeasureSpec.EXACTLY) {
                min(
                    resources.displayMetrics.widthPixels,
                    resources.displayMetrics.heightPixels
                )
            } else MeasureSpec.getSize(widthMeasureSpec)
        } else {
            min(
                MeasureSpec.getSize(widthMeasureSpec), min(
                    resources.displayMetrics.widthPixels,
                    resources.displayMetrics.heightPixels
                )
            )
        }
        // Two columns are kept back as margin: with a 48 px text size xStep is 52, and a 1080 px
        // width gives 1080 / 52 = 20.7, truncated to 20, minus 2 = 18 columns.
        maxColumns = (width / (paint.textSize + 4f)).toInt() - 2
        yStep = paint.textSize * 2.2f + 16
        xStep = paint.textSize + 4f
        // The Cryptogram places its characters within maxColumns and returns the row count; replay
        // runs only after the positions are set, and only when the undo stack holds moves.
        maxRows = cryptogram.assignCharacterPositions(maxColumns)
        if (cryptogram.undoStack.size > 0) {
            cryptogram.replay()
        }
        // One extra row is kept for the author line; with yStep 121.6 truncated to 121 and 5 rows,
        // the height is 6 * 121 = 726 px.
        val height = (maxRows + 1) * yStep.toInt()

        println("Size: $width $height, Text: $xStep $yStep, Grid: $maxColumns, $maxRows")
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas?) {
        // row is a y baseline in pixels, not an index; the first one sits half a row plus 8 px
        // down.
        var row = yStep / 2f + 8
        var currentRow = 0

        val saveTextSize = paint.textSize

        val checkSolution = cryptogram.cipher is TranspositionCipher

        for (character in cryptogram.assigned) {
            // Characters are expected in row order: the baseline moves down one yStep whenever the
            // row index changes, however large the change.
            if (character.row != currentRow) {
                row += yStep
                currentRow = character.row
            }
            // Each cell is drawn in the column that the Cryptogram gave it, where a tap selects it,
            // one step in, which matches the two-column margin kept in onMeasure.
            val column = xStep * (character.column + 1.5f)

            paint.color = Color.BLACK

            // Every cell that shares the selected cell's cipher letter turns blue, not only the
            // tapped one.
            if (cryptogram.selected != null && character.value == cryptogram.selected!!.value) {
                paint.color = Color.BLUE
            }

            //
            // Test for both TranspositionCipher and a character that can be decoded.
            //

            if (checkSolution || character.value in 'A'..'Z') {
                // The answer line is one text size wide and is centred on the cell.
                canvas?.drawLine(
                    column - paint.textSize / 2,
                    row,
                    column + paint.textSize / 2,
                    row,
                    paint
                )

                // A guessed letter replaces the notes. Without one, up to nine notes fill three
                // rows of three from left to right, each slot a quarter of xStep wide and high; i
                // counts slots, so notes past the ninth are not drawn.
                if (character.assigned in 'A'..'Z') {
                    canvas?.drawText(
                        character.assigned.toString(),
                        column, row - 4, paint
                    )
                } else {
                    val noteColumn = xStep / 4
                    val noteRow = xStep / 4
                    var y = row - yStep / 2 + noteRow
                    var i = 0
                    for (j in 0..2) {
                        var x = column - noteColumn * 1.5f
                        for (k in 0..2) {
                            if (i < character.notes.size) {
                                canvas?.drawText(
                                    character.notes[i].toString(),
                                    x,
                                    y,
                                    notePaint
                                )
                            }
                            x += noteColumn
                            i += 1
                        }
                        y += noteRow
                    }
                }

                // With showNumeric the cipher letter is shown as its offset from 'A', so 'A' shows
                // 0 and 'Z' shows 25.
                if (Settings.showNumeric) {
                    canvas?.drawText(
                        (character.value.code - 65).toString(),
                        column,
                        row + paint.textSize,
                        paint
                    )
                } else {
                    canvas?.drawText(
                        character.value.toString(),
                        column,
                        row + paint.textSize,
                        paint
                    )
                }
            } else if (!Settings.hideSpaces) {
                // Characters outside A–Z under any cipher other than transposition are drawn on
                // the guess line, unless hideSpaces is set.
                canvas?.drawText(
                    character.value.toString(),
                    column, row - 4, paint
                )
            }
        }
        paint.textAlign = Paint.Align.RIGHT
        // The author line goes one row below the last row, right-aligned 4 px in from the edge.
        row += yStep
        canvas?.drawText("- " + cryptogram.author, width - 4f, row, paint)

        paint.textSize = saveTextSize
        // Resetting the alignment matters because the next onDraw centres every cell with this
        // same paint.
        paint.textAlign = Paint.Align.CENTER
    }
}
