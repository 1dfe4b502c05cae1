/*
 * Builds a MergeEditorViewModel from five dependencies: saved state, the application context, a
 * use case that observes a recording by id, a use case that creates an edited recording, and the
 * premium paywall coordinator. A factory instance keeps one provider per dependency, resolves all
 * five on each get and hands them to newInstance. Code that already holds resolved values can call
 * newInstance directly.
 */
package com.wellezo.presentation.screens.mergeeditor;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase;
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MergeEditorViewModel_Factory implements Factory<MergeEditorViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<ObserveRecordingByIdUseCase> observeRecordingByIdProvider;

  private final Provider<CreateEditedRecordingUseCase> createEditedRecordingProvider;

  private final Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

  public MergeEditorViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider,
      Provider<ObserveRecordingByIdUseCase> observeRecordingByIdProvider,
      Provider<CreateEditedRecordingUseCase> createEditedRecordingProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appContextProvider = appContextProvider;
    this.observeRecordingByIdProvider = observeRecordingByIdProvider;
    this.createEditedRecordingProvider = createEditedRecordingProvider;
    this.premiumPaywallCoordinatorProvider = premiumPaywallCoordinatorProvider;
  }

  @Override
  public MergeEditorViewModel get() {
    // Providers are resolved in constructor argument order, so if one of them throws, the
    // providers after it are never asked and no view model is built.
    return newInstance(savedStateHandleProvider.get(), appContextProvider.get(), observeRecordingByIdProvider.get(), createEditedRecordingProvider.get(), premiumPaywallCoordinatorProvider.get());
  }

  public static MergeEditorViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider,
      Provider<ObserveRecordingByIdUseCase> observeRecordingByIdProvider,
      Provider<CreateEditedRecordingUseCase> createEditedRecordingProvider,
      Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider) {
    // create only wraps the providers, so no dependency is requested until get runs.
    return new MergeEditorViewModel_Factory(savedStateHandleProvider, appContextProvider, observeRecordingByIdProvider, createEditedRecordingProvider, premiumPaywallCoordinatorProvider);
  }

  public static MergeEditorViewModel newInstance(SavedStateHandle savedStateHandle,
      Context appContext, ObserveRecordingByIdUseCase observeRecordingById,
      CreateEditedRecordingUseCase createEditedRecording,
      PremiumPaywallCoordinator premiumPaywallCoordinator) {
    // Arguments pass straight through to the constructor in the same order, so any change to that
    // constructor's parameters must be mirrored in the fields, constructor, get and create of this
    // factory.
    return new MergeEditorViewModel(savedStateHandle, appContext, observeRecordingById, createEditedRecording, premiumPaywallCoordinator);
  }
}
