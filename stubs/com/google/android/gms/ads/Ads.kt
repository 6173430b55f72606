// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
// It fills no ad; every load reports a failure (see README).
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Completes at once, without the status the real SDK passes.
     */
    fun initialize(context: Context, onComplete: () -> Unit) = onComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val message: String)

class LoadAdError(message: String) : AdError(message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

/** Where every load of this stand-in ends: there is no ad to fill. */
internal fun noFill(adUnitId: String, callback: AdLoadCallback<*>) =
    callback.onAdFailedToLoad(LoadAdError("No ad to fill $adUnitId: ads are a stand-in here."))
