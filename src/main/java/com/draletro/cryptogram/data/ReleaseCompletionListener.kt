package com.draletro.cryptogram.data

import android.media.MediaPlayer

// Release the MediaPlayer after it's finished.
class ReleaseCompletionListener(private val activePlayers: MutableList<MediaPlayer>) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {
        mp?.run {
            // Released players cannot be reused; removing the reference also lets it be collected.
            release()
            // Delete the player from the list.
            activePlayers.remove(this)
        }
    }
}
