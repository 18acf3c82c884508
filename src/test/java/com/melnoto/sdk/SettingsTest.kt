/*
 * Checks two global settings paths: Logger's level deciding whether debug lines are written, and
 * RTBSDKManager settings appearing in the JSON body the helper ad server receives. Each body comes
 * from a fresh banner load. tearDown stops the server and restores the settings after each test.
 */
package com.melnoto.sdk

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.util.Log
import app.config.SdkConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.StubAdServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val application = RuntimeEnvironment.getApplication()
    private val stub = StubAdServer().start()

    @After
    fun tearDown() {
        stub.stop()
        resetSettings()
    }

    /**
     * Debug lines only, taken from Robolectric's captured log.
     */
    private fun debugLines() = ShadowLog.getLogs().filter { it.type == Log.DEBUG }

    private fun requestBody(): org.json.JSONObject {
        // Cleared first so the wait sees this load's body rather than a previous one.
        stub.lastRequest = null
        RTBBannerView(application).load(RTBBannerRequestConfiguration(12, "com.example.app"))
        waitFor { stub.lastRequest != null }
        return stub.lastRequest!!
    }

    @Test
    fun logLevelDecidesWhetherDebugLinesAreWritten() {
        SdkConfig.endpoint = stub.endpoint
        // 3 is Log.DEBUG, so debug lines pass Logger.isLoggable.
        RTBSDKManager.logLevel = 3
        RTBFullscreenAd(application).load(RTBFullscreenRequestConfiguration(12, "com.example.app"))
        // Waits for NetworkService's POST line, which is written on the worker thread.
        waitFor { debugLines().any { it.msg.contains("[RTBNetworkService] POST") } }
        assertTrue(debugLines().any { it.msg == "[RTBFullscreenAd] Will load with placementId: 12, for appId: com.example.app" })

        ShadowLog.clear()
        // 6 is Log.ERROR, which filters out every debug line.
        RTBSDKManager.logLevel = 6
        requestBody()
        assertEquals(emptyList<ShadowLog.LogItem>(), debugLines())
    }

    @Test
    fun theSettingsTravelInTheRequestBody() {
        SdkConfig.endpoint = stub.endpoint
        RTBSDKManager.apply {
            testModeEnabled = true
            isChildDirected = true
            isPaid = true
            isGDPRApplies = false
            useGeoLocation = true
        }
        // Fine permission alone satisfies lastKnownLocation's check.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 1.5; longitude = 2.5 })

        val body = requestBody()
        assertEquals("1.0.4", body.getString("sdkVersion"))
        assertTrue(body.getBoolean("test"))
        assertFalse(body.getBoolean("gdpr"))
        // Child-directed gives coppa 0 and paid gives pricing 1. The geo type arrives as 1.0 when
        // read as a double.
        assertEquals(0, body.getInt("coppa"))
        assertEquals(1, body.getInt("pricing"))
        val geo = body.getJSONObject("geo")
        assertEquals(listOf(1.5, 2.5, 1.0), listOf(geo.getDouble("lat"), geo.getDouble("lon"), geo.getDouble("type")))

        RTBSDKManager.apply { isChildDirected = false; isPaid = false }
        val notChildPaidFree = requestBody()
        // Flipping both settings swaps the codes.
        assertEquals(1, notChildPaidFree.getInt("coppa"))
        assertEquals(0, notChildPaidFree.getInt("pricing"))

        // After the reset, unset coppa and pricing are left out and geo is absent. Test mode reads
        // false, and GDPR is expected to be true.
        resetSettings()
        SdkConfig.endpoint = stub.endpoint
        val unset = requestBody()
        assertFalse(unset.has("coppa") || unset.has("pricing") || unset.has("geo"))
        assertFalse(unset.getBoolean("test"))
        assertTrue(unset.getBoolean("gdpr"))

        RTBSDKManager.useGeoLocation = true
        // With geolocation on but fine permission denied and coarse never granted, no location is
        // read and geo is left out.
        shadowOf(application).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertFalse(requestBody().has("geo"))
    }
}
