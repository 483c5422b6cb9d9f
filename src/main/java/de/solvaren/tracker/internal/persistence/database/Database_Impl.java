/*
 * Builds the Room database that stores events. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops and validates the single `event` table, then hands it to the configured
 * SQLite helper factory. Opening the database stores it in mDatabase and starts the invalidation
 * tracker, which watches only `event`. The event and location DAOs are each created lazily once
 * and then shared by all callers. clearAllTables empties `event` inside a transaction, then
 * checkpoints and compacts the file.
 */
package de.solvaren.tracker.internal.persistence.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import de.solvaren.tracker.impl.persistence.dao.EventDao;
import de.solvaren.tracker.impl.persistence.dao.EventDaoImpl;
import de.solvaren.tracker.impl.persistence.dao.LocationDao;
import de.solvaren.tracker.impl.persistence.dao.LocationDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class Database_Impl extends Database {
  // Written once under the lock in getEventDao; volatile so the unlocked first read sees a fully
  // built DAO.
  public volatile EventDao eventDao;

  public volatile LocationDao locationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 1; the hash pair passed after it lets RoomOpenHelper
    // check the stored identity_hash when the database opens.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event` (`type` TEXT NOT NULL, `tracked_at_ms` INTEGER NOT NULL, `payload` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // onValidateSchema expects the index under this exact name, so renaming it here alone
        // would fail validation on the next open.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_tracked_at_ms` ON `event` (`tracked_at_ms`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the schema identity in the fixed row 42; it must equal the first hash passed to
        // RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '70972a275a45fde789d99443363e258c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `event`");
        // Listeners hear of the destructive migration only after the drop; mCallbacks is null when
        // none were registered, hence the check.
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the invalidation tracker is initialised and before listener callbacks run, so
        // both work against the open database.
        Database_Impl.this.mDatabase = _db;
        Database_Impl.this.internalInitInvalidationTracker(_db);
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Database_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEvent = new HashMap<String, TableInfo.Column>(4);
        _columnsEvent.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsEvent.put("tracked_at_ms", new TableInfo.Column("tracked_at_ms", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("payload", new TableInfo.Column("payload", "TEXT", true, 0, null, 1));
        _columnsEvent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent = new HashSet<TableInfo.Index>(1);
        _indicesEvent.add(new TableInfo.Index("index_tracked_at_ms", false, Arrays.asList("tracked_at_ms")));
        final TableInfo _infoEvent = new TableInfo("event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        final TableInfo _existingEvent = TableInfo.read(_db, "event");
        // Any difference in columns, types, nullability, primary key position or index fails
        // validation, and the message shows both the expected and the found layout.
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "event(de.solvaren.tracker.internal.persistence.entities.EventEntity).\n"
                  + " Expected:\n" + _infoEvent + "\n"
                  + " Found:\n" + _existingEvent);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "70972a275a45fde789d99443363e258c", "536b78afbdbf6f6d998875ec769878c6");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // The delete, checkpoint and VACUUM all block, so a call from the main thread is rejected up
    // front.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, so the write-ahead log is folded into the main file
      // before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only `event` is watched for changes; there are no shadow tables and no views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event");
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO reports the type converters it needs, so the database can check that they were
    // supplied.
    _typeConvertersMap.put(EventDao.class, EventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LocationDao.class, LocationDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Double-checked locking: the fast path reads the volatile field, and the synchronized block
  // checks again, so at most one instance is ever made.
  @Override
  public LocationDao getLocationDao() {
    if (locationDao != null) {
      return locationDao;
    } else {
      synchronized(this) {
        if(locationDao == null) {
          locationDao = new LocationDaoImpl(this);
        }
        return locationDao;
      }
    }
  }

  // Same lazy single-instance scheme as getLocationDao, guarded by the same lock.
  @Override
  public EventDao getEventDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventDaoImpl(this);
        }
        return eventDao;
      }
    }
  }
}
