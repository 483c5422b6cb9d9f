/*
 * Abstract Room database that declares a location DAO and an event DAO for a concrete
 * implementation to supply.
 */
package de.solvaren.tracker.internal.persistence.database

import androidx.room.RoomDatabase
import de.solvaren.tracker.impl.persistence.dao.EventDao
import de.solvaren.tracker.impl.persistence.dao.LocationDao

abstract class Database : RoomDatabase() {
    abstract val locationDao: LocationDao
    abstract val eventDao: EventDao
}
