/*
 * Drives the example from start to end: it starts the stub server, launches ExampleActivity with
 * the server's endpoint, and pumps the main looper until a started activity is recorded, which it
 * takes to be the fullscreen ad. It then builds RTBFullscreenActivity from that intent, waits for
 * its close button to become visible and taps it.
 */
package example

import android.content.Intent
import android.os.Looper
import android.view.View
import com.melnoto.sdk.internal.adformats.fullscreen.RTBFullscreenActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.StubAdServer
import java.time.Duration

/**
 * Runs the example app under Robolectric against the stand-in ad server, and plays the user: it
 * waits for the fullscreen ad's close button and taps it. Run with: mvn test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRun {

    @Test
    fun run() {
        val server = StubAdServer().start()
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra("endpoint", server.endpoint)
        Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()

        val application = shadowOf(RuntimeEnvironment.getApplication())
        val looper = shadowOf(Looper.getMainLooper())
        var shown: Intent? = null
        val end = System.nanoTime() + 15_000_000_000
        // Polls for up to 15 seconds, idling the looper every 20 ms; nextStartedActivity hands
        // back each recorded intent once, or null when there is none.
        while (shown == null && System.nanoTime() < end) {
            looper.idle()
            Thread.sleep(20)
            shown = application.nextStartedActivity
        }
        val fullscreen = Robolectric.buildActivity(RTBFullscreenActivity::class.java, checkNotNull(shown) { "no fullscreen ad was shown" }).setup().get()
        // There is no time limit here: each pass moves the looper clock on by one second and runs
        // whatever falls due.
        while (fullscreen.closeButton.visibility != View.VISIBLE) looper.idleFor(Duration.ofSeconds(1))
        fullscreen.closeButton.performClick()
        looper.idle()
        server.stop()
    }
}
