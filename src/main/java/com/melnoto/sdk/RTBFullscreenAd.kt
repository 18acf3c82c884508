/*
 * Loads and shows one fullscreen ad at a time. load collects DSP signals and hands them, with the
 * configuration, to a handler, while the requester reports back through requestDelegate, which
 * stores the response in loadedAd and tells the delegate on the main thread. show consumes
 * loadedAd: it registers a broadcast receiver on the given activity, launches the fullscreen
 * activity with the creative and close-button delay, and clears the stored ad. The receiver relays
 * clicks and the finish event, and on finish tryUnregisterReceiver detaches it and forgets the
 * activity.
 */
package com.melnoto.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import callbacks.SignalsReadyHandler
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import app.response.AdResponse
import app.request.AdRequester
import app.request.RequestCallback
import app.util.Logger
import app.util.SdkInitializer
import app.util.Taggable

class RTBFullscreenAd(context: Context) {

    var delegate: RTBFullscreenDelegate? = null
    var dspAdapters: List<RTBDSP>? = null

    internal val requester = AdRequester()
    /**
     * Posting through this handler runs delegate callbacks on the main looper whichever thread the
     * request result arrives on.
     */
    internal val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The one ad ready to show; null means nothing is loaded, and load refuses while it is set.
     */
    private var loadedAd: AdResponse? = null

    internal var receiver: RTBFullscreenAdReceiver? = null
    /**
     * Kept so the receiver is later unregistered from the same activity it was registered with.
     */
    private var currentActivity: Activity? = null

    private val signalCollector = RTBDSPSignalCollector()

    /**
     * Returns false without registering anything when no ad is loaded.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun show(activity: Activity): Boolean {
        val ad = loadedAd
        if(ad == null) {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Cannot show fullscreen, ad not loaded"))
            return false
        }

        currentActivity = activity

        // A new receiver replaces any earlier one in the field, which is what
        // tryUnregisterReceiver detaches and what the receiver checks before acting.
        val receiver = RTBFullscreenAdReceiver(this).also { this.receiver = it }
        val intentFilter = IntentFilter().apply {
            addAction("RTB_FULLSCREEN_ACTIVITY_AD_CLICKED")
            addAction("RTB_FULLSCREEN_ACTIVITY_FINISH")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the overload with export flags is used from Android 13 on
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, intentFilter)
        }

        val intent = Intent(activity, RTBFullscreenActivity::class.java).apply {
            putExtra("com.melnoto.sdk.Intent_Creative", ad.creative)
            putExtra("com.melnoto.sdk.Intent_Close_Button_Delay", ad.closeButtonDelay)
        }
        activity.startActivity(intent)

        mainHandler.post {
            delegate?.fullscreenAdDidPauseForAd(this)
        }

        // Clearing the ad makes each loaded ad showable once and lets load run again.
        loadedAd = null
        return true
    }

    /**
     * Same flow as show but with caller-given HTML and delay: it needs no loaded ad, leaves
     * loadedAd alone and sends no pause callback.
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    fun showTestAd(activity: Activity, html: String, closeButtonDelay: Int) {
        currentActivity = activity

        val receiver = RTBFullscreenAdReceiver(this).also { this.receiver = it }
        val intentFilter = IntentFilter().apply {
            addAction("RTB_FULLSCREEN_ACTIVITY_AD_CLICKED")
            addAction("RTB_FULLSCREEN_ACTIVITY_FINISH")
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // the overload with export flags is used from Android 13 on
            activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            activity.registerReceiver(receiver, intentFilter)
        }

        val intent = Intent(activity, RTBFullscreenActivity::class.java).apply {
            putExtra("com.melnoto.sdk.Intent_Creative", html)
            putExtra("com.melnoto.sdk.Intent_Close_Button_Delay", closeButtonDelay)
        }
        activity.startActivity(intent)
    }

    fun load(configuration: RTBFullscreenRequestConfiguration): Boolean {
        if (loadedAd != null) {
            if(Logger.isLoggable(Log.ERROR)) Logger.log(Log.ERROR, Logger.formatMessage(taggable, "Cannot load a new ad when ad is already loaded, to present the ad call show(activity) method."))
            // The loaded ad stays in place and has to be shown before another load.
            return false
        }

        if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Will load with placementId: ${configuration.placementId}, for appId: ${configuration.bundleId}"))

        // Set before collection starts, so any request made once signals are ready reports to
        // requestDelegate.
        requester.listener = requestDelegate
        // The handler receives the collected signals and errors with this ad and the
        // configuration; the true returned below means loading started, and the outcome comes
        // later through the delegate.
        signalCollector.collectSignal(dspAdapters, SignalsReadyHandler(this, configuration))

        return true
    }

    init {
        // Given the application context rather than the caller's context, which may be an
        // activity.
        SdkInitializer.initialize(context.applicationContext)
    }

    internal fun tryUnregisterReceiver() {
        try {
            receiver?.let {
                currentActivity?.unregisterReceiver(it)
            }
        }
        catch(e: IllegalArgumentException) {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Broadcast receiver already unregistered!"))
        }

        // With both cleared, broadcasts still reaching an old receiver are ignored, since it
        // checks owner.receiver first.
        currentActivity = null
        receiver = null
    }

    private val requestDelegate = object : RequestCallback {
        override fun requestDidSuccess(response: AdResponse) {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Success: $response"))

            response.apply {
                // the creative carries an ${AUCTION_PRICE} macro,
                // replaced here by the price from the response
                // The backslash keeps the Kotlin template from expanding, so the literal macro is
                // matched. A price of 1.5 gives "1.5".
                creative = creative.replace("\${AUCTION_PRICE}", price.toString())
            }

            loadedAd = response
            mainHandler.post {
                delegate?.fullscreenAdDidReceiveAd(this@RTBFullscreenAd, response.price)
            }
        }

        override fun requestDidFail(errorMessage: String) {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Failure: $errorMessage"))

            // A failed load leaves nothing to show, so load can be called again.
            loadedAd = null
            mainHandler.post {
                delegate?.fullscreenAdDidFailToReceiveAd(this@RTBFullscreenAd, errorMessage)
            }
        }
    }

    private val taggable = Taggable { "RTBFullscreenAd" }
}
