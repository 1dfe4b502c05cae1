/*
 * Supplies StorageDeviceChecker objects to Dagger: each get() resolves a Context from the held
 * provider and hands it to newInstance, which runs the StorageDeviceChecker constructor.
 */
package com.wellezo.data.storage;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StorageDeviceChecker_Factory implements Factory<StorageDeviceChecker> {
  private final Provider<Context> contextProvider;

  public StorageDeviceChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public StorageDeviceChecker get() {
    return newInstance(contextProvider.get());
  }

  public static StorageDeviceChecker_Factory create(Provider<Context> contextProvider) {
    return new StorageDeviceChecker_Factory(contextProvider);
  }

  public static StorageDeviceChecker newInstance(Context context) {
    return new StorageDeviceChecker(context);
  }
}
