/*
 * Supplies AndroidStorageQuotaPressureNotifier objects to Dagger by wrapping a Provider of
 * Context. Each get() resolves the Context and hands it to newInstance, which runs the
 * constructor.
 */
package com.wellezo.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AndroidStorageQuotaPressureNotifier_Factory implements Factory<AndroidStorageQuotaPressureNotifier> {
  private final Provider<Context> contextProvider;

  public AndroidStorageQuotaPressureNotifier_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public AndroidStorageQuotaPressureNotifier get() {
    // The Context is fetched and a new notifier is built on every call; this class keeps no
    // instance, so any sharing must come from the provider's or component's scoping.
    return newInstance(contextProvider.get());
  }

  public static AndroidStorageQuotaPressureNotifier_Factory create(Provider<Context> contextProvider) {
    return new AndroidStorageQuotaPressureNotifier_Factory(contextProvider);
  }

  public static AndroidStorageQuotaPressureNotifier newInstance(Context context) {
    return new AndroidStorageQuotaPressureNotifier(context);
  }
}
