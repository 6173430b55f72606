// Stand-in for Google Mobile Ads' rewarded ads: only the members the app calls. No ad is ever
// loaded, so no RewardedAd exists; load reports a failure (see README).
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.noFill

abstract class RewardedAd {
    abstract fun show(activity: Activity, onUserEarnedReward: () -> Unit)

    companion object {
        // Always fails; the real one may load.
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) =
            noFill(adUnitId, callback)
    }
}

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()
