/*
 * Tests RTBDSPSignalCollector: merging signals and errors from several DSPs into one completion,
 * reusing a collector, the timeout for a DSP that never answers, and immediate completion for null
 * or empty DSP lists.
 */
package com.melnoto.sdk

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
class SignalCollectorTest {

    private val results = Collections.synchronizedList(ArrayList<Pair<Map<String, String>, List<String>>>())

    @Test
    fun mergesTheSignalsAndErrorsOfEveryDspOnce() {
        val collector = RTBDSPSignalCollector()
        collector.collectSignal(listOf(
            TestDsp("a", mapOf("a" to "1"), atOnce = true),
            TestDsp("b", mapOf("b" to "2")),
            TestDsp("c", error = "c failed"))) { signals, errors -> results.add(signals to errors) }

        waitFor { results.isNotEmpty() }
        // The pause lets any duplicate completion show up before the exact comparison.
        Thread.sleep(200)
        assertEquals(listOf(mapOf("a" to "1", "b" to "2") to listOf("c failed")), results)

        // A second collection on the same collector reports only its own answers.
        collector.collectSignal(listOf(TestDsp("d", mapOf("d" to "4")))) { s, e -> results.add(s to e) }
        waitFor { results.size == 2 }
        assertEquals(mapOf("d" to "4") to emptyList<String>(), results[1])
    }

    @Test
    fun aSilentDspEndsTheCollectionAtTheTimeoutAndItsLateAnswerIsIgnored() {
        val silent = TestDsp("silent")
        val collector = RTBDSPSignalCollector()
        val start = System.nanoTime()
        collector.collectSignal(listOf(TestDsp("a", mapOf("a" to "1")), silent)) { signals, errors ->
            results.add(signals to errors)
        }

        waitFor { results.isNotEmpty() }
        // The collection ends only at its timeout, at least 4.9 s after starting.
        assertTrue(System.nanoTime() - start >= 4_900_000_000)
        assertEquals(listOf(mapOf("a" to "1") to emptyList<String>()), results)

        // An answer after the timeout must not trigger a second completion.
        collector.didCollectSignals(silent, mapOf("late" to "1"))
        Thread.sleep(200)
        assertEquals(1, results.size)
    }

    @Test
    fun noDspsCompleteAtOnceWithNothing() {
        RTBDSPSignalCollector().collectSignal(null) { s, e -> results.add(s to e) }
        RTBDSPSignalCollector().collectSignal(emptyList()) { s, e -> results.add(s to e) }
        // Checked without waiting, so both completions ran inside collectSignal.
        assertEquals(List(2) { emptyMap<String, String>() to emptyList<String>() }, results)
    }
}
