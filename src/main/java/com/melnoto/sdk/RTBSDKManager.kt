package com.melnoto.sdk

import android.util.Log
import app.util.Logger

/**
 * The SDK Manager singleton, used to configure the SDK shared settings.
 */
object RTBSDKManager {

    /**
     * Set this value to 3 for standard logs or 6 for error logs.
     */
    var logLevel: Int = Log.INFO
        set(value) {
            field = value
            // Logger only changes through this setter. The default of 4 is never pushed to Logger
            // until a value is assigned.
            Logger.logLevel = value
        }

    /**
     * Set this value to true to enable the test mode, false otherwise.
     */
    var testModeEnabled: Boolean? = false

    /**
     * Set to true if the user location should be used for targeting; otherwise, false.
     * The default value is false.
     */
    var useGeoLocation: Boolean = false

    /**
     * Set to true to mark the user as paid; null when unknown.
     */
    var isPaid: Boolean? = null

    /**
     * Set to true to indicate the user is child-directed.
     */
    var isChildDirected: Boolean? = null

    /**
     * Set to true to indicate the user is subject to GDPR laws
     */
    var isGDPRApplies: Boolean = true

    /**
     * Reported as a fixed string.
     */
    val sdkVersion get(): String {
        return "1.0.4"
    }
}
