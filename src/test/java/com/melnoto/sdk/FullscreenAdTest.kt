/*
 * Follows RTBFullscreenAd through a full cycle with one DSP and the helper ad server. The cycle
 * covers show refused before load, load, a duplicate load refused, show, the activity's delayed
 * close button, a link tap, closing and loading again. It also checks that showTestAd passes its
 * HTML and delay straight into the launch intent. Delegate calls are recorded in a synchronized
 * list, which may be filled from other threads.
 */
package com.melnoto.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import app.config.SdkConfig
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubAdServer
import java.time.Duration
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class FullscreenAdTest {

    private val events = Collections.synchronizedList(ArrayList<String>())
    private val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Shadow of the application, used to read started activities and registered receivers.
     */
    private val application = shadowOf(RuntimeEnvironment.getApplication())
    private val fullscreenAd = RTBFullscreenAd(host).apply {
        delegate = object : RTBFullscreenDelegate {
            override fun fullscreenAdDidReceiveAd(fullscreenAd: RTBFullscreenAd, priceCPM: Float) { events.add("received $priceCPM") }
            override fun fullscreenAdDidFailToReceiveAd(fullscreenAd: RTBFullscreenAd, error: String) { events.add("failed $error") }
            override fun fullscreenAdDidRecordClick(fullscreenAd: RTBFullscreenAd) { events.add("click") }
            override fun fullscreenAdDidPauseForAd(fullscreenAd: RTBFullscreenAd) { events.add("pause") }
            override fun fullscreenAdDidResumeAfterAd(fullscreenAd: RTBFullscreenAd) { events.add("resume") }
        }
        dspAdapters = listOf(TestDsp("a", mapOf("a" to "1")))
    }

    @After
    fun tearDown() = resetSettings()

    private fun loadAndWait() {
        // load returns true when it starts a request; the helper then expects the first event to
        // report the 1.25 price.
        assertTrue(fullscreenAd.load(RTBFullscreenRequestConfiguration(21, "com.example.app")))
        waitFor { events.isNotEmpty() }
        assertEquals("received 1.25", events.removeAt(0))
    }

    @Test
    fun loadShowTapAndCloseTheAd() {
        val stub = StubAdServer().start()
        try {
            SdkConfig.endpoint = stub.endpoint
            // Nothing is loaded yet, so show refuses.
            assertFalse(fullscreenAd.show(host))
            loadAndWait()
            // A second load while an ad waits to be shown is refused.
            assertFalse(fullscreenAd.load(RTBFullscreenRequestConfiguration(21, "com.example.app")))

            assertTrue(fullscreenAd.show(host))
            val intent = application.nextStartedActivity
            assertEquals(RTBFullscreenActivity::class.java.name, intent.component!!.className)
            // The creative in the intent already has 1.25 in place of the price macro.
            val creative = intent.getStringExtra("com.melnoto.sdk.Intent_Creative")!!
            assertTrue(creative, creative.contains("Ad 21 for com.example.app, signals {\"a\":\"1\"}, price 1.25<"))
            assertEquals(3, intent.getIntExtra("com.melnoto.sdk.Intent_Close_Button_Delay", 0))
            // Showing alone is expected to report pause.
            waitFor { events == listOf("pause") }

            // Robolectric only records the started intent, so the activity is built from that
            // intent here.
            val controller = Robolectric.buildActivity(RTBFullscreenActivity::class.java, intent).setup()
            val activity = controller.get()
            // Goes from the content root to the FrameLayout made in onCreate, whose first child is
            // the web view.
            val root = activity.findViewById<FrameLayout>(android.R.id.content)!!.getChildAt(0) as FrameLayout
            assertEquals(creative, shadowOf(root.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data)
            // With a 3 s delay, 2900 ms of main-looper time leaves the button hidden; 100 ms more
            // reaches 3000 ms and shows it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
            assertEquals(View.GONE, activity.closeButton.visibility)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            assertEquals(View.VISIBLE, activity.closeButton.visibility)

            // The tap must open the link and broadcast the click, which the ad reports as a click
            // event.
            tapLink(root.getChildAt(0) as WebView, "https://ads.example/click")
            assertEquals(Intent.ACTION_VIEW, application.nextStartedActivity.action)
            waitFor { events == listOf("pause", "click") }

            // Closing finishes the activity, and its finish broadcast leads to resume. The ad's
            // receiver must be unregistered afterwards.
            activity.closeButton.performClick()
            waitFor { events == listOf("pause", "click", "resume") }
            assertTrue(activity.isFinishing)
            assertTrue(application.registeredReceivers.none { it.broadcastReceiver is RTBFullscreenAdReceiver })

            // After closing, the ad accepts a new load.
            events.clear()
            loadAndWait()
        } finally {
            stub.stop()
        }
    }

    @Test
    fun showTestAdStartsTheActivityWithTheHtmlAndDelay() {
        // The test ad needs no server or load; the HTML and a 5 s delay go straight into the
        // intent.
        fullscreenAd.showTestAd(host, "<p>test</p>", 5)
        val intent = application.nextStartedActivity
        assertEquals(RTBFullscreenActivity::class.java.name, intent.component!!.className)
        assertEquals("<p>test</p>", intent.getStringExtra("com.melnoto.sdk.Intent_Creative"))
        assertEquals(5, intent.getIntExtra("com.melnoto.sdk.Intent_Close_Button_Delay", 0))
    }
}
