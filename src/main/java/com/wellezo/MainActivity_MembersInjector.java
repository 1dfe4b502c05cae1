/*
 * Fills three dependency fields on a MainActivity from providers handed in at creation. The
 * providers are stored unresolved, and get is called on them only inside injectMembers. It
 * resolves the settings store, then the recording coordinator, then the billing lifecycle, and
 * writes each result through a static setter. Those setters can also be called alone to set one
 * field with a value the caller already has.
 */
package com.wellezo;

import com.wellezo.data.audio.RecordingLifecycleCoordinator;
import com.wellezo.data.payment.GoogleBillingLifecycle;
import com.wellezo.data.storage.SettingsPreferencesDataStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Held as a provider, not a value, so every injectMembers call resolves it afresh rather than
   * once at construction.
   */
  private final Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider;

  private final Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

  private final Provider<GoogleBillingLifecycle> googleBillingLifecycleProvider;

  public MainActivity_MembersInjector(
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<GoogleBillingLifecycle> googleBillingLifecycleProvider) {
    this.settingsPreferencesDataStoreProvider = settingsPreferencesDataStoreProvider;
    this.recordingLifecycleCoordinatorProvider = recordingLifecycleCoordinatorProvider;
    this.googleBillingLifecycleProvider = googleBillingLifecycleProvider;
  }

  /**
   * Only calls the constructor and returns the result as the Dagger MembersInjector interface.
   */
  public static MembersInjector<MainActivity> create(
      Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<GoogleBillingLifecycle> googleBillingLifecycleProvider) {
    return new MainActivity_MembersInjector(settingsPreferencesDataStoreProvider, recordingLifecycleCoordinatorProvider, googleBillingLifecycleProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance throws NullPointerException at the first assignment. If a get call throws,
    // the fields set before it stay set and the later ones are left untouched.
    injectSettingsPreferencesDataStore(instance, settingsPreferencesDataStoreProvider.get());
    injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
    injectGoogleBillingLifecycle(instance, googleBillingLifecycleProvider.get());
  }

  public static void injectSettingsPreferencesDataStore(MainActivity instance,
      SettingsPreferencesDataStore settingsPreferencesDataStore) {
    // Writes the field directly, so the field must stay non-private and MainActivity must stay in
    // this package.
    instance.settingsPreferencesDataStore = settingsPreferencesDataStore;
  }

  public static void injectRecordingLifecycleCoordinator(MainActivity instance,
      RecordingLifecycleCoordinator recordingLifecycleCoordinator) {
    instance.recordingLifecycleCoordinator = recordingLifecycleCoordinator;
  }

  public static void injectGoogleBillingLifecycle(MainActivity instance,
      GoogleBillingLifecycle googleBillingLifecycle) {
    instance.googleBillingLifecycle = googleBillingLifecycle;
  }
}
