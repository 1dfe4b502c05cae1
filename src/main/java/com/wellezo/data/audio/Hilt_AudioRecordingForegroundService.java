/*
 * Base for the recording foreground service that connects it to Hilt. The service component
 * manager is created on first use and supplies the component that inject() casts to the service's
 * injector. The injected flag limits injection to one run per service instance.
 */
package com.wellezo.data.audio;

import android.app.Service;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base Hilt gives an @AndroidEntryPoint service: it injects the service's fields in onCreate(),
 * before the subclass's onCreate body runs.
 */
public abstract class Hilt_AudioRecordingForegroundService extends Service implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @CallSuper
  @Override
  public void onCreate() {
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // The volatile read skips the lock once the field is set. The second check under the lock
    // stops a racing thread from creating a second manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = new ServiceComponentManager(this);
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((AudioRecordingForegroundService_GeneratedInjector) this.generatedComponent()).injectAudioRecordingForegroundService(UnsafeCasts.<AudioRecordingForegroundService>unsafeCast(this));
    }
  }
}
