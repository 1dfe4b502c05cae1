package com.wellezo.data.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.annotation.CallSuper;
import dagger.hilt.android.internal.managers.BroadcastReceiverComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base Hilt gives an @AndroidEntryPoint receiver: the first onReceive injects the receiver's
 * fields from the application's component, so the subclass calls super.onReceive first.
 */
public abstract class Hilt_RecordingBootReceiver extends BroadcastReceiver {
  private volatile boolean injected = false;

  private final Object injectedLock = new Object();

  @CallSuper
  @Override
  public void onReceive(Context context, Intent intent) {
    inject(context);
  }

  protected void inject(Context context) {
    if (!injected) {
      synchronized (injectedLock) {
        if (!injected) {
          ((RecordingBootReceiver_GeneratedInjector) BroadcastReceiverComponentManager.generatedComponent(context)).injectRecordingBootReceiver(UnsafeCasts.<RecordingBootReceiver>unsafeCast(this));
          injected = true;
        }
      }
    }
  }
}
