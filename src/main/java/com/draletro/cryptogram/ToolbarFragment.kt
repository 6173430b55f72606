/*
 * Supplies the game toolbar. Undo, redo, clear and hint clicks are forwarded to the hosting
 * activity. The notes button flips the global Settings.useNotes flag and restyles its own text and
 * icon to match. The host must be a GameActivity, because each listener casts requireActivity()
 * and the cast throws for any other host. setHintIcon lets the host switch the hint image between
 * two drawables once the view exists.
 */
package com.draletro.cryptogram

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

class ToolbarFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_toolbar, container, false)
        val undoGroup = view.findViewById<FrameLayout>(R.id.undoGroup)
        undoGroup.setOnClickListener {
            (requireActivity() as GameActivity).undo()
        }

        val redoGroup = view.findViewById<FrameLayout>(R.id.redoGroup)
        redoGroup.setOnClickListener {
            (requireActivity() as GameActivity).redo()
        }
        val clearGroup = view.findViewById<FrameLayout>(R.id.clearGroup)
        clearGroup.setOnClickListener {
            (requireActivity() as GameActivity).clear()
        }
        val hintGroup = view.findViewById<FrameLayout>(R.id.hintGroup)
        hintGroup.setOnClickListener {
            (requireActivity() as GameActivity).hint()
        }
        val notesGroup = view.findViewById<FrameLayout>(R.id.notesGroup)
        notesGroup.setOnClickListener {
            // The flag is flipped before restyling, so the branch below reads the new state: true
            // gives blue text and the selected icon, false restores the tab text color and the
            // plain icon.
            Settings.useNotes = !Settings.useNotes
            val noteText = view.findViewById<TextView>(R.id.noteText)
            val noteImage = view.findViewById<ImageView>(R.id.noteImage)
            if (Settings.useNotes) {
                noteText.setTextColor(Color.BLUE)
                noteImage.setImageResource(R.drawable.ic_baseline_edit_note_24_selected)
            } else {
                noteText.setTextColor(resources.getColor(android.R.color.tab_indicator_text))
                noteImage.setImageResource(R.drawable.ic_baseline_edit_note_24)
            }
        }
        return view
    }
    fun setHintIcon(showAd: Boolean) {
        // requireView() throws IllegalStateException if this is called before onCreateView has
        // returned a view or after that view is destroyed.
        val hintImage = requireView().findViewById<ImageView>(R.id.hintImage)
        // True selects the TV-style drawable and false the lightbulb-style one.
        if (showAd) {
            hintImage.setImageResource(R.drawable.ic_baseline_live_tv_24)
        } else {
            hintImage.setImageResource(R.drawable.ic_baseline_emoji_objects_24)
        }

    }
}
