/*
 * Turns the database binding into the RecordingDao binding. Classes that only run recording
 * queries can then depend on the DAO instead of on the whole RecordingDatabase.
 */
package com.wellezo.di;

import com.wellezo.data.database.RecordingDatabase;
import com.wellezo.data.database.dao.RecordingDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Asks the database for its DAO on each get call; the DAO is unscoped.
 */
public final class DatabaseModule_ProvideRecordingDaoFactory implements Factory<RecordingDao> {
  private final Provider<RecordingDatabase> databaseProvider;

  public DatabaseModule_ProvideRecordingDaoFactory(Provider<RecordingDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public RecordingDao get() {
    // The database comes from its own provider, so whether repeated calls share one database
    // depends on that binding's scope.
    return provideRecordingDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideRecordingDaoFactory create(
      Provider<RecordingDatabase> databaseProvider) {
    return new DatabaseModule_ProvideRecordingDaoFactory(databaseProvider);
  }

  public static RecordingDao provideRecordingDao(RecordingDatabase database) {
    // checkNotNullFromProvides makes a null DAO fail here, at injection, instead of later at the
    // first query.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRecordingDao(database));
  }
}
