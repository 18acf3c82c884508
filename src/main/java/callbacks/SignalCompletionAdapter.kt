/*
 * Wraps an app completion so that a signal collection finishes only once, whether by answers or by
 * timeout, and hands over copies of the collected signals and errors.
 */
package callbacks

import app.util.RequestResult
import com.melnoto.sdk.RTBDSPSignalCollector

/**
 * Ends one signal collection: calls the app's completion once, with what the collector gathered.
 */
class SignalCompletionAdapter(
    private val completion: (Map<String, String>, List<String>) -> Unit,
    private val collector: RTBDSPSignalCollector
) : (RequestResult) -> Unit {

    private var completed = false

    override fun invoke(result: RequestResult) {
        synchronized(this) {
            // The first result wins; later calls, such as a timeout after every DSP has answered,
            // return here.
            if (completed) return
            completed = true
            if (result == RequestResult.TIME_OUT) {
                collector.timedOut = true
                collector.collectionTask?.timer?.cancel()
            }
        }
        // Snapshots are taken under each collection's own lock, and the completion runs outside
        // this adapter's lock.
        completion(synchronized(collector.collectedSignals) { HashMap(collector.collectedSignals) },
            synchronized(collector.errors) { ArrayList(collector.errors) })
    }
}
