/*
 * Populates eleven dependency fields of a WelleZoApplication, each supplied through its own
 * provider. Constructing the injector only stores the providers. injectMembers then calls get on
 * each one in the declared order and passes the result to the static setter for that field. The
 * setters are public and static, so a caller holding a ready value can assign one field without
 * touching the rest. No checks run here, and whatever a provider returns, null included, is
 * written as-is.
 */
package com.wellezo;

import com.wellezo.core.logging.TimberInitializer;
import com.wellezo.data.audio.RecordingLifecycleCoordinator;
import com.wellezo.data.audio.SystemAudioPlaybackGate;
import com.wellezo.data.storage.SharedRecordingMigration;
import com.wellezo.data.storage.TrialNotificationScheduler;
import com.wellezo.domain.repository.AppFlowRepository;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.PaymentRepository;
import com.wellezo.domain.repository.RecordingHistoryRepository;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;

import dagger.MembersInjector;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class WelleZoApplication_MembersInjector implements MembersInjector<WelleZoApplication> {
  /**
   * Provider fields are final and set once by the constructor. None is resolved until
   * injectMembers runs, so building this injector creates no dependency.
   */
  private final Provider<TimberInitializer> timberInitializerProvider;

  private final Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaUseCaseProvider;

  private final Provider<CoroutineScope> applicationScopeProvider;

  private final Provider<AppFlowRepository> appFlowRepositoryProvider;

  private final Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

  private final Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  private final Provider<PaymentRepository> paymentRepositoryProvider;

  private final Provider<TrialNotificationScheduler> trialNotificationsProvider;

  private final Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider;

  private final Provider<SharedRecordingMigration> sharedRecordingMigrationProvider;

  /**
   * Takes the eleven providers by position, and create forwards them in this same order.
   */
  public WelleZoApplication_MembersInjector(
      Provider<TimberInitializer> timberInitializerProvider,
      Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaUseCaseProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AppFlowRepository> appFlowRepositoryProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<TrialNotificationScheduler> trialNotificationsProvider,
      Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider,
      Provider<SharedRecordingMigration> sharedRecordingMigrationProvider) {
    // Plain assignment with no null checks, so a null provider fails only later, when
    // injectMembers calls get on it.
    this.timberInitializerProvider = timberInitializerProvider;
    this.enforceStorageQuotaUseCaseProvider = enforceStorageQuotaUseCaseProvider;
    this.applicationScopeProvider = applicationScopeProvider;
    this.appFlowRepositoryProvider = appFlowRepositoryProvider;
    this.recordingLifecycleCoordinatorProvider = recordingLifecycleCoordinatorProvider;
    this.systemAudioPlaybackGateProvider = systemAudioPlaybackGateProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
    this.paymentRepositoryProvider = paymentRepositoryProvider;
    this.trialNotificationsProvider = trialNotificationsProvider;
    this.recordingHistoryRepositoryProvider = recordingHistoryRepositoryProvider;
    this.sharedRecordingMigrationProvider = sharedRecordingMigrationProvider;
  }

  /**
   * Static factory that passes its eleven arguments unchanged to the constructor and returns the
   * result as a MembersInjector.
   */
  public static MembersInjector<WelleZoApplication> create(
      Provider<TimberInitializer> timberInitializerProvider,
      Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaUseCaseProvider,
      Provider<CoroutineScope> applicationScopeProvider,
      Provider<AppFlowRepository> appFlowRepositoryProvider,
      Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider,
      Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<PaymentRepository> paymentRepositoryProvider,
      Provider<TrialNotificationScheduler> trialNotificationsProvider,
      Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider,
      Provider<SharedRecordingMigration> sharedRecordingMigrationProvider) {
    return new WelleZoApplication_MembersInjector(timberInitializerProvider, enforceStorageQuotaUseCaseProvider, applicationScopeProvider, appFlowRepositoryProvider, recordingLifecycleCoordinatorProvider, systemAudioPlaybackGateProvider, entitlementRepositoryProvider, paymentRepositoryProvider, trialNotificationsProvider, recordingHistoryRepositoryProvider, sharedRecordingMigrationProvider);
  }

  @Override
  public void injectMembers(WelleZoApplication instance) {
    // Each line resolves one provider and assigns the result before the next line runs. An
    // exception from any get leaves the earlier fields assigned and the later ones unset, so the
    // application can be left partly injected after a failure.
    injectTimberInitializer(instance, timberInitializerProvider.get());
    injectEnforceStorageQuotaUseCase(instance, enforceStorageQuotaUseCaseProvider.get());
    injectApplicationScope(instance, applicationScopeProvider.get());
    injectAppFlowRepository(instance, appFlowRepositoryProvider.get());
    injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
    injectSystemAudioPlaybackGate(instance, systemAudioPlaybackGateProvider.get());
    injectEntitlementRepository(instance, entitlementRepositoryProvider.get());
    injectPaymentRepository(instance, paymentRepositoryProvider.get());
    injectTrialNotifications(instance, trialNotificationsProvider.get());
    injectRecordingHistoryRepository(instance, recordingHistoryRepositoryProvider.get());
    injectSharedRecordingMigration(instance, sharedRecordingMigrationProvider.get());
  }

  public static void injectTimberInitializer(WelleZoApplication instance,
      TimberInitializer timberInitializer) {
    // Assigns the field directly on the instance, which requires the field to be non-private and
    // the application class to live in this package. A null instance throws NullPointerException
    // here.
    instance.timberInitializer = timberInitializer;
  }

  public static void injectEnforceStorageQuotaUseCase(WelleZoApplication instance,
      EnforceStorageQuotaUseCase enforceStorageQuotaUseCase) {
    instance.enforceStorageQuotaUseCase = enforceStorageQuotaUseCase;
  }

  public static void injectApplicationScope(WelleZoApplication instance,
      CoroutineScope applicationScope) {
    // The scope object is only stored, not started or cancelled, so its lifetime is governed
    // wherever it was created.
    instance.applicationScope = applicationScope;
  }

  public static void injectAppFlowRepository(WelleZoApplication instance,
      AppFlowRepository appFlowRepository) {
    instance.appFlowRepository = appFlowRepository;
  }

  public static void injectRecordingLifecycleCoordinator(WelleZoApplication instance,
      RecordingLifecycleCoordinator recordingLifecycleCoordinator) {
    instance.recordingLifecycleCoordinator = recordingLifecycleCoordinator;
  }

  public static void injectSystemAudioPlaybackGate(WelleZoApplication instance,
      SystemAudioPlaybackGate systemAudioPlaybackGate) {
    instance.systemAudioPlaybackGate = systemAudioPlaybackGate;
  }

  public static void injectEntitlementRepository(WelleZoApplication instance,
      EntitlementRepository entitlementRepository) {
    instance.entitlementRepository = entitlementRepository;
  }

  public static void injectPaymentRepository(WelleZoApplication instance,
      PaymentRepository paymentRepository) {
    instance.paymentRepository = paymentRepository;
  }

  /**
   * The provider field and this setter are named after the target field trialNotifications, not
   * after the TrialNotificationScheduler type, so renaming that field means renaming both here.
   */
  public static void injectTrialNotifications(WelleZoApplication instance,
      TrialNotificationScheduler trialNotifications) {
    instance.trialNotifications = trialNotifications;
  }

  public static void injectRecordingHistoryRepository(WelleZoApplication instance,
      RecordingHistoryRepository recordingHistoryRepository) {
    instance.recordingHistoryRepository = recordingHistoryRepository;
  }

  public static void injectSharedRecordingMigration(WelleZoApplication instance,
      SharedRecordingMigration sharedRecordingMigration) {
    // This is the last field injectMembers sets. Calling this setter alone leaves the other ten
    // fields as they were.
    instance.sharedRecordingMigration = sharedRecordingMigration;
  }
}
