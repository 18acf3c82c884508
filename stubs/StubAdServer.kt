/*
 * A stand-in for the ad server, which is not part of this SDK and can't be had here: a plain HTTP
 * server on 127.0.0.1, on the JDK's own HTTP server, that speaks the SDK's ad request protocol. It
 * makes each ad from the request it answers: the creative names the placement, the bundle and the
 * signals and holds a link and the ${AUCTION_PRICE} macro; the price grows with the signals.
 */
package stubs

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress

class StubAdServer(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The last request's body and Authorization header. */
    @Volatile var lastRequest: JSONObject? = null
    @Volatile var lastAuthorization: String? = null

    val endpoint get() = "http://127.0.0.1:${server.address.port}/ad"

    init {
        server.createContext("/ad") { exchange ->
            val request = JSONObject(exchange.requestBody.readBytes().decodeToString())
            lastRequest = request
            lastAuthorization = exchange.requestHeaders.getFirst("Authorization")
            val (status, answer) = if (exchange.requestMethod != "POST" || !request.has("placementId")) {
                400 to "{\"error\":\"placementId is required\"}"
            } else {
                val placement = request.getInt("placementId")
                val bundle = request.getString("bundleId")
                val signals = request.optJSONObject("signals") ?: JSONObject()
                200 to JSONObject()
                    .put("creative", "<html><body><a href=\"https://ads.example/click?placement=$placement\">" +
                        "Ad $placement for $bundle, signals $signals, price \${AUCTION_PRICE}</a></body></html>")
                    .put("price", 1.0 + 0.25 * signals.length())
                    .put("closeButtonDelay", 3)
                    .toString()
            }
            val bytes = answer.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
