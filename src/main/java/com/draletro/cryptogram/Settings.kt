/*
 * Holds game options as process-wide mutable fields. initializeGame overwrites most of them from
 * SharedPreferences keys, and some key names differ from field names: "encryptedNumbers" sets
 * showNumeric.
 */
package com.draletro.cryptogram

import android.content.SharedPreferences

object Settings {
    fun initializeGame(preferences: SharedPreferences) {
        hideSpaces = preferences.getBoolean("hideSpaces", false)
        showNumeric = preferences.getBoolean("encryptedNumbers", false)
        disableLetters = preferences.getBoolean("disableUsedLetters", false)
        moveNext = preferences.getBoolean("moveNext", true)
        showTimer = preferences.getBoolean("showTimer", true)
        playSounds = preferences.getBoolean("playSounds", true)
        showAds = preferences.getBoolean("showAds", true)
    }
    var hideSpaces = false
    var showNumeric = false
    var disableLetters = true
    /**
     * Not read from preferences; it changes only at runtime, for example when the toolbar's notes
     * button toggles it.
     */
    var useNotes = false
    var moveNext = true
    var showTimer = true
    var playSounds = true
    var showAds =  true
    const val rewardedAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
    const val gameCompleteAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY"
}
