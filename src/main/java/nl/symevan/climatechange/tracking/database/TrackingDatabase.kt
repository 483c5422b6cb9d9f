/*
 * Gives the process one shared Room database for tracks, points, track details and distances. Room
 * implements the four abstract DAO accessors, and callers reach the database only through
 * getInstance.
 */
package nl.symevan.climatechange.tracking.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import nl.symevan.internal.climatechallenge.DistanceDao
import nl.symevan.internal.climatechallenge.PointDao
import nl.symevan.internal.climatechallenge.TrackDao
import nl.symevan.internal.climatechallenge.TrackDetailsDao

abstract class TrackingDatabase : RoomDatabase() {

    abstract fun trackDao(): TrackDao

    abstract fun pointDao(): PointDao

    abstract fun detailsDao(): TrackDetailsDao

    abstract fun uploadDao(): DistanceDao

    companion object {

        @Volatile
        private var instance: TrackingDatabase? = null

        fun getInstance(context: Context): TrackingDatabase {
            // This is double-checked locking. The volatile read skips the lock once the database
            // exists, and the repeated check inside synchronized stops two threads that both saw
            // null from each building a database.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context,
                    TrackingDatabase::class.java,
                    "manual_tracking_database"
                )
                    .build()
                    .also { instance = it }
            }
        }
    }
}
