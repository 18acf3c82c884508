/*
 * Once signals are collected, points the banner's requester at the banner's delegate and requests
 * the ad with those signals; the error list is not used.
 */
package app.signal

import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerView

/**
 * Requests the banner's ad once the DSP signals are collected.
 */
class SignalCollectorCallback(
    private val bannerView: RTBBannerView,
    private val configuration: RTBBannerRequestConfiguration
) : (Map<String, String>, List<String>) -> Unit {

    override fun invoke(signals: Map<String, String>, errors: List<String>) {
        // Set before requestAd so the outcome reaches the current delegate.
        bannerView.adRequester.listener = bannerView.adRequestDelegate
        bannerView.adRequester.requestAd(configuration, signals)
    }
}
