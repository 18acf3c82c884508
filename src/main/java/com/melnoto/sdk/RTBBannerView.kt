package com.melnoto.sdk

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ad.AdInteractionListener
import app.banner.BannerWebView
import app.request.AdRequester
import app.request.RequestCallback
import app.response.AdResponse
import app.signal.SignalCollectorCallback
import app.util.Logger
import app.util.SdkInitializer
import app.util.Taggable

/**
 * A view that represents a banner ad and manages its rendering.
 */
@SuppressLint("SetJavaScriptEnabled")
class RTBBannerView : FrameLayout {

    companion object {
        fun getTag() : String {
            return "RTBBannerView"
        }
    }

    internal val adRequester = AdRequester()
    /**
     * Property initializers run after the super constructor, so context is available here, and the
     * view exists before init adds it.
     */
    private val webView: BannerWebView = BannerWebView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    var bannerSize: RTBBannerSize = RTBBannerSize.banner320x50
        set(value) {
            field = value
            if (this.layoutParams != null) {
                // Sizes are in dp and are scaled by the system display density. For example,
                // 320x50 at density 2.0 becomes 640x100 px.
                this.layoutParams.width = (bannerSize.width * Resources.getSystem().displayMetrics.density).toInt()
                this.layoutParams.height = (bannerSize.height * Resources.getSystem().displayMetrics.density).toInt()
            } else {
                // Assigning layoutParams goes through the setLayoutParams override below, which
                // applies the size again.
                this.layoutParams = FrameLayout.LayoutParams((bannerSize.width * Resources.getSystem().displayMetrics.density).toInt(),
                    (bannerSize.height * Resources.getSystem().displayMetrics.density).toInt())
            }
        }
    private val signalCollector = RTBDSPSignalCollector()
    var dspAdapters: List<RTBDSP>? = null
    var delegate: RTBBannerViewDelegate? = null


    internal val adRequestDelegate = object : RequestCallback {
        // Every literal ${AUCTION_PRICE} in the markup is replaced with priceCPM as text (1.5
        // gives "1.5") before the HTML is loaded.
        override fun requestDidSuccess(response: AdResponse) {
            // The message is only formatted when level 3 is loggable.
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Success: $response"))
            }
            
            // Load the banner HTML into the WebView
            webView.loadHtml(response.creative.replace("\${AUCTION_PRICE}", response.price.toString()))
            
            // Notify delegate of successful ad load on main thread
            mainHandler.post {
                // Delegate callbacks are posted to the main looper. The delegate is read when the
                // post runs, so clearing it first skips the call.
                delegate?.bannerViewDidReceiveAd(this@RTBBannerView, response.price)
            }
        }
        
        override fun requestDidFail(errorMessage: String) {
            if (Logger.isLoggable(Log.DEBUG)) {
                Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "Failure: $errorMessage"))
            }
            
            // Notify delegate of ad load failure on main thread
            mainHandler.post {
                delegate?.bannerViewDidFailToReceiveAd(this@RTBBannerView, errorMessage)
            }
        }
    }

    /**
     * Ad interaction listener to handle ad events
     */
    private val adInteractionListener = object : AdInteractionListener {
        override fun didClick() {
            // Register for activity lifecycle callbacks to detect when user returns
            val app = context.applicationContext as? Application
            // If applicationContext is not an Application, nothing is registered and no resume
            // event follows the click.
            app?.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            
            // Post callbacks on main thread for UI updates
            mainHandler.post {
                // Notify delegate of click and pause
                delegate?.bannerViewDidRecordClick(this@RTBBannerView)
                delegate?.bannerViewDidPauseForAd(this@RTBBannerView)
            }
        }
    }

    /**
     * Activity lifecycle callbacks to detect when user returns to the app
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {
            // Unregister callbacks
            val app = context.applicationContext as? Application
            // Unregistering first means only the first activity resume after a click reports to
            // the delegate.
            app?.unregisterActivityLifecycleCallbacks(this)
            
            // User has returned to the app, notify delegate on main thread
            mainHandler.post {
                delegate?.bannerViewDidResumeAfterAd(this@RTBBannerView)
            }
        }
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    // Supplies the log tag for this view's log messages
    private val taggable = Taggable { RTBBannerView.getTag() }

    /**
     * Initialize the SDK and set up the view
     */
    init {
        SdkInitializer.initialize(context.applicationContext)
        
        // Set up the web view with the ad interaction listener
        webView.setAdInteractionDelegate(adInteractionListener)
        
        addView(webView)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: android.util.AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: android.util.AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Whatever params a parent or XML supplies, width and height are always replaced with
     * bannerSize in px.
     */
    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        if (this.layoutParams != null) {
            this.layoutParams.width = (bannerSize.width * Resources.getSystem().displayMetrics.density).toInt()
            this.layoutParams.height = (bannerSize.height * Resources.getSystem().displayMetrics.density).toInt()
        } else {
            // If params is null, this assignment calls the override again with non-null params, so
            // the recursion stops after one step.
            this.layoutParams = FrameLayout.LayoutParams((bannerSize.width * Resources.getSystem().displayMetrics.density).toInt(),
                (bannerSize.height * Resources.getSystem().displayMetrics.density).toInt())
        }
    }

    fun load(configuration: RTBBannerRequestConfiguration) {
        // Signals from dspAdapters are collected before anything is requested. A null list is
        // passed as is.
        signalCollector.collectSignal(dspAdapters, SignalCollectorCallback(this, configuration))
    }

    /**
     * This loads the HTML directly, with no request, no price substitution and no load callbacks.
     */
    fun renderTestAd(html: String) {
        webView.loadHtml(html)
    }
}
