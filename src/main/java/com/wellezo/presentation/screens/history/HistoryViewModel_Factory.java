/*
 * Builds HistoryViewModel instances for dependency injection from eleven providers that are stored
 * when the factory is made. Callers get the factory through create or the constructor. Each get()
 * then pulls one value from every provider in a fixed order and hands the values to newInstance,
 * which calls the view model constructor. The providers are the only state the factory holds. It
 * keeps no reference to any view model it has returned, so every get() yields a new instance.
 */
package com.wellezo.presentation.screens.history;

import com.wellezo.data.history.HistoryRefreshTelemetry;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.repository.EntitlementRepository;
import com.wellezo.domain.repository.PlaybackRepository;
import com.wellezo.domain.repository.RecordingHistoryRepository;
import com.wellezo.domain.usecases.DeleteRecordingsUseCase;
import com.wellezo.domain.usecases.ExportRecordingFoldersUseCase;
import com.wellezo.domain.usecases.ExportSelectedRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveAllFavoriteRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveDatesWithRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveRecordingsByDateUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementing Dagger's Factory makes this object usable wherever a Provider<HistoryViewModel> is
 * expected, so building the view model waits until get() is called.
 */
public final class HistoryViewModel_Factory implements Factory<HistoryViewModel> {
  /**
   * Each field holds a provider rather than a resolved dependency, so lookup waits until get().
   * Whether repeated get() calls receive the same dependency object depends on how each provider
   * is bound, not on this class.
   */
  private final Provider<ObserveRecordingsByDateUseCase> observeRecordingsByDateUseCaseProvider;

  private final Provider<ObserveAllFavoriteRecordingsUseCase> observeAllFavoriteRecordingsUseCaseProvider;

  private final Provider<ObserveDatesWithRecordingsUseCase> observeDatesWithRecordingsUseCaseProvider;

  private final Provider<ExportSelectedRecordingsUseCase> exportSelectedRecordingsUseCaseProvider;

  private final Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  private final Provider<EntitlementRepository> entitlementRepositoryProvider;

  private final Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider;

  private final Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider;

  private final Provider<ExportRecordingFoldersUseCase> exportRecordingFoldersUseCaseProvider;

  /**
   * Stores the providers in the same order as the view model's constructor parameters. No null
   * check happens here, so a null provider only fails later, when get() dereferences it.
   */
  public HistoryViewModel_Factory(
      Provider<ObserveRecordingsByDateUseCase> observeRecordingsByDateUseCaseProvider,
      Provider<ObserveAllFavoriteRecordingsUseCase> observeAllFavoriteRecordingsUseCaseProvider,
      Provider<ObserveDatesWithRecordingsUseCase> observeDatesWithRecordingsUseCaseProvider,
      Provider<ExportSelectedRecordingsUseCase> exportSelectedRecordingsUseCaseProvider,
      Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider,
      Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider,
      Provider<ExportRecordingFoldersUseCase> exportRecordingFoldersUseCaseProvider) {
    this.observeRecordingsByDateUseCaseProvider = observeRecordingsByDateUseCaseProvider;
    this.observeAllFavoriteRecordingsUseCaseProvider = observeAllFavoriteRecordingsUseCaseProvider;
    this.observeDatesWithRecordingsUseCaseProvider = observeDatesWithRecordingsUseCaseProvider;
    this.exportSelectedRecordingsUseCaseProvider = exportSelectedRecordingsUseCaseProvider;
    this.deleteRecordingsUseCaseProvider = deleteRecordingsUseCaseProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
    this.entitlementRepositoryProvider = entitlementRepositoryProvider;
    this.historyRefreshTelemetryProvider = historyRefreshTelemetryProvider;
    this.recordingHistoryRepositoryProvider = recordingHistoryRepositoryProvider;
    this.exportRecordingFoldersUseCaseProvider = exportRecordingFoldersUseCaseProvider;
  }

  @Override
  public HistoryViewModel get() {
    // Java evaluates the arguments left to right, so the providers are queried in field order. If
    // one throws, the later providers are not called and no view model is built. Every parameter
    // has a distinct type, so an argument out of step with newInstance fails to compile rather
    // than silently swapping dependencies.
    return newInstance(observeRecordingsByDateUseCaseProvider.get(), observeAllFavoriteRecordingsUseCaseProvider.get(), observeDatesWithRecordingsUseCaseProvider.get(), exportSelectedRecordingsUseCaseProvider.get(), deleteRecordingsUseCaseProvider.get(), playbackRepositoryProvider.get(), premiumPaywallCoordinatorProvider.get(), entitlementRepositoryProvider.get(), historyRefreshTelemetryProvider.get(), recordingHistoryRepositoryProvider.get(), exportRecordingFoldersUseCaseProvider.get());
  }

  /**
   * Static entry point with the same effect as the constructor. Wiring code calls it with all
   * eleven providers in constructor order.
   */
  public static HistoryViewModel_Factory create(
      Provider<ObserveRecordingsByDateUseCase> observeRecordingsByDateUseCaseProvider,
      Provider<ObserveAllFavoriteRecordingsUseCase> observeAllFavoriteRecordingsUseCaseProvider,
      Provider<ObserveDatesWithRecordingsUseCase> observeDatesWithRecordingsUseCaseProvider,
      Provider<ExportSelectedRecordingsUseCase> exportSelectedRecordingsUseCaseProvider,
      Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider,
      Provider<EntitlementRepository> entitlementRepositoryProvider,
      Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider,
      Provider<RecordingHistoryRepository> recordingHistoryRepositoryProvider,
      Provider<ExportRecordingFoldersUseCase> exportRecordingFoldersUseCaseProvider) {
    return new HistoryViewModel_Factory(observeRecordingsByDateUseCaseProvider, observeAllFavoriteRecordingsUseCaseProvider, observeDatesWithRecordingsUseCaseProvider, exportSelectedRecordingsUseCaseProvider, deleteRecordingsUseCaseProvider, playbackRepositoryProvider, premiumPaywallCoordinatorProvider, entitlementRepositoryProvider, historyRefreshTelemetryProvider, recordingHistoryRepositoryProvider, exportRecordingFoldersUseCaseProvider);
  }

  /**
   * Builds a view model from dependencies that are already resolved, bypassing the providers.
   * get() goes through here, so construction happens in one place, and other code can call it
   * directly with its own instances.
   */
  public static HistoryViewModel newInstance(
      ObserveRecordingsByDateUseCase observeRecordingsByDateUseCase,
      ObserveAllFavoriteRecordingsUseCase observeAllFavoriteRecordingsUseCase,
      ObserveDatesWithRecordingsUseCase observeDatesWithRecordingsUseCase,
      ExportSelectedRecordingsUseCase exportSelectedRecordingsUseCase,
      DeleteRecordingsUseCase deleteRecordingsUseCase, PlaybackRepository playbackRepository,
      PremiumPaywallCoordinator premiumPaywallCoordinator,
      EntitlementRepository entitlementRepository,
      HistoryRefreshTelemetry historyRefreshTelemetry,
      RecordingHistoryRepository recordingHistoryRepository,
      ExportRecordingFoldersUseCase exportRecordingFoldersUseCase) {
    // The argument order here must match the HistoryViewModel constructor. Adding, removing or
    // reordering a constructor parameter needs matching edits here and in get(), create and the
    // factory constructor.
    return new HistoryViewModel(observeRecordingsByDateUseCase, observeAllFavoriteRecordingsUseCase, observeDatesWithRecordingsUseCase, exportSelectedRecordingsUseCase, deleteRecordingsUseCase, playbackRepository, premiumPaywallCoordinator, entitlementRepository, historyRefreshTelemetry, recordingHistoryRepository, exportRecordingFoldersUseCase);
  }
}
