package com.melnoto.sdk

/**
 * Represents a real-time bidding Demand-Side Platform (DSP) integration.
 * This interface should be implemented for each DSP that the app wants to integrate into the SDK.
 */
interface RTBDSP {

    /**
     * The name of the DSP bidder.
     *
     * @return The name of the DSP bidder
     */
    val bidderName: String

    /**
     * Delegate to handle events produced by this DSP.
     */
    var signalsDelegate: RTBDSPDelegate?

    /**
     * Called when the app wants the DSP to load bidding signals.
     */
    fun loadSignals()

    /**
     * Called when the app wants to render a creative that was returned by its ad server.
     *
     * @param creative The creative string to render
     */
    fun renderCreative(creative: String)

}
