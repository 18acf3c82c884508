/*
 * Callbacks an RTBFullscreenAd sends its delegate for load results, clicks, and the app pausing
 * and resuming around a shown ad.
 */
package com.melnoto.sdk

interface RTBFullscreenDelegate {
    fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float)
    fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String)
    fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd)
    fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd)
    fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd)
}
