/*
 * Implements the query-less LocationDao: it only keeps the database it is given and declares that
 * it needs no type converters.
 */
package de.solvaren.tracker.impl.persistence.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;

  public LocationDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
