package callbacks

import com.melnoto.sdk.RTBFullscreenAd
import com.melnoto.sdk.RTBFullscreenRequestConfiguration

/**
 * Requests the fullscreen ad once the DSP signals are collected.
 */
class SignalsReadyHandler(
    private val fullscreenAd: RTBFullscreenAd,
    private val configuration: RTBFullscreenRequestConfiguration
) : (Map<String, String>, List<String>) -> Unit {

    override fun invoke(signals: Map<String, String>, errors: List<String>) {
        fullscreenAd.requester.requestAd(configuration, signals)
    }
}
