/*
 * Runs the DistanceDao queries against the Room database held in __db. The three writes go through
 * CoroutinesRoom.execute with its transaction flag set and open their own transaction inside the
 * callable, so each commits only when setTransactionSuccessful is reached. The delete and update
 * statements are compiled once in the constructor and borrowed per call with acquire and release.
 * The reads build a pooled RoomSQLiteQuery: the one-shot getTracksToUpload releases it after
 * reading, while the getAll flow keeps it for every re-run.
 */
package nl.symevan.internal.climatechallenge;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;
import nl.symevan.climatechange.tracking.database.entities.Distance;
import nl.symevan.climatechange.tracking.database.entities.Track;
import nl.symevan.climatechange.tracking.database.entities.TrackDetails;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DistanceDao_Impl implements DistanceDao {
  private final RoomDatabase __db;

  // Writes one Distance row per insert call; INSERT OR ABORT makes a constraint clash fail the
  // statement and throw instead of replacing an existing row.
  private final EntityInsertionAdapter<Distance> __insertionAdapterOfDistance;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDistancesForTrack;

  private final SharedSQLiteStatement __preparedStmtOfSetUploadTimestamp;

  public DistanceDao_Impl(@NonNull RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDistance = new EntityInsertionAdapter<Distance>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `distance` (`distance_point_id`,`distance_to_previous_point`) VALUES (?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Distance entity) {
        // Values are bound by position, so index 1 must stay distance_point_id and index 2
        // distance_to_previous_point, as in the column list above.
        statement.bindLong(1, entity.getPointId());
        statement.bindDouble(2, entity.getDistanceToPreviousPoint());
      }
    };
    this.__preparedStmtOfDeleteDistancesForTrack = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM distance WHERE distance_point_id IN (SELECT point_id FROM point WHERE point_track_id = ?)";
      }
    };
    this.__preparedStmtOfSetUploadTimestamp = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "UPDATE track SET track_upload_timestamp = ? WHERE track_id = ?";
      }
    };
  }

  @Override
  public Object insert(final Distance distance, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDistance.insert(distance);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteDistancesForTrack(final long trackId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDistancesForTrack.acquire();
        _stmt.bindLong(1, trackId);
        try {
          __db.beginTransaction();
          try {
            // Removes the distances of every point of the track through the subquery on the point
            // table; a track with no points, or an unknown id, deletes nothing and raises no
            // error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          // Released in the outer finally so the shared statement goes back even when the delete
          // throws or the transaction does not commit.
          __preparedStmtOfDeleteDistancesForTrack.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object setUploadTimestamp(final long trackId, final long timestamp, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      @NonNull
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetUploadTimestamp.acquire();
        // Parameters are bound in placeholder order, timestamp first and track id second; swapping
        // them would write the id as a timestamp. An unknown track id updates no row.
        _stmt.bindLong(1, timestamp);
        _stmt.bindLong(2, trackId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfSetUploadTimestamp.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<TrackDetails>> getAll() {
    final String _sql = "SELECT * FROM track_details ORDER BY track_start_time DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The flow re-runs the callable whenever Room sees the track_details table change, reusing the
    // same bound statement each time.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"track_details"}, new Callable<List<TrackDetails>>() {
      @Override
      @NonNull
      public List<TrackDetails> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          return TrackDetailsDao_Impl.__readTrackDetails(_cursor);
        } finally {
          _cursor.close();
        }
      }

      // The query is released only when the callable is finalized, because every emission of the
      // flow needs it again; releasing it inside call would break later re-runs.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getTracksToUpload(final Continuation<? super List<Track>> $completion) {
    // A track qualifies once it has an end time and its upload timestamp is unset or negative, a
    // negative value counting as a failed upload: null or -1 is picked, any positive timestamp is
    // skipped. Results come oldest start first.
    final String _sql = "SELECT * FROM track WHERE track_end_time IS NOT NULL AND (track_upload_timestamp IS NULL OR track_upload_timestamp < 0) ORDER BY track_start_time";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Track>>() {
      @Override
      @NonNull
      public List<Track> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Track> _result = new ArrayList<Track>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(TrackDao_Impl.__entityCursorConverter_Track(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
          // This query runs only once, so it goes back to the pool right after the cursor is read.
          _statement.release();
        }
      }
    }, $completion);
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // None of these queries need a type converter, so the list is empty.
    return Collections.emptyList();
  }
}
