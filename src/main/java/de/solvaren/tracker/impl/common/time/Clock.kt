package de.solvaren.tracker.impl.common.time

/**
 * The tracker's wall clock in milliseconds; its three readings are the same time.
 */
class Clock {

    fun now(): Long = System.currentTimeMillis()

    fun trackingTimestampMs(): Long = now()

    fun currentTimeMillis(): Long = now()
}
