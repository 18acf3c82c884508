package com.melnoto.sdk

/**
 * A banner's width and height in dp.
 */
class RTBBannerSize(val width: Int, val height: Int) {
    companion object {
        val banner320x50 = RTBBannerSize(320, 50)
    }
}
