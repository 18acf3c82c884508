/*
 * Gathers signal maps from a list of DSP adapters into one shared map, with error strings in a
 * list, and reports once through a timed collection task. collectSignal resets that state, makes
 * itself each DSP's delegate, counts every DSP as pending, starts a single timeout timer, then
 * asks each DSP to load. Each success or failure callback lowers the count under the task's lock,
 * and the one that reaches zero cancels the timer and completes the task. A new call clears the
 * shared map and list and replaces the task.
 */
package com.melnoto.sdk

import android.util.Log
import callbacks.SignalCompletionAdapter
import app.util.Logger
import app.util.RequestResult
import app.util.SignalCollectionTask
import app.util.Taggable
import app.util.TimeoutTask
import java.util.Timer

class RTBDSPSignalCollector : RTBDSPDelegate {

    /**
     * In seconds; the task is built with it and the timer multiplies it by 1000 for
     * Timer.schedule, so 5 becomes 5000 ms.
     */
    val collectTimeoutSeconds = 5L

    val collectedSignals = HashMap<String, String>()
    val errors = ArrayList<String>()

    var collectionTask: SignalCollectionTask? = null
    var timedOut = false

    private val taggable = Taggable { "RTBDSPSignalCollector" }

    fun collectSignal(dsps: List<RTBDSP>?, completion: (Map<String, String>, List<String>) -> Unit) {
        timedOut = false
        // Each collection is cleared under the same lock the callbacks take when writing to it.
        synchronized(collectedSignals) { collectedSignals.clear() }
        synchronized(errors) { errors.clear() }

        if(dsps.isNullOrEmpty()) {
            // A null or empty list completes at once with empty results and starts no task or
            // timer.
            completion(emptyMap(), emptyList())
            return
        }

        // The completion is not called directly here; the task is handed an adapter wrapping it
        // together with this collector.
        collectionTask = SignalCompletionAdapter(completion, this).let {
            SignalCollectionTask(it, collectTimeoutSeconds)
        }

        dsps.forEach { dsp ->
            dsp.signalsDelegate = this

            collectionTask?.apply task@{
                // Locks on the task, the same monitor the callbacks count down under, so count and
                // timer stay consistent; for three DSPs the count ends at 3 with one timer
                // scheduled.
                synchronized(this) {
                    pendingCount++
                    // the timeout timer starts with the first pending DSP
                    if (timer == null) {
                        timer = Timer().apply {
                            schedule(TimeoutTask(this@task), timeoutSeconds * 1000)
                        }
                    }
                }
            }
        }
        // Every DSP is counted before any is asked, so a quick answer can't end the collection early.
        dsps.forEach { it.loadSignals() }
    }

    override fun didCollectSignals(dsp: RTBDSP, signals: Map<String, String>) {
        if(timedOut) {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "did collect signals from $dsp but after timeout, will be ignored"))
        } else {
            if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "did collect signals from $dsp"))
        }

        // Maps from different DSPs are merged, so on a duplicate key the later answer wins.
        synchronized(collectedSignals) { collectedSignals.putAll(signals) }
        collectionTask?.apply {
            synchronized(this) {
                pendingCount--
                if (pendingCount <= 0) {
                    // Cancelling and dropping the timer at zero keeps the timeout from firing
                    // after the result is delivered.
                    timer?.cancel()
                    timer = null

                    onResult(RequestResult.SUCCESS)
                }
            }
        }
    }

    override fun didFailToCollectSignals(dsp: RTBDSP, error: String) {
        if(Logger.isLoggable(Log.DEBUG)) Logger.log(Log.DEBUG, Logger.formatMessage(taggable, "did fail to collect signals from $dsp"))

        synchronized(errors) { errors.add(error) }
        collectionTask?.apply {
            synchronized(this) {
                // A failure counts as an answer too: with one DSP succeeding and one failing, the
                // count goes 2, 1, 0 and the task still completes with SUCCESS.
                pendingCount--
                if (pendingCount <= 0) {
                    timer?.cancel()
                    timer = null

                    onResult(RequestResult.SUCCESS)
                }
            }
        }
    }
}
