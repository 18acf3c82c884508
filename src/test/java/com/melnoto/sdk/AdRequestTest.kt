/*
 * Checks AdRequester end to end over real HTTP: a successful request against a helper ad server,
 * one failure per NetworkError reason, and the ten-second timeout. The request helper sets the
 * endpoint, fires one request, waits, and pops the first outcome, which is either an AdResponse or
 * an error string. A local HttpServer supplies the bad-status, unreadable and silent endpoints.
 */
package com.melnoto.sdk

import app.config.SdkConfig
import app.request.AdRequester
import app.request.RequestCallback
import app.response.AdResponse
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.StubAdServer
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.util.Collections
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AdRequestTest {

    private val outcomes = Collections.synchronizedList(ArrayList<Any>())
    private val requester = AdRequester().apply {
        listener = object : RequestCallback {
            override fun requestDidSuccess(response: AdResponse) { outcomes.add(response) }
            override fun requestDidFail(error: String) { outcomes.add(error) }
        }
    }
    /**
     * Holds the silent handler until the timeout test, or tearDown, releases it.
     */
    private val release = CountDownLatch(1)
    /**
     * Port 0 lets the system choose a free port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // A length of -1 sends headers only, giving a 400 with no body.
        createContext("/status") { it.sendResponseHeaders(400, -1); it.close() }
        // Length 0 means a chunked body; the HTML text is not JSON, so mapping fails.
        createContext("/unreadable") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("<html>".toByteArray()) } }
        createContext("/silent") {
            // Blocks this handler's thread, so the client waits past its ten-second timeout.
            release.await()
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { b -> b.write("{\"creative\":\"late\",\"price\":1}".toByteArray()) }
        }
        start()
    }

    @After
    fun tearDown() {
        // Releasing first lets a blocked handler return so the server can stop.
        release.countDown()
        server.stop(0)
        resetSettings()
    }

    private fun request(endpoint: String?): Any {
        SdkConfig.endpoint = endpoint
        requester.requestAd(RTBBannerRequestConfiguration(12, "com.example.app"), mapOf("k" to "v"))
        waitFor { outcomes.isNotEmpty() }
        return outcomes.removeAt(0)
    }

    @Test
    fun theStandInServerAnswersWithTheAdMadeFromTheRequest() {
        val stub = StubAdServer().start()
        try {
            SdkConfig.token = "secret"
            val ad = request(stub.endpoint) as AdResponse
            // The creative still holds the raw price macro: AdRequester delivers the response
            // unchanged, and the ad formats replace the macro later.
            assertTrue(ad.creative, ad.creative.contains("Ad 12 for com.example.app, signals {\"k\":\"v\"}, price \${AUCTION_PRICE}"))
            assertEquals(1.25f, ad.price)
            assertEquals(3, ad.closeButtonDelay)
            // The token configured above must arrive as a bearer Authorization header.
            assertEquals("Bearer secret", stub.lastAuthorization)
        } finally {
            stub.stop()
        }
    }

    @Test
    fun eachFailureNamesItsNetworkError() {
        // Binding port 0 and closing it gives a port that very likely has no listener, so the
        // connection is refused.
        val closedPort = ServerSocket(0).use { it.localPort }
        val base = "http://127.0.0.1:${server.address.port}"
        // A null endpoint fails in the URL constructor.
        assertTrue(request(null).toString().startsWith("INVALID_ENDPOINT"))
        assertTrue(request("http://127.0.0.1:$closedPort/ad").toString().startsWith("SERVER_ERROR"))
        assertEquals("INVALID_STATUS_CODE: status 400", request("$base/status"))
        assertTrue(request("$base/unreadable").toString().startsWith("INVALID_RESPONSE"))
    }

    @Test
    fun aServerThatDoesNotAnswerTimesOutOnceAfterTenSeconds() {
        val start = System.nanoTime()
        assertEquals("Timeout reached", request("http://127.0.0.1:${server.address.port}/silent"))
        // At least 9.9 s, leaving room for timer imprecision around the 10 000 ms timeout.
        assertTrue(System.nanoTime() - start >= 9_900_000_000)
        // Lets the late answer arrive. The timeout has already won, so that outcome must be
        // dropped and the list stays empty.
        release.countDown()
        Thread.sleep(500)
        assertEquals(emptyList<Any>(), outcomes)
    }
}
