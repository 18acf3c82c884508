/*
 * Supplies a sample app screen that requests a banner and a fullscreen ad through the SDK, each
 * with its own ExampleDsp as the only bidder. onCreate sets the endpoint from the launching
 * intent, wires each ad's delegate and adapters, then calls load. Results come back through the
 * delegate methods, which only print, except that a received fullscreen ad is shown at once.
 */
package example

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import app.config.SdkConfig
import com.melnoto.sdk.RTBBannerRequestConfiguration
import com.melnoto.sdk.RTBBannerView
import com.melnoto.sdk.RTBBannerViewDelegate
import com.melnoto.sdk.RTBDSP
import com.melnoto.sdk.RTBDSPDelegate
import com.melnoto.sdk.RTBFullscreenAd
import com.melnoto.sdk.RTBFullscreenDelegate
import com.melnoto.sdk.RTBFullscreenRequestConfiguration

/** The app's DSP adapter: hands in its bidding signals a moment after it is asked. */
class ExampleDsp : RTBDSP {
    override val bidderName = "example-dsp"
    override var signalsDelegate: RTBDSPDelegate? = null
    override fun loadSignals() {
        // Posting to the main looper means the signals arrive after loadSignals has returned, on
        // the main thread; the map is the same single fixed entry on every call.
        Handler(Looper.getMainLooper()).post { signalsDelegate?.didCollectSignals(this, mapOf("exampleBid" to "42")) }
    }
    override fun renderCreative(creative: String) {}
}

/** An app's screen with a banner, which also loads a fullscreen ad and shows it when it arrives. */
class ExampleActivity : Activity(), RTBBannerViewDelegate, RTBFullscreenDelegate {

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var fullscreenAd: RTBFullscreenAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This comes before either load call; getStringExtra gives null when the intent lacks the
        // extra, so the endpoint is then cleared.
        SdkConfig.endpoint = intent.getStringExtra("endpoint")

        val banner = RTBBannerView(this).apply {
            delegate = this@ExampleActivity
            dspAdapters = listOf(ExampleDsp())
        }
        setContentView(LinearLayout(this).apply { addView(banner) })
        banner.load(RTBBannerRequestConfiguration(1, packageName))

        fullscreenAd = RTBFullscreenAd(this).apply {
            delegate = this@ExampleActivity
            dspAdapters = listOf(ExampleDsp())
            // load runs inside apply, so it is called before the property is assigned.
            load(RTBFullscreenRequestConfiguration(2, packageName))
        }
    }

    override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float) = println("banner received, price $priceCPM")
    override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String) = println("banner failed: $error")
    override fun bannerViewDidRecordClick(bannerView: RTBBannerView) = println("banner clicked")
    override fun bannerViewDidPauseForAd(bannerView: RTBBannerView) = println("banner paused the app")
    override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView) = println("app resumed after the banner")

    /**
     * The fullscreenAd parameter shadows the property, so the ad that reported is the one shown.
     */
    override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float) {
        println("fullscreen received, price $priceCPM")
        fullscreenAd.show(this)
    }
    override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String) = println("fullscreen failed: $error")
    override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd) = println("fullscreen clicked")
    override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd) = println("fullscreen shown")
    override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd) = println("fullscreen closed")
}
