/*
 * Fullscreen request configuration, adding nothing to the base placement and bundle ids.
 */
package com.melnoto.sdk

class RTBFullscreenRequestConfiguration(placementId: Int, bundleId: String)
    : RTBAbstractRequestConfiguration(placementId, bundleId)
