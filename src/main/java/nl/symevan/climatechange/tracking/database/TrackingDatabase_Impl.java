/*
 * Implements the TrackingDatabase Room database over three tables (track, point, distance) and a
 * track_details view that joins them. createOpenHelper hands a RoomOpenHelper delegate to the
 * configured SQLite helper factory. That delegate creates or drops the schema and runs registered
 * callbacks. On open it checks each table and then the view against the expected layout, stopping
 * at the first mismatch. The invalidation tracker maps the view to its source tables, the four
 * DAOs are built lazily once per instance, and clearAllTables empties every table and then
 * compacts the file.
 */
package nl.symevan.climatechange.tracking.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nl.symevan.internal.climatechallenge.TrackDetailsDao_Impl;
import nl.symevan.internal.climatechallenge.PointDao;
import nl.symevan.internal.climatechallenge.TrackDao_Impl;
import nl.symevan.internal.climatechallenge.DistanceDao;
import nl.symevan.internal.climatechallenge.PointDao_Impl;
import nl.symevan.internal.climatechallenge.TrackDetailsDao;
import nl.symevan.internal.climatechallenge.DistanceDao_Impl;
import nl.symevan.internal.climatechallenge.TrackDao;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TrackingDatabase_Impl extends TrackingDatabase {
  // Volatile so that a DAO published inside the synchronized block in its getter is seen fully
  // built by threads that read the field without taking the lock.
  public volatile TrackDao _trackDao;

  public volatile PointDao _pointDao;

  public volatile TrackDetailsDao _detailsDao;

  public volatile DistanceDao _uploadDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the Delegate is the schema version. The first string passed after the
    // delegate is the same literal that createAllTables writes into room_master_table, which lets
    // RoomOpenHelper recognise a file built with this schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // track_end_time and track_upload_timestamp are the only nullable track columns.
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted tracks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `track` (`track_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `track_transit_mode` TEXT NOT NULL, `track_start_time` INTEGER NOT NULL, `track_end_time` INTEGER, `track_upload_timestamp` INTEGER)");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_track_track_start_time` ON `track` (`track_start_time`)");
        // point_track_id refers to a track only by value; no foreign key is declared, so deleting
        // a track leaves its points in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `point` (`point_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `point_track_id` INTEGER NOT NULL, `point_latitude` REAL NOT NULL, `point_longitude` REAL NOT NULL, `point_timestamp` INTEGER NOT NULL, `point_altitude` REAL NOT NULL, `point_speed` REAL NOT NULL, `point_bearing` REAL NOT NULL, `point_accuracy` REAL NOT NULL)");
        // distance is keyed by point id, so a point can have at most one distance row, holding its
        // distance to the previous point.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `distance` (`distance_point_id` INTEGER NOT NULL, `distance_to_previous_point` REAL NOT NULL, PRIMARY KEY(`distance_point_id`))");
        // Example: a track with 3 points, of which 2 have distance rows of 10.0 and 5.0, gets
        // point_count 3, because the LEFT JOIN keeps the point with no distance. Its
        // total_distance is 15.0, because SUM skips NULLs, and average_speed is taken over all 3
        // points. A track with no points still appears, with NULL in all three stats.
        _db.execSQL("CREATE VIEW `track_details` AS SELECT\n        track.*,\n        track_stats.track_point_count,\n        track_stats.track_total_distance,\n        track_stats.track_average_speed\n    FROM track\n        LEFT JOIN (\n            SELECT\n                point_track_id,\n                COUNT(1) AS track_point_count,\n                SUM(distance_to_previous_point) AS track_total_distance,\n                AVG(point_speed) AS track_average_speed\n            FROM point\n                LEFT JOIN distance ON distance_point_id = point_id\n            GROUP BY point_track_id\n        ) track_stats ON point_track_id = track_id");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 is a single fixed row, so INSERT OR REPLACE overwrites the stored value instead
        // of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9d6978089e8a64319068976923fb3e0b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `track`");
        _db.execSQL("DROP TABLE IF EXISTS `point`");
        _db.execSQL("DROP TABLE IF EXISTS `distance`");
        _db.execSQL("DROP VIEW IF EXISTS `track_details`");
        // mCallbacks stays null when no callbacks were registered, so each callback loop here and
        // below is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set up before user callbacks run, so a
        // callback's onOpen already sees a usable database and tracker.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTrack = new HashMap<String, TableInfo.Column>(5);
        // In each Column the boolean is NOT NULL and the number is the column's position in the
        // primary key; 1 marks the first key column and 0 means the column is not part of the key.
        _columnsTrack.put("track_id", new TableInfo.Column("track_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("track_transit_mode", new TableInfo.Column("track_transit_mode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("track_start_time", new TableInfo.Column("track_start_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("track_end_time", new TableInfo.Column("track_end_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrack.put("track_upload_timestamp", new TableInfo.Column("track_upload_timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrack = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrack = new HashSet<TableInfo.Index>(1);
        _indicesTrack.add(new TableInfo.Index("index_track_track_start_time", false, Arrays.asList("track_start_time")));
        final TableInfo _infoTrack = new TableInfo("track", _columnsTrack, _foreignKeysTrack, _indicesTrack);
        final TableInfo _existingTrack = TableInfo.read(_db, "track");
        // The existing table must match on columns, types, nullability, key positions, foreign
        // keys and indices. On the first mismatch the check returns failure, and RoomOpenHelper
        // reports that failure with this Expected/Found text.
        if (! _infoTrack.equals(_existingTrack)) {
          return new RoomOpenHelper.ValidationResult(false, "track(nl.symevan.climatechange.tracking.database.entities.Track).\n"
                  + " Expected:\n" + _infoTrack + "\n"
                  + " Found:\n" + _existingTrack);
        }
        final HashMap<String, TableInfo.Column> _columnsPoint = new HashMap<String, TableInfo.Column>(9);
        _columnsPoint.put("point_id", new TableInfo.Column("point_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_track_id", new TableInfo.Column("point_track_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_latitude", new TableInfo.Column("point_latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_longitude", new TableInfo.Column("point_longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_timestamp", new TableInfo.Column("point_timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_altitude", new TableInfo.Column("point_altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_speed", new TableInfo.Column("point_speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_bearing", new TableInfo.Column("point_bearing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoint.put("point_accuracy", new TableInfo.Column("point_accuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoint = new TableInfo("point", _columnsPoint, _foreignKeysPoint, _indicesPoint);
        final TableInfo _existingPoint = TableInfo.read(_db, "point");
        if (! _infoPoint.equals(_existingPoint)) {
          return new RoomOpenHelper.ValidationResult(false, "point(nl.symevan.climatechange.tracking.database.entities.Point).\n"
                  + " Expected:\n" + _infoPoint + "\n"
                  + " Found:\n" + _existingPoint);
        }
        final HashMap<String, TableInfo.Column> _columnsDistance = new HashMap<String, TableInfo.Column>(2);
        _columnsDistance.put("distance_point_id", new TableInfo.Column("distance_point_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDistance.put("distance_to_previous_point", new TableInfo.Column("distance_to_previous_point", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDistance = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDistance = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDistance = new TableInfo("distance", _columnsDistance, _foreignKeysDistance, _indicesDistance);
        final TableInfo _existingDistance = TableInfo.read(_db, "distance");
        if (! _infoDistance.equals(_existingDistance)) {
          return new RoomOpenHelper.ValidationResult(false, "distance(nl.symevan.climatechange.tracking.database.entities.Distance).\n"
                  + " Expected:\n" + _infoDistance + "\n"
                  + " Found:\n" + _existingDistance);
        }
        // A view is compared by its SQL text, so this literal must stay identical to the statement
        // in createAllTables or every open will fail validation.
        final ViewInfo _infoTrackDetails = new ViewInfo("track_details", "CREATE VIEW `track_details` AS SELECT\n        track.*,\n        track_stats.track_point_count,\n        track_stats.track_total_distance,\n        track_stats.track_average_speed\n    FROM track\n        LEFT JOIN (\n            SELECT\n                point_track_id,\n                COUNT(1) AS track_point_count,\n                SUM(distance_to_previous_point) AS track_total_distance,\n                AVG(point_speed) AS track_average_speed\n            FROM point\n                LEFT JOIN distance ON distance_point_id = point_id\n            GROUP BY point_track_id\n        ) track_stats ON point_track_id = track_id");
        final ViewInfo _existingTrackDetails = ViewInfo.read(_db, "track_details");
        if (! _infoTrackDetails.equals(_existingTrackDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "track_details(nl.symevan.climatechange.tracking.database.entities.TrackDetails).\n"
                  + " Expected:\n" + _infoTrackDetails + "\n"
                  + " Found:\n" + _existingTrackDetails);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9d6978089e8a64319068976923fb3e0b", "fe3fb816d67d05cb385e056d0d0edf5d");
    // The database name and the open callback are the only settings taken from the configuration
    // here; the file is opened by whichever helper factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The shadow-table map is empty, so no table name is redirected to another table for change
    // tracking.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // the view depends on all three tables
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    // With this set, a write to track, point or distance also invalidates queries that read
    // track_details.
    final HashSet<String> _trackDetailsTables = new HashSet<String>(3);
    _trackDetailsTables.add("track");
    _trackDetailsTables.add("point");
    _trackDetailsTables.add("distance");
    _viewTables.put("track_details", _trackDetailsTables);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "track","point","distance");
  }

  @Override
  public void clearAllTables() {
    // Blocking disk work, so calling this on the main thread fails at once instead of stalling the
    // UI.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes run in one transaction, so either all three tables are emptied or, if
      // one delete throws, endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `track`");
      _db.execSQL("DELETE FROM `point`");
      _db.execSQL("DELETE FROM `distance`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even after a failed delete. A full checkpoint copies the write-ahead log into the
      // main file before VACUUM rebuilds that file and releases freed pages.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to an empty list, meaning none of them needs a type converter supplied to the
    // database.
    _typeConvertersMap.put(TrackDao.class, Collections.emptyList());
    _typeConvertersMap.put(PointDao.class, Collections.emptyList());
    _typeConvertersMap.put(TrackDetailsDao.class, Collections.emptyList());
    _typeConvertersMap.put(DistanceDao.class, Collections.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public PointDao pointDao() {
    // Fast path with no lock once the DAO exists. Only the first calls contend for the lock on
    // this database object, which all four getters share.
    if (_pointDao != null) {
      return _pointDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, because another thread may have created the DAO between
        // the first check and acquiring the lock. Without this check, two DAO instances could be
        // built.
        if(_pointDao == null) {
          _pointDao = new PointDao_Impl(this);
        }
        return _pointDao;
      }
    }
  }

  @Override
  public TrackDao trackDao() {
    if (_trackDao != null) {
      return _trackDao;
    } else {
      synchronized(this) {
        if(_trackDao == null) {
          _trackDao = new TrackDao_Impl(this);
        }
        return _trackDao;
      }
    }
  }

  @Override
  public TrackDetailsDao detailsDao() {
    if (_detailsDao != null) {
      return _detailsDao;
    } else {
      synchronized(this) {
        if(_detailsDao == null) {
          _detailsDao = new TrackDetailsDao_Impl(this);
        }
        return _detailsDao;
      }
    }
  }

  @Override
  public DistanceDao uploadDao() {
    if (_uploadDao != null) {
      return _uploadDao;
    } else {
      synchronized(this) {
        if(_uploadDao == null) {
          _uploadDao = new DistanceDao_Impl(this);
        }
        return _uploadDao;
      }
    }
  }
}
