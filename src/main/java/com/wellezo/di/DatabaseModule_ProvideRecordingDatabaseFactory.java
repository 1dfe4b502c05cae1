package com.wellezo.di;

import android.content.Context;

import com.wellezo.data.database.RecordingDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the Room database through DatabaseModule. Each get call opens a new builder, so one
 * instance per process depends on the singleton scope of whatever holds this factory.
 */
public final class DatabaseModule_ProvideRecordingDatabaseFactory implements Factory<RecordingDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideRecordingDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RecordingDatabase get() {
    return provideRecordingDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideRecordingDatabaseFactory create(
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideRecordingDatabaseFactory(contextProvider);
  }

  public static RecordingDatabase provideRecordingDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRecordingDatabase(context));
  }
}
