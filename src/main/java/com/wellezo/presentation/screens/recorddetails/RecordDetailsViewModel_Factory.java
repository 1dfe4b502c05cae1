/*
 * Builds RecordDetailsViewModel objects for the dependency graph from twelve providers covering
 * saved state, recording lookup, playback, the editing use cases, the waveform cache and the
 * paywall coordinator. The constructor or create() only stores the providers. get() asks each
 * provider for one instance and passes all twelve to newInstance, which calls the view model
 * constructor. Dependencies are resolved when get() runs, not when the factory is built, and each
 * get() returns a new view model.
 */
package com.wellezo.presentation.screens.recorddetails;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.wellezo.data.audio.WaveformCache;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.repository.PlaybackRepository;
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase;
import com.wellezo.domain.usecases.DeleteRecordingsUseCase;
import com.wellezo.domain.usecases.ExportRecordingUseCase;
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase;
import com.wellezo.domain.usecases.RenameRecordingUseCase;
import com.wellezo.domain.usecases.ToggleFavoriteUseCase;
import com.wellezo.domain.usecases.UpdateRecordingDescriptionUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecordDetailsViewModel_Factory implements Factory<RecordDetailsViewModel> {
  /**
   * Each field holds a provider, not a dependency, so whether successive view models share an
   * instance depends on how that provider behaves, not on this class.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ObserveRecordingByIdUseCase> observeRecordingByIdUseCaseProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<PlaybackRepository> playbackRepositoryProvider;

  private final Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider;

  private final Provider<RenameRecordingUseCase> renameRecordingUseCaseProvider;

  private final Provider<UpdateRecordingDescriptionUseCase> updateRecordingDescriptionUseCaseProvider;

  private final Provider<ExportRecordingUseCase> exportRecordingUseCaseProvider;

  private final Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider;

  private final Provider<WaveformCache> waveformCacheProvider;

  private final Provider<CreateEditedRecordingUseCase> createEditedRecordingUseCaseProvider;

  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  /**
   * Stores all twelve providers as given, with no null check; a null provider only surfaces as a
   * NullPointerException when get() calls it.
   */
  public RecordDetailsViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ObserveRecordingByIdUseCase> observeRecordingByIdUseCaseProvider,
      Provider<Context> appContextProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<RenameRecordingUseCase> renameRecordingUseCaseProvider,
      Provider<UpdateRecordingDescriptionUseCase> updateRecordingDescriptionUseCaseProvider,
      Provider<ExportRecordingUseCase> exportRecordingUseCaseProvider,
      Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider,
      Provider<WaveformCache> waveformCacheProvider,
      Provider<CreateEditedRecordingUseCase> createEditedRecordingUseCaseProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.observeRecordingByIdUseCaseProvider = observeRecordingByIdUseCaseProvider;
    this.appContextProvider = appContextProvider;
    this.playbackRepositoryProvider = playbackRepositoryProvider;
    this.toggleFavoriteUseCaseProvider = toggleFavoriteUseCaseProvider;
    this.renameRecordingUseCaseProvider = renameRecordingUseCaseProvider;
    this.updateRecordingDescriptionUseCaseProvider = updateRecordingDescriptionUseCaseProvider;
    this.exportRecordingUseCaseProvider = exportRecordingUseCaseProvider;
    this.deleteRecordingsUseCaseProvider = deleteRecordingsUseCaseProvider;
    this.waveformCacheProvider = waveformCacheProvider;
    this.createEditedRecordingUseCaseProvider = createEditedRecordingUseCaseProvider;
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
  }

  @Override
  public RecordDetailsViewModel get() {
    // Calls get() on each provider exactly once, left to right in constructor order, which makes
    // twelve lookups per view model; if one lookup throws, the later providers are not asked and
    // no view model is built.
    return newInstance(savedStateHandleProvider.get(), observeRecordingByIdUseCaseProvider.get(), appContextProvider.get(), playbackRepositoryProvider.get(), toggleFavoriteUseCaseProvider.get(), renameRecordingUseCaseProvider.get(), updateRecordingDescriptionUseCaseProvider.get(), exportRecordingUseCaseProvider.get(), deleteRecordingsUseCaseProvider.get(), waveformCacheProvider.get(), createEditedRecordingUseCaseProvider.get(), premiumPaywallCoordinatorProvider.get());
  }

  /**
   * Static twin of the constructor, taking the same twelve providers in the same order. Adding or
   * removing a dependency means changing this method, the constructor, the fields, get() and
   * newInstance together so the positions stay aligned.
   */
  public static RecordDetailsViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ObserveRecordingByIdUseCase> observeRecordingByIdUseCaseProvider,
      Provider<Context> appContextProvider,
      Provider<PlaybackRepository> playbackRepositoryProvider,
      Provider<ToggleFavoriteUseCase> toggleFavoriteUseCaseProvider,
      Provider<RenameRecordingUseCase> renameRecordingUseCaseProvider,
      Provider<UpdateRecordingDescriptionUseCase> updateRecordingDescriptionUseCaseProvider,
      Provider<ExportRecordingUseCase> exportRecordingUseCaseProvider,
      Provider<DeleteRecordingsUseCase> deleteRecordingsUseCaseProvider,
      Provider<WaveformCache> waveformCacheProvider,
      Provider<CreateEditedRecordingUseCase> createEditedRecordingUseCaseProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    return new RecordDetailsViewModel_Factory(savedStateHandleProvider, observeRecordingByIdUseCaseProvider, appContextProvider, playbackRepositoryProvider, toggleFavoriteUseCaseProvider, renameRecordingUseCaseProvider, updateRecordingDescriptionUseCaseProvider, exportRecordingUseCaseProvider, deleteRecordingsUseCaseProvider, waveformCacheProvider, createEditedRecordingUseCaseProvider, premiumPaywallCoordinatorProvider);
  }

  /**
   * Builds the view model directly from ready instances, skipping the providers. The twelve
   * parameter types are all distinct, so arguments passed in the wrong order fail to compile
   * rather than miswiring a dependency.
   */
  public static RecordDetailsViewModel newInstance(SavedStateHandle savedStateHandle,
      ObserveRecordingByIdUseCase observeRecordingByIdUseCase, Context appContext,
      PlaybackRepository playbackRepository, ToggleFavoriteUseCase toggleFavoriteUseCase,
      RenameRecordingUseCase renameRecordingUseCase,
      UpdateRecordingDescriptionUseCase updateRecordingDescriptionUseCase,
      ExportRecordingUseCase exportRecordingUseCase,
      DeleteRecordingsUseCase deleteRecordingsUseCase, WaveformCache waveformCache,
      CreateEditedRecordingUseCase createEditedRecordingUseCase,
      PremiumPaywallCoordinator premiumPaywallCoordinator) {
    // Nothing is cached here, so two get() calls yield two distinct view model objects.
    return new RecordDetailsViewModel(savedStateHandle, observeRecordingByIdUseCase, appContext, playbackRepository, toggleFavoriteUseCase, renameRecordingUseCase, updateRecordingDescriptionUseCase, exportRecordingUseCase, deleteRecordingsUseCase, waveformCache, createEditedRecordingUseCase, premiumPaywallCoordinator);
  }
}
