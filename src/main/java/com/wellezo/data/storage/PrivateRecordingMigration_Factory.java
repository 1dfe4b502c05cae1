/*
 * Builds PrivateRecordingMigration objects for Dagger from a RecordingDao, a RecordingStorage and
 * a CoroutineDispatcher. get() resolves the three providers and passes them to newInstance, which
 * calls the constructor; create() builds the factory itself from the same providers.
 */
package com.wellezo.data.storage;

import com.wellezo.data.database.dao.RecordingDao;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class PrivateRecordingMigration_Factory implements Factory<PrivateRecordingMigration> {
  private final Provider<RecordingDao> daoProvider;

  private final Provider<RecordingStorage> filesProvider;

  private final Provider<CoroutineDispatcher> ioProvider;

  public PrivateRecordingMigration_Factory(Provider<RecordingDao> daoProvider,
      Provider<RecordingStorage> filesProvider, Provider<CoroutineDispatcher> ioProvider) {
    this.daoProvider = daoProvider;
    this.filesProvider = filesProvider;
    this.ioProvider = ioProvider;
  }

  @Override
  public PrivateRecordingMigration get() {
    // Each call resolves all three providers afresh, so any sharing of the DAO or storage comes
    // from the providers' own scoping.
    return newInstance(daoProvider.get(), filesProvider.get(), ioProvider.get());
  }

  public static PrivateRecordingMigration_Factory create(Provider<RecordingDao> daoProvider,
      Provider<RecordingStorage> filesProvider, Provider<CoroutineDispatcher> ioProvider) {
    return new PrivateRecordingMigration_Factory(daoProvider, filesProvider, ioProvider);
  }

  public static PrivateRecordingMigration newInstance(RecordingDao dao, RecordingStorage files,
      CoroutineDispatcher io) {
    return new PrivateRecordingMigration(dao, files, io);
  }
}
