package nl.symevan.climatechange.tracking.database.entities

import androidx.annotation.Keep
import nl.symevan.climatechange.tracking.database.datatypes.TransitMode

/**
 * One manually recorded track (table `track`): end stays null while it is being recorded, and
 * uploadTimestamp stays null until an upload was tried (negative after a failed one).
 */
@Keep
class Track(
    val id: Long = 0,
    val transitMode: TransitMode,
    val start: Long,
    val end: Long? = null,
    val uploadTimestamp: Long? = null,
)
