package com.melnoto.sdk

/**
 * Handles events produced by [RTBDSP] adapters.
 */
interface RTBDSPDelegate {

    /**
     * Called when the bidding signals are successfully retrieved.
     *
     * @param dsp The [RTBDSP] instance that produced this event
     * @param signals The collected bidding signals
     */
    fun didCollectSignals(dsp: RTBDSP, signals: Map<String, String>)

    /**
     * Called when the bidding signals fail to be retrieved.
     *
     * @param dsp The [RTBDSP] instance that produced this event
     * @param error The error message
     */
    fun didFailToCollectSignals(dsp: RTBDSP, error: String)

}
