package com.melnoto.sdk

/**
 * Adds nothing to the base class and only marks a banner request.
 */
class RTBBannerRequestConfiguration(placementId: Int, bundleId: String)
    : RTBAbstractRequestConfiguration(placementId, bundleId)
