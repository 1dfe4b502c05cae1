/*
 * Supplies the IO coroutine dispatcher declared in CoroutineDispatchersModule. The module is a
 * Kotlin object whose INSTANCE is called directly, so the factory needs no dependencies and one
 * stateless instance serves every caller.
 */
package com.wellezo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineDispatcher;

public final class CoroutineDispatchersModule_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  /**
   * Returns one shared instance, created when the holder class is first initialised.
   */
  public static CoroutineDispatchersModule_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    // A null from the module throws here, so injection fails at once instead of passing a null
    // dispatcher on.
    return Preconditions.checkNotNullFromProvides(CoroutineDispatchersModule.INSTANCE.provideIoDispatcher());
  }

  private static final class InstanceHolder {
    private static final CoroutineDispatchersModule_ProvideIoDispatcherFactory INSTANCE = new CoroutineDispatchersModule_ProvideIoDispatcherFactory();
  }
}
