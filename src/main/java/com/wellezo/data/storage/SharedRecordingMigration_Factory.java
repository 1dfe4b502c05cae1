/*
 * Builds SharedRecordingMigration objects for Dagger from four providers: a Context, a
 * RecordingDao, a RecordingStorage and a CoroutineDispatcher. get() resolves them in that order
 * and forwards them to newInstance, which calls the constructor; create() builds the factory
 * itself from the same four providers.
 */
package com.wellezo.data.storage;

import android.content.Context;

import com.wellezo.data.database.dao.RecordingDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class SharedRecordingMigration_Factory implements Factory<SharedRecordingMigration> {
  private final Provider<Context> contextProvider;

  private final Provider<RecordingDao> daoProvider;

  private final Provider<RecordingStorage> storageProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  public SharedRecordingMigration_Factory(Provider<Context> contextProvider,
      Provider<RecordingDao> daoProvider, Provider<RecordingStorage> storageProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
    this.storageProvider = storageProvider;
    this.ioProvider = ioProvider;
  }

  @Override
  public SharedRecordingMigration get() {
    // Every call resolves all four providers again and builds a new migration, so shared state
    // between migrations can only come through the providers' scoping.
    return newInstance(contextProvider.get(), daoProvider.get(), storageProvider.get(), ioProvider.get());
  }

  public static SharedRecordingMigration_Factory create(Provider<Context> contextProvider,
      Provider<RecordingDao> daoProvider, Provider<RecordingStorage> storageProvider,
      Provider<CoroutineDispatcher> ioProvider) {
    return new SharedRecordingMigration_Factory(contextProvider, daoProvider, storageProvider, ioProvider);
  }

  /**
   * The parameter order (context, dao, storage, io) must match the SharedRecordingMigration
   * constructor.
   */
  public static SharedRecordingMigration newInstance(Context context, RecordingDao dao,
      RecordingStorage storage, CoroutineDispatcher io) {
    return new SharedRecordingMigration(context, dao, storage, io);
  }
}
