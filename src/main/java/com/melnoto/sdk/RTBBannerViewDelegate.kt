package com.melnoto.sdk

/**
 * Handles events produced by the [RTBBannerView] such as ad reception, failure to load ads,
 * clicks and returning to the app.
 */
interface RTBBannerViewDelegate {
    
    /**
     * Called when a banner ad is successfully retrieved.
     *
     * @param bannerView The [RTBBannerView] instance sending the event
     * @param priceCPM The price of the banner ad
     */
    fun bannerViewDidReceiveAd(bannerView: RTBBannerView, priceCPM: Float)
    
    /**
     * Called when a banner ad fails to be successfully retrieved.
     *
     * @param bannerView The [RTBBannerView] instance sending the event
     * @param error The error message
     */
    fun bannerViewDidFailToReceiveAd(bannerView: RTBBannerView, error: String)
    
    /**
     * Called when a click event is recorded against the [RTBBannerView].
     *
     * @param bannerView The [RTBBannerView] instance sending the event
     */
    fun bannerViewDidRecordClick(bannerView: RTBBannerView)
    
    /**
     * Called after a click on the ad, when the application may be about to enter the background.
     *
     * @param bannerView The [RTBBannerView] instance sending the event
     */
    fun bannerViewDidPauseForAd(bannerView: RTBBannerView)
    
    /**
     * Called when an activity of the application resumes after a click on the ad.
     *
     * @param bannerView The [RTBBannerView] instance sending the event
     */
    fun bannerViewDidResumeAfterAd(bannerView: RTBBannerView)
}
