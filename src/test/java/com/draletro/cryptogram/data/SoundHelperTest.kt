package com.draletro.cryptogram.data

import com.draletro.cryptogram.Settings
import com.draletro.cryptogram.context
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SoundHelperTest {
    @Test
    fun aDeviceWithoutTheDefaultTonesPlaysNothing() {
        // The host has no notification or alarm tone, so no player can be made for them.
        Settings.playSounds = true
        // There are no assertions. The test passes only if neither call throws when the tone is
        // missing.
        SoundHelper.playNotification(context)
        SoundHelper.playAlarm(context)
    }
}
