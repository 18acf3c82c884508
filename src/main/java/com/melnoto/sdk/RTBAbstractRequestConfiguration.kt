package com.melnoto.sdk

/**
 * The placement and the app's bundle that an ad request is made for.
 */
abstract class RTBAbstractRequestConfiguration(val placementId: Int, val bundleId: String)
