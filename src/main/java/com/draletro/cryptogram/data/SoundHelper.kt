package com.draletro.cryptogram.data

import android.content.Context
import android.media.MediaPlayer
import android.media.RingtoneManager
import com.draletro.cryptogram.Settings
import java.util.LinkedList

/**
 * Sound effects and audio output.
 */
object SoundHelper {

    // Players that are still playing; each is held here until its completion listener releases it.
    private val sounds = LinkedList<MediaPlayer>()

    /**
     * Play the success audio clip.
     */
    fun playSound(context: Context) {
        if (Settings.playSounds) {
            val afd = context.assets.openFd("fanfare.mp3")
            val mp = MediaPlayer()
            sounds.add(mp)
            mp.setOnCompletionListener(ReleaseCompletionListener(sounds))
            mp.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            // Closing is allowed once setDataSource has taken the descriptor.
            afd.close()
            mp.prepare()
            mp.start()
        }
    }

    /**
     * Play a notification ping sound.
     */
    fun playNotification(context: Context) {
        if (Settings.playSounds) {
            play(MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)))
        }
    }

    /**
     * Play an alarm sound.
     */
    fun playAlarm(context: Context) {
        if (Settings.playSounds) {
            play(MediaPlayer.create(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)))
        }
    }

    /**
     * Start a player made by MediaPlayer.create, held until its completion listener releases it.
     * create returns null on failure, such as on a device without the tone, and nothing plays.
     */
    private fun play(mp: MediaPlayer?) {
        mp?.run {
            sounds.add(this)
            setOnCompletionListener(ReleaseCompletionListener(sounds))
            start()
        }
    }
}
