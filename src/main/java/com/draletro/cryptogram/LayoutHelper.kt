/*
 * Places a view in a grid inside a ConstraintLayout by giving it an id derived from its column and
 * row, then tying each edge to the neighbouring cell's id, or to the parent at the grid's border.
 * Neighbour ids are computed arithmetically, so the cells they name must be added by other calls
 * with the same baseId, maxWidth and maxHeight for the chains to connect. Each call clones the
 * layout's current constraints, adds this view's four connections and applies them, so constraints
 * set by earlier calls are kept.
 */
package com.draletro.cryptogram

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

object LayoutHelper {
    fun setConstraints(
        layout: ConstraintLayout,
        view: View,
        baseId: Int,
        column: Int,
        row: Int,
        maxWidth: Int,
        maxHeight: Int,
        actualWidth: Int = 0,
        actualHeight: Int = 0,
        marginStart: Int = 0,
        marginEnd: Int = 0,
        marginTop: Int = 0,
        marginBottom: Int = 0
    ) {
        // The id is row-major from baseId: with baseId 100, maxWidth 4, column 2 and row 1 it is
        // 106. Its neighbours are then 105 on the left, 107 on the right, 102 above and 110 below.
        // Ids stay distinct only while column is below maxWidth.
        view.id = baseId + column + row * maxWidth
        // Width and height default to 0, which in ConstraintLayout means the size is set by the
        // constraints.
        view.layoutParams = ConstraintLayout.LayoutParams(actualWidth, actualHeight)
        layout.addView(view)

        // Ids of the grid neighbours; PARENT_ID means the edge is tied to the parent.
        val left = if (column > 0) view.id - 1 else ConstraintSet.PARENT_ID
        // In the last column (column == maxWidth - 1), the end edge goes to the parent.
        val right = if (column < maxWidth - 1) view.id + 1 else ConstraintSet.PARENT_ID
        val top = if (row > 0) view.id - maxWidth else ConstraintSet.PARENT_ID
        val bottom = if (row < maxHeight - 1) view.id + maxWidth else ConstraintSet.PARENT_ID
        println("${view.id} -> T: $top, L: $left, B: $bottom, R: $right")

        // Cloning keeps the constraints already applied to earlier views, because applyTo replaces
        // the layout's set with this one.
        val set = ConstraintSet()
        set.clone(layout)

        if (left == ConstraintSet.PARENT_ID) {
            // Edges against the parent take no margin.
            set.connect(view.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
        } else {
            set.connect(view.id, ConstraintSet.START, left, ConstraintSet.END, marginStart)
        }

        if (right == ConstraintSet.PARENT_ID) {
            set.connect(view.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)
        } else {
            set.connect(view.id, ConstraintSet.END, right, ConstraintSet.START, marginEnd)
        }

        if (top == ConstraintSet.PARENT_ID) {
            set.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0)
        } else {
            set.connect(view.id, ConstraintSet.TOP, top, ConstraintSet.BOTTOM, marginTop)
        }

        if (bottom == ConstraintSet.PARENT_ID) {
            set.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0)
        } else {
            set.connect(view.id, ConstraintSet.BOTTOM, bottom, ConstraintSet.TOP, marginBottom)
        }

        set.applyTo(layout)
    }
}
