/*
 * Builds BatteryLevelReader objects for Dagger: it holds a Provider of Context, and each get()
 * call resolves a Context from it and passes that to the BatteryLevelReader constructor through
 * the static newInstance method.
 */
package com.wellezo.data.safety;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BatteryLevelReader_Factory implements Factory<BatteryLevelReader> {
  private final Provider<Context> contextProvider;

  public BatteryLevelReader_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BatteryLevelReader get() {
    return newInstance(contextProvider.get());
  }

  public static BatteryLevelReader_Factory create(Provider<Context> contextProvider) {
    return new BatteryLevelReader_Factory(contextProvider);
  }

  public static BatteryLevelReader newInstance(Context context) {
    return new BatteryLevelReader(context);
  }
}
