/*
 * Builds a RecordingNotificationManager from an Android Context and the storage quota use case.
 * Both are taken from providers each time get() runs, and a new manager is created per call unless
 * the binding is cached outside this class.
 */
package com.wellezo.data.audio;

import android.content.Context;

import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordingNotificationManager_Factory implements Factory<RecordingNotificationManager> {
  private final Provider<Context> contextProvider;

  private final Provider<EnforceStorageQuotaUseCase> quotaProvider;

  public RecordingNotificationManager_Factory(Provider<Context> contextProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider) {
    this.contextProvider = contextProvider;
    this.quotaProvider = quotaProvider;
  }

  @Override
  public RecordingNotificationManager get() {
    // Resolves the context before the quota use case. If either provider throws, no manager is
    // created.
    return newInstance(contextProvider.get(), quotaProvider.get());
  }

  public static RecordingNotificationManager_Factory create(Provider<Context> contextProvider,
      Provider<EnforceStorageQuotaUseCase> quotaProvider) {
    return new RecordingNotificationManager_Factory(contextProvider, quotaProvider);
  }

  /**
   * Constructor path for callers that already hold both objects, and the one get() delegates to.
   */
  public static RecordingNotificationManager newInstance(Context context,
      EnforceStorageQuotaUseCase quota) {
    return new RecordingNotificationManager(context, quota);
  }
}
