/*
 * Gives the application class its singleton Dagger component and injects the application's own
 * fields. The component manager builds the component through the supplier only when it is first
 * asked. onCreate injects before calling super, so subclass code after super.onCreate sees its
 * fields set.
 */
package com.wellezo;

import android.app.Application;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base Hilt gives an @HiltAndroidApp class: it builds the singleton component and injects the
 * application's fields in onCreate(), before the subclass reads them.
 */
public abstract class Hilt_WelleZoApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerWelleZoApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_WelleZoApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    // The flag keeps injection to one run even if this is called both early and from onCreate.
    if (!injected) {
      injected = true;
      ((WelleZoApplication_GeneratedInjector) generatedComponent()).injectWelleZoApplication(UnsafeCasts.<WelleZoApplication>unsafeCast(this));
    }
  }
}
