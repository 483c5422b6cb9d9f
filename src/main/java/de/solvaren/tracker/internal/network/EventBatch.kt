/*
 * Carries already-encoded JSON events with a batch id, sequence number and time; the last two
 * serialize under snake_case names.
 */
package de.solvaren.tracker.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class EventBatch(
    var id: String,
    @SerialName("sequential_id") var sequentialId: Long,
    @SerialName("time_ms") var timeMs: Long,
    var events: List<JsonElement>,
)
