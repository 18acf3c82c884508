package com.melnoto.sdk

import android.os.Looper
import app.config.SdkConfig
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** Runs the main looper until the condition holds, for at most the given seconds. */
fun waitFor(seconds: Long = 15, condition: () -> Boolean) {
    val end = System.nanoTime() + seconds * 1_000_000_000
    while (!condition()) {
        check(System.nanoTime() < end) { "condition not met in $seconds s" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A DSP adapter that answers from another thread, or at once: with its signals, with its error, or not at all. */
class TestDsp(
    override val bidderName: String,
    private val signals: Map<String, String>? = null,
    private val error: String? = null,
    private val atOnce: Boolean = false
) : RTBDSP {
    override var signalsDelegate: RTBDSPDelegate? = null

    override fun loadSignals() {
        val answer = {
            if (signals != null) signalsDelegate?.didCollectSignals(this, signals)
            if (error != null) signalsDelegate?.didFailToCollectSignals(this, error)
        }
        if (atOnce) answer() else thread { answer() }
    }

    override fun renderCreative(creative: String) {}
}

/** Puts the shared settings back to their defaults. */
fun resetSettings() {
    SdkConfig.endpoint = null
    SdkConfig.token = null
    RTBSDKManager.apply {
        logLevel = 4
        testModeEnabled = false
        useGeoLocation = false
        isPaid = null
        isChildDirected = null
        isGDPRApplies = true
    }
}
