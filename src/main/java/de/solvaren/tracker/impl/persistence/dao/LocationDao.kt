package de.solvaren.tracker.impl.persistence.dao

import androidx.room.Dao

/**
 * The database's DAO for locations. Waypoints are stored as events through [EventDao], so it has
 * no queries of its own.
 */
@Dao
interface LocationDao
