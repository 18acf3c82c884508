/*
 * Drives RTBBannerView inside a Robolectric activity and records each delegate call as a string.
 * It checks loading against the helper ad server, the missing-endpoint error, link taps with pause
 * and resume, dp-to-pixel sizing and test ads. The banner gets two DSPs, so requests carry both
 * signals. The web view and the HTML it last loaded are read through Robolectric shadows.
 */
package com.melnoto.sdk

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.config.SdkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.StubAdServer
import java.util.Collections

/** A main-frame link tap, as the WebView reports it to its client. */
fun tapLink(webView: WebView, url: String) {
    // Calls the view's WebViewClient directly with a main-frame request that has a gesture, as a
    // user tap would.
    shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    })
}

/**
 * xhdpi gives density 2, which the size test relies on.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class BannerViewTest {

    private val events = Collections.synchronizedList(ArrayList<String>())
    private val activity = Robolectric.buildActivity(Activity::class.java).setup()
    /**
     * Set as the activity's content, so the banner is attached to a window.
     */
    private val banner = RTBBannerView(activity.get()).apply {
        activity.get().setContentView(this)
        delegate = object : RTBBannerViewDelegate {
            override fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float) { events.add("received $priceCPM") }
            override fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String) { events.add("failed $error") }
            override fun bannerViewDidRecordClick(bannerView: RTBBannerView) { events.add("click") }
            override fun bannerViewDidPauseForAd(bannerView: RTBBannerView) { events.add("pause") }
            override fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView) { events.add("resume") }
        }
        dspAdapters = listOf(TestDsp("a", mapOf("a" to "1")), TestDsp("b", mapOf("b" to "2")))
    }
    /**
     * The banner's first child is expected to be its web view.
     */
    private val webView get() = banner.getChildAt(0) as WebView
    /**
     * Null until something has been loaded through loadDataWithBaseURL.
     */
    private val loadedHtml get() = shadowOf(webView).lastLoadDataWithBaseURL?.data

    @After
    fun tearDown() = resetSettings()

    @Test
    fun loadShowsTheServersCreativeWithItsPriceAndTellsTheDelegate() {
        val stub = StubAdServer().start()
        try {
            SdkConfig.endpoint = stub.endpoint
            banner.load(RTBBannerRequestConfiguration(7, "com.example.app"))
            // The delegate event and the posted page load arrive separately, so the test waits for
            // both.
            waitFor { events.isNotEmpty() && loadedHtml != null }
            assertEquals(listOf("received 1.5"), events)
            // The price macro is replaced by 1.5 before rendering; the trailing < checks that the
            // number ends there.
            assertTrue(loadedHtml, loadedHtml!!.contains("Ad 7 for com.example.app, signals {\"a\":\"1\",\"b\":\"2\"}, price 1.5<"))
        } finally {
            stub.stop()
        }
    }

    @Test
    fun loadWithoutAnEndpointTellsTheDelegateOfTheError() {
        // No endpoint is set, so the request fails at URL creation and the delegate reports
        // INVALID_ENDPOINT.
        banner.load(RTBBannerRequestConfiguration(7, "com.example.app"))
        waitFor { events.isNotEmpty() }
        assertTrue(events.single(), events.single().startsWith("failed INVALID_ENDPOINT"))
    }

    @Test
    fun aLinkTapOpensTheLinkAndResumesOnce() {
        tapLink(webView, "https://ads.example/click")
        // A tap should yield click and pause events and open the link with ACTION_VIEW.
        waitFor { events.size == 2 }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("https://ads.example/click", started.dataString)
        // Two pause and resume cycles of the host must still produce a single resume event.
        activity.pause().resume()
        activity.pause().resume()
        waitFor { events.size == 3 }
        // The sleep and the main-looper idle give any extra resume time to land before the final
        // check.
        Thread.sleep(100)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(listOf("click", "pause", "resume"), events)
    }

    @Test
    fun bannerSizeAndTestAd() {
        banner.bannerSize = RTBBannerSize(300, 250)
        val density = Resources.getSystem().displayMetrics.density
        assertEquals(2f, density)
        // 300 by 250 dp at density 2 becomes 600 by 500 pixels.
        assertEquals(600, banner.layoutParams.width)
        assertEquals(500, banner.layoutParams.height)

        banner.renderTestAd("<p>\${AUCTION_PRICE}</p>")
        waitFor { loadedHtml != null }
        // renderTestAd loads the HTML unchanged, macro included, and tells the delegate nothing.
        assertEquals("<p>\${AUCTION_PRICE}</p>", loadedHtml)
        assertEquals(emptyList<String>(), events)
    }
}
