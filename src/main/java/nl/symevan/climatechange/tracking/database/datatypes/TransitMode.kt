/*
 * Lists the transit modes a track can have, each with a backend string, a display label and a
 * database string.
 */
package nl.symevan.climatechange.tracking.database.datatypes

import androidx.annotation.Keep
import java.util.Locale

@Keep
enum class TransitMode(internal val backendValue: String, val displayName: String) {
    unknown("unknown", "Unknown"),
    walking("walk", "Walking"),
    cycling("bicycle", "Bicycle"),
    car("car", "Car");

    /**
     * For example, cycling gives "cycling" here, while its backend value is "bicycle".
     */
    internal val databaseValue: String
        get() = name.lowercase(Locale.ENGLISH)

    companion object
}
