/*
 * Turns the fullscreen activity's click and finish broadcasts into delegate callbacks on the
 * owning ad, ignoring them once the owner has dropped its receiver.
 */
package com.melnoto.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RTBFullscreenAdReceiver(private val owner: RTBFullscreenAd) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action

        if(owner.receiver == null || action == null) return

        when(action) {
            "RTB_FULLSCREEN_ACTIVITY_AD_CLICKED" -> {
                owner.mainHandler.post {
                    owner.delegate?.fullscreenAdDidRecordClick(owner)
                }
            }
            "RTB_FULLSCREEN_ACTIVITY_FINISH" -> {
                // Detaching first leaves the owner ready for another show call by the time the
                // delegate hears the ad is gone.
                owner.tryUnregisterReceiver()
                owner.delegate?.fullscreenAdDidResumeAfterAd(owner)
            }
        }
    }
}
