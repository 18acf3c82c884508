/*
 * Full-screen host for an ad creative passed in the launch intent. A BannerWebView fills the
 * screen, and a close button appears in the top-end corner after the intent's delay. Clicks and
 * the activity's finish are sent as broadcasts limited to this app's package.
 */
package com.melnoto.sdk.internal.adformats.fullscreen

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import app.ad.AdInteractionListener
import app.banner.BannerWebView

/**
 * Shows a fullscreen ad's creative and, after its delay, a close button. Taps on the ad and the
 * activity's end are broadcast to the app's own package.
 */
class RTBFullscreenActivity : Activity() {

    /**
     * Assigned in onCreate; as a lateinit property, reading it earlier throws.
     */
    internal lateinit var closeButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = BannerWebView(this).apply {
            setAdInteractionDelegate(AdInteractionListener { broadcast("RTB_FULLSCREEN_ACTIVITY_AD_CLICKED") })
            // A missing creative extra loads an empty page instead of failing.
            loadHtml(intent.getStringExtra("com.melnoto.sdk.Intent_Creative") ?: "")
        }
        closeButton = Button(this).apply {
            text = "Close"
            // Starts hidden; the delayed post below reveals it.
            visibility = View.GONE
            setOnClickListener { finish() }
        }
        setContentView(FrameLayout(this).apply {
            addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            addView(closeButton, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        })
        // Seconds become milliseconds: a delay of 3 shows the button after 3000 ms. A missing
        // extra defaults to 0, and the reveal then still waits for the next pass of the main
        // looper.
        val delaySeconds = intent.getIntExtra("com.melnoto.sdk.Intent_Close_Button_Delay", 0)
        closeButton.postDelayed({ closeButton.visibility = View.VISIBLE }, delaySeconds * 1000L)
    }

    override fun finish() {
        // Every finish, by the close button or otherwise, sends the finish broadcast before the
        // activity ends.
        broadcast("RTB_FULLSCREEN_ACTIVITY_FINISH")
        super.finish()
    }

    private fun broadcast(action: String) {
        // setPackage limits delivery to receivers in this app.
        sendBroadcast(Intent(action).setPackage(packageName))
    }
}
