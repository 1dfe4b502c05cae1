/*
 * Builds the application's object graph with Dagger and Hilt. SingletonCImpl holds one lazily
 * built instance of each application-wide service. Nested components for the retained activity
 * scope, activities, fragments, views, view models and services are made through builders that
 * pass each child references to its parents. Every provider is a SwitchingProvider whose integer
 * id picks which constructor or module method to call, and singleton-scoped ones are wrapped in
 * DoubleCheck so the first get() builds and caches the object along with its dependencies.
 * Injection entry points copy those cached objects into the Application, MainActivity, the
 * foreground recording service and three broadcast receivers, so all of them share the same
 * instances.
 */
package com.wellezo;

import android.app.Activity;
import android.app.Service;
import android.view.View;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.wellezo.core.logging.TimberInitializer;
import com.wellezo.core.permissions.AndroidPermissionManager;
import com.wellezo.data.audio.AudioRecordFactory;
import com.wellezo.data.audio.AudioRecordingForegroundService;
import com.wellezo.data.audio.AudioRecordingForegroundService_MembersInjector;
import com.wellezo.data.audio.ConversationDebugTelemetry;
import com.wellezo.data.audio.ConversationRecordingBufferImpl;
import com.wellezo.data.audio.ConversationRecordingSessionCoordinator;
import com.wellezo.data.audio.MicrophoneAudioCapturer;
import com.wellezo.data.audio.OpusConversationAudioDecoder;
import com.wellezo.data.audio.OpusConversationAudioWriter;
import com.wellezo.data.audio.PcmAudioEditorImpl;
import com.wellezo.data.audio.PcmRingBufferImpl;
import com.wellezo.data.audio.RecordingBootReceiver;
import com.wellezo.data.audio.RecordingBootReceiver_MembersInjector;
import com.wellezo.data.audio.RecordingLifecycleCoordinator;
import com.wellezo.data.audio.RecordingNotificationManager;
import com.wellezo.data.audio.RecordingSessionOwnership;
import com.wellezo.data.audio.RecordingStateHolder;
import com.wellezo.data.audio.ResumeMemoryReceiver;
import com.wellezo.data.audio.ResumeMemoryReceiver_MembersInjector;
import com.wellezo.data.audio.SmartRecordingConversationTracker;
import com.wellezo.data.audio.SystemAudioPlaybackGate;
import com.wellezo.data.audio.VoiceActivityDetectorImpl;
import com.wellezo.data.audio.WaveformCache;
import com.wellezo.data.audio.WebRtcVadEngine;
import com.wellezo.data.audio.neural.NeuralVadFactory;
import com.wellezo.data.database.RecordingDatabase;
import com.wellezo.data.database.dao.RecordingDao;
import com.wellezo.data.export.RecordingExportRepositoryImpl;
import com.wellezo.data.history.HistoryRefreshTelemetry;
import com.wellezo.data.network.AndroidNetworkConnectivity;
import com.wellezo.data.payment.DeviceTrialIdentity;
import com.wellezo.data.payment.GoogleBillingLifecycle;
import com.wellezo.data.payment.GooglePlayBillingDataSource;
import com.wellezo.data.payment.YooKassaSbpDataSource;
import com.wellezo.data.repositories.ConversationRecordingRepositoryImpl;
import com.wellezo.data.repositories.EntitlementRepositoryImpl;
import com.wellezo.data.repositories.PaymentRepositoryImpl;
import com.wellezo.data.repositories.PlaybackRepositoryImpl;
import com.wellezo.data.repositories.RecordingHistoryRepositoryImpl;
import com.wellezo.data.repositories.RecordingRepositoryImpl;
import com.wellezo.data.repositories.SettingsRepositoryImpl;
import com.wellezo.data.repositories.VoiceActivityRepositoryImpl;
import com.wellezo.data.safety.BatteryLevelReader;
import com.wellezo.data.storage.AndroidStorageQuotaPressureNotifier;
import com.wellezo.data.storage.EntitlementPreferencesDataStore;
import com.wellezo.data.storage.MockAppFlowRepository;
import com.wellezo.data.storage.PaymentPreferencesDataStore;
import com.wellezo.data.storage.RecordingStorage;
import com.wellezo.data.storage.SettingsPreferencesDataStore;
import com.wellezo.data.storage.SharedRecordingMigration;
import com.wellezo.data.storage.StorageLocationProviderImpl;
import com.wellezo.data.storage.TrialBoundaryReceiver;
import com.wellezo.data.storage.TrialBoundaryReceiver_MembersInjector;
import com.wellezo.data.storage.TrialNotificationScheduler;
import com.wellezo.data.time.AndroidMonotonicClock;
import com.wellezo.data.update.AppUpdateChecker;
import com.wellezo.di.AppModule_ProvideApplicationScopeFactory;
import com.wellezo.di.CoroutineDispatchersModule_ProvideIoDispatcherFactory;
import com.wellezo.di.DataStoreModule_ProvideSettingsDataStoreFactory;
import com.wellezo.di.DatabaseModule_ProvideRecordingDaoFactory;
import com.wellezo.di.DatabaseModule_ProvideRecordingDatabaseFactory;
import com.wellezo.di.PaymentModule_ProvidePaymentBackendApiFactory;
import com.wellezo.di.PaymentModule_ProvidePaymentRepositoryFactory;
import com.wellezo.domain.audio.PcmAudioEditor;
import com.wellezo.domain.payment.backend.PaymentBackendApi;
import com.wellezo.domain.premium.PremiumPaywallCoordinator;
import com.wellezo.domain.premium.TrialActivationNotifier;
import com.wellezo.domain.repository.PaymentRepository;
import com.wellezo.domain.storage.DowngradeStorageProtection;
import com.wellezo.domain.usecases.CreateEditedRecordingUseCase;
import com.wellezo.domain.usecases.DeleteRecordingsUseCase;
import com.wellezo.domain.usecases.EnforceStorageQuotaUseCase;
import com.wellezo.domain.usecases.ExportRecordingFoldersUseCase;
import com.wellezo.domain.usecases.ExportRecordingUseCase;
import com.wellezo.domain.usecases.ExportSelectedRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveAllFavoriteRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveDatesWithRecordingsUseCase;
import com.wellezo.domain.usecases.ObserveRecordingByIdUseCase;
import com.wellezo.domain.usecases.ObserveRecordingsByDateUseCase;
import com.wellezo.domain.usecases.RenameRecordingUseCase;
import com.wellezo.domain.usecases.SelectRecordingFolderUseCase;
import com.wellezo.domain.usecases.SetMemoryEnabledUseCase;
import com.wellezo.domain.usecases.StartRecordingUseCase;
import com.wellezo.domain.usecases.StopRecordingUseCase;
import com.wellezo.domain.usecases.ToggleFavoriteUseCase;
import com.wellezo.domain.usecases.UpdateRecordingDescriptionUseCase;
import com.wellezo.presentation.export.ExportDestinationViewModel;
import com.wellezo.presentation.export.ExportDestinationViewModel_HiltModules;
import com.wellezo.presentation.navigation.PaywallCoordinatorViewModel;
import com.wellezo.presentation.navigation.PaywallCoordinatorViewModel_HiltModules;
import com.wellezo.presentation.navigation.TrialActivationViewModel;
import com.wellezo.presentation.navigation.TrialActivationViewModel_HiltModules;
import com.wellezo.presentation.screens.appflow.AppFlowViewModel;
import com.wellezo.presentation.screens.appflow.AppFlowViewModel_HiltModules;
import com.wellezo.presentation.screens.history.HistoryViewModel;
import com.wellezo.presentation.screens.history.HistoryViewModel_HiltModules;
import com.wellezo.presentation.screens.home.HomeViewModel;
import com.wellezo.presentation.screens.home.HomeViewModel_HiltModules;
import com.wellezo.presentation.screens.home.MemoryUiStatePresenter;
import com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel;
import com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel_HiltModules;
import com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel;
import com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel_HiltModules;
import com.wellezo.presentation.screens.onboarding.OnboardingViewModel;
import com.wellezo.presentation.screens.onboarding.OnboardingViewModel_HiltModules;
import com.wellezo.presentation.screens.paywall.PaywallViewModel;
import com.wellezo.presentation.screens.paywall.PaywallViewModel_HiltModules;
import com.wellezo.presentation.screens.permissions.PermissionViewModel;
import com.wellezo.presentation.screens.permissions.PermissionViewModel_HiltModules;
import com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel;
import com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel_HiltModules;
import com.wellezo.presentation.screens.settings.SettingsViewModel;
import com.wellezo.presentation.screens.settings.SettingsViewModel_HiltModules;
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel;
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel_HiltModules;
import com.wellezo.presentation.screens.storage.StorageSelectionViewModel;
import com.wellezo.presentation.screens.storage.StorageSelectionViewModel_HiltModules;
import com.wellezo.presentation.screens.trash.TrashViewModel;
import com.wellezo.presentation.screens.trash.TrashViewModel_HiltModules;
import com.wellezo.presentation.update.AppUpdateViewModel;
import com.wellezo.presentation.update.AppUpdateViewModel_HiltModules;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;
import dagger.internal.LazyClassKeyMap;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;

/**
 * Outer holder whose only public member is builder(); the private constructor blocks
 * instantiation, and every component type and builder lives in the nested classes.
 */
public final class DaggerWelleZoApplication_HiltComponents_SingletonC {
  private DaggerWelleZoApplication_HiltComponents_SingletonC() {
  }

  /**
   * Each call returns a fresh Builder, and each build() creates a separate SingletonCImpl with its
   * own set of cached singletons, so two built graphs would not share any instance.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the one module the graph cannot do without: almost every constructor in
   * SingletonCImpl's SwitchingProvider asks this ApplicationContextModule for the application
   * Context.
   */
  public static final class Builder {
    private ApplicationContextModule applicationContextModule;

    private Builder() {
    }

    /**
     * checkNotNull throws NullPointerException on null, so a missing module is reported at the
     * call site rather than at the first injection that needs a Context; calling this twice keeps
     * the later module.
     */
    public Builder applicationContextModule(ApplicationContextModule applicationContextModule) {
      this.applicationContextModule = Preconditions.checkNotNull(applicationContextModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException if the module was never set. Otherwise
     * the SingletonCImpl constructor assigns every provider field but builds no service object,
     * because each DoubleCheck waits for its first get().
     */
    public WelleZoApplication_HiltComponents.SingletonC build() {
      Preconditions.checkBuilderRequirement(applicationContextModule, ApplicationContextModule.class);
      return new SingletonCImpl(applicationContextModule);
    }
  }

  /**
   * Builder for the component that lives across configuration changes of one activity. It is only
   * obtained through SingletonCImpl.retainedComponentBuilder(), which hands over the singleton so
   * that objects at this level can reach application-wide providers.
   */
  private static final class ActivityRetainedCBuilder implements WelleZoApplication_HiltComponents.ActivityRetainedC.Builder {
    private final SingletonCImpl singletonCImpl;

    private SavedStateHandleHolder savedStateHandleHolder;

    private ActivityRetainedCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ActivityRetainedCBuilder savedStateHandleHolder(
        SavedStateHandleHolder savedStateHandleHolder) {
      // Same null rule as the other setters: checkNotNull throws at once instead of letting a null
      // reach the component.
      this.savedStateHandleHolder = Preconditions.checkNotNull(savedStateHandleHolder);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ActivityRetainedC build() {
      // Each build() makes a new ActivityRetainedCImpl with its own memoized
      // ActivityRetainedLifecycle, so the caller must keep and reuse the result for the whole
      // retained lifetime rather than building again.
      Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
      return new ActivityRetainedCImpl(singletonCImpl, savedStateHandleHolder);
    }
  }

  /**
   * Builder for a per-activity component, created by
   * ActivityRetainedCImpl.activityComponentBuilder(). It carries both ancestors so the activity
   * component can read singleton providers and create view-model builders tied to the same
   * retained component.
   */
  private static final class ActivityCBuilder implements WelleZoApplication_HiltComponents.ActivityC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private Activity activity;

    private ActivityCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ActivityCBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ActivityC build() {
      // The activity is mandatory. The resulting ActivityCImpl injects MainActivity and supplies
      // the ViewModel factory and child builders.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      return new ActivityCImpl(singletonCImpl, activityRetainedCImpl, activity);
    }
  }

  /**
   * Builder reached only through ActivityCImpl.fragmentComponentBuilder(), so a fragment component
   * always sits under an activity component and reuses that activity's ViewModel factory.
   */
  private static final class FragmentCBuilder implements WelleZoApplication_HiltComponents.FragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private Fragment fragment;

    private FragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public FragmentCBuilder fragment(Fragment fragment) {
      this.fragment = Preconditions.checkNotNull(fragment);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.FragmentC build() {
      // build() insists on the fragment. The FragmentCImpl it returns overrides only the factory
      // getter and the fragment-view builder.
      Preconditions.checkBuilderRequirement(fragment, Fragment.class);
      return new FragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragment);
    }
  }

  /**
   * Builder for views hosted inside a fragment, obtained from
   * FragmentCImpl.viewWithFragmentComponentBuilder(). It is the deepest level and carries all four
   * ancestor components.
   */
  private static final class ViewWithFragmentCBuilder implements WelleZoApplication_HiltComponents.ViewWithFragmentC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private View view;

    private ViewWithFragmentCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }

    @Override
    public ViewWithFragmentCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ViewWithFragmentC build() {
      // A view is required; the resulting component keeps only the ancestor references passed
      // along here.
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewWithFragmentCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl, view);
    }
  }

  /**
   * Builder for views attached directly to an activity, obtained from
   * ActivityCImpl.viewComponentBuilder(). Unlike ViewWithFragmentCBuilder it has no fragment
   * ancestor.
   */
  private static final class ViewCBuilder implements WelleZoApplication_HiltComponents.ViewC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private View view;

    private ViewCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    @Override
    public ViewCBuilder view(View view) {
      this.view = Preconditions.checkNotNull(view);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ViewC build() {
      Preconditions.checkBuilderRequirement(view, View.class);
      return new ViewCImpl(singletonCImpl, activityRetainedCImpl, activityCImpl, view);
    }
  }

  /**
   * Builder for one view-model component. ActivityCImpl creates it both in
   * getViewModelComponentBuilder() and inside the factory returned by
   * getHiltInternalFactoryFactory(), always with the singleton and retained components. The caller
   * must then set a SavedStateHandle and a ViewModelLifecycle before calling build().
   */
  private static final class ViewModelCBuilder implements WelleZoApplication_HiltComponents.ViewModelC.Builder {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private SavedStateHandle savedStateHandle;

    private ViewModelLifecycle viewModelLifecycle;

    private ViewModelCBuilder(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    @Override
    public ViewModelCBuilder savedStateHandle(SavedStateHandle handle) {
      // Null is rejected here, so a view model can rely on a non-null SavedStateHandle.
      // RecordDetailsViewModel and MergeEditorViewModel receive exactly this handle.
      this.savedStateHandle = Preconditions.checkNotNull(handle);
      return this;
    }

    @Override
    public ViewModelCBuilder viewModelLifecycle(ViewModelLifecycle viewModelLifecycle) {
      this.viewModelLifecycle = Preconditions.checkNotNull(viewModelLifecycle);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ViewModelC build() {
      // Both inputs are required and are checked in this order, so a missing SavedStateHandle is
      // reported before a missing lifecycle. Every build() creates a new ViewModelCImpl with its
      // own set of ViewModel providers.
      Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
      Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
      return new ViewModelCImpl(singletonCImpl, activityRetainedCImpl, savedStateHandle, viewModelLifecycle);
    }
  }

  /**
   * Builder for service components, obtained from SingletonCImpl.serviceComponentBuilder().
   * Services hang directly off the singleton, so they receive application-wide instances and
   * nothing from activity scopes.
   */
  private static final class ServiceCBuilder implements WelleZoApplication_HiltComponents.ServiceC.Builder {
    private final SingletonCImpl singletonCImpl;

    private Service service;

    private ServiceCBuilder(SingletonCImpl singletonCImpl) {
      this.singletonCImpl = singletonCImpl;
    }

    @Override
    public ServiceCBuilder service(Service service) {
      this.service = Preconditions.checkNotNull(service);
      return this;
    }

    @Override
    public WelleZoApplication_HiltComponents.ServiceC build() {
      // The service must be supplied. ServiceCImpl then performs field injection of
      // AudioRecordingForegroundService.
      Preconditions.checkBuilderRequirement(service, Service.class);
      return new ServiceCImpl(singletonCImpl, service);
    }
  }

  /**
   * Component for a view inside a fragment. It keeps references to every ancestor and to itself
   * but declares no injection methods or bindings of its own.
   */
  private static final class ViewWithFragmentCImpl extends WelleZoApplication_HiltComponents.ViewWithFragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl;

    private final ViewWithFragmentCImpl viewWithFragmentCImpl = this;

    private ViewWithFragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        FragmentCImpl fragmentCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
      this.fragmentCImpl = fragmentCImpl;
    }
  }

  /**
   * Component for one fragment. It supplies no objects of its own: its ViewModel factory is the
   * parent activity's, and its only child is the fragment-hosted view component.
   */
  private static final class FragmentCImpl extends WelleZoApplication_HiltComponents.FragmentC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final FragmentCImpl fragmentCImpl = this;

    private FragmentCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, ActivityCImpl activityCImpl,
        Fragment fragmentParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }

    /**
     * Delegating to the activity means a fragment builds Hilt ViewModels from the same key map and
     * with a builder bound to the same retained component. ActivityCImpl creates a new factory
     * object on every call, so this does too.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return activityCImpl.getHiltInternalFactoryFactory();
    }

    @Override
    public ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
      // Passes itself as the fragment ancestor, so a view built from here can reach up through the
      // fragment, activity, retained and singleton components.
      return new ViewWithFragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl, fragmentCImpl);
    }
  }

  /**
   * Component for a view attached straight to an activity. Like the fragment-view component, it
   * stores only its ancestors and adds no bindings.
   */
  private static final class ViewCImpl extends WelleZoApplication_HiltComponents.ViewC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl;

    private final ViewCImpl viewCImpl = this;

    private ViewCImpl(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
        ActivityCImpl activityCImpl, View viewParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.activityCImpl = activityCImpl;
    }
  }

  /**
   * Component for one activity instance. It injects MainActivity from singleton providers,
   * publishes which ViewModel classes this graph can construct, and creates child builders for
   * fragments, views and view models, all sharing the retained component it was built with.
   */
  private static final class ActivityCImpl extends WelleZoApplication_HiltComponents.ActivityC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    private final ActivityCImpl activityCImpl = this;

    private ActivityCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, Activity activityParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
    }

    /**
     * Entry point required by the component interface; the field assignments happen in
     * injectMainActivity2.
     */
    @Override
    public void injectMainActivity(MainActivity mainActivity) {
      injectMainActivity2(mainActivity);
    }

    /**
     * Builds a new factory on each call from the ViewModel key map and a fresh ViewModelCBuilder.
     * Hilt's default factory checks a requested class against the keys and, for a match, builds a
     * ViewModelCImpl to obtain that class's provider.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl));
    }

    /**
     * The keys are fully qualified class names stored as strings and wrapped by LazyClassKeyMap,
     * which answers Class lookups by name. The values come from each ViewModel's
     * KeyModule.provide(). Adding a ViewModel means adding it here, to
     * ViewModelCImpl.getHiltViewModelMap(), to both LazyClassKeyProvider classes and as a case in
     * ViewModelCImpl.SwitchingProvider, keeping the size hint of 17 in step.
     */
    @Override
    public Map<Class<?>, Boolean> getViewModelKeys() {
      return LazyClassKeyMap.<Boolean>of(ImmutableMap.<String, Boolean>builderWithExpectedSize(17)
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_appflow_AppFlowViewModel, Boolean.valueOf(AppFlowViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_update_AppUpdateViewModel, Boolean.valueOf(AppUpdateViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_export_ExportDestinationViewModel, Boolean.valueOf(ExportDestinationViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_history_HistoryViewModel, Boolean.valueOf(HistoryViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_home_HomeViewModel, Boolean.valueOf(HomeViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel, Boolean.valueOf(MemorySettingsViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel, Boolean.valueOf(MergeEditorViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_onboarding_OnboardingViewModel, Boolean.valueOf(OnboardingViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_navigation_PaywallCoordinatorViewModel, Boolean.valueOf(PaywallCoordinatorViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_paywall_PaywallViewModel, Boolean.valueOf(PaywallViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_permissions_PermissionViewModel, Boolean.valueOf(PermissionViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel, Boolean.valueOf(RecordDetailsViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_settings_SettingsViewModel, Boolean.valueOf(SettingsViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_storage_StorageMigrationViewModel, Boolean.valueOf(StorageMigrationViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_storage_StorageSelectionViewModel, Boolean.valueOf(StorageSelectionViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_trash_TrashViewModel, Boolean.valueOf(TrashViewModel_HiltModules.KeyModule.provide()))
          .put(LazyClassKeyProvider.com_wellezo_presentation_navigation_TrialActivationViewModel, Boolean.valueOf(TrialActivationViewModel_HiltModules.KeyModule.provide()))
          .build());
    }

    /**
     * Returns a builder with nothing set yet; the caller must still supply the SavedStateHandle
     * and ViewModelLifecycle before build().
     */
    @Override
    public ViewModelComponentBuilder getViewModelComponentBuilder() {
      return new ViewModelCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Each call yields a new builder bound to this activity. Fragments under this activity share
     * its ancestors, but each build() produces its own FragmentCImpl.
     */
    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
      return new FragmentCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Same pattern for views attached directly to this activity: a fresh builder per call,
     * carrying this activity and its ancestors.
     */
    @Override
    public ViewComponentBuilder viewComponentBuilder() {
      return new ViewCBuilder(singletonCImpl, activityRetainedCImpl, activityCImpl);
    }

    /**
     * Sets three MainActivity fields from DoubleCheck-wrapped singletons, so MainActivity gets the
     * same SettingsPreferencesDataStore, RecordingLifecycleCoordinator and GoogleBillingLifecycle
     * instances as the Application and the rest of the graph. If nothing else has asked for them
     * yet, recordingLifecycleCoordinatorProvider.get() constructs id 22 and its whole dependency
     * chain, and googleBillingLifecycleProvider.get() constructs id 48 along with the payment
     * repository.
     */
    private MainActivity injectMainActivity2(MainActivity instance) {
      MainActivity_MembersInjector.injectSettingsPreferencesDataStore(instance, singletonCImpl.settingsPreferencesDataStoreProvider.get());
      MainActivity_MembersInjector.injectRecordingLifecycleCoordinator(instance, singletonCImpl.recordingLifecycleCoordinatorProvider.get());
      MainActivity_MembersInjector.injectGoogleBillingLifecycle(instance, singletonCImpl.googleBillingLifecycleProvider.get());
      return instance;
    }

    /**
     * Class names used as string keys in getViewModelKeys(). Each string must equal the
     * ViewModel's fully qualified name exactly, because LazyClassKeyMap matches Class lookups by
     * name; a typo would keep that class from being found.
     */
    private static final class LazyClassKeyProvider {
      static String com_wellezo_presentation_screens_appflow_AppFlowViewModel = "com.wellezo.presentation.screens.appflow.AppFlowViewModel";

      static String com_wellezo_presentation_export_ExportDestinationViewModel = "com.wellezo.presentation.export.ExportDestinationViewModel";

      static String com_wellezo_presentation_screens_home_HomeViewModel = "com.wellezo.presentation.screens.home.HomeViewModel";

      static String com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel = "com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel";

      static String com_wellezo_presentation_screens_settings_SettingsViewModel = "com.wellezo.presentation.screens.settings.SettingsViewModel";

      static String com_wellezo_presentation_screens_paywall_PaywallViewModel = "com.wellezo.presentation.screens.paywall.PaywallViewModel";

      static String com_wellezo_presentation_navigation_TrialActivationViewModel = "com.wellezo.presentation.navigation.TrialActivationViewModel";

      static String com_wellezo_presentation_update_AppUpdateViewModel = "com.wellezo.presentation.update.AppUpdateViewModel";

      static String com_wellezo_presentation_screens_history_HistoryViewModel = "com.wellezo.presentation.screens.history.HistoryViewModel";

      static String com_wellezo_presentation_screens_permissions_PermissionViewModel = "com.wellezo.presentation.screens.permissions.PermissionViewModel";

      static String com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel = "com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel";

      static String com_wellezo_presentation_navigation_PaywallCoordinatorViewModel = "com.wellezo.presentation.navigation.PaywallCoordinatorViewModel";

      static String com_wellezo_presentation_screens_trash_TrashViewModel = "com.wellezo.presentation.screens.trash.TrashViewModel";

      static String com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel = "com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel";

      static String com_wellezo_presentation_screens_onboarding_OnboardingViewModel = "com.wellezo.presentation.screens.onboarding.OnboardingViewModel";

      static String com_wellezo_presentation_screens_storage_StorageMigrationViewModel = "com.wellezo.presentation.screens.storage.StorageMigrationViewModel";

      static String com_wellezo_presentation_screens_storage_StorageSelectionViewModel = "com.wellezo.presentation.screens.storage.StorageSelectionViewModel";

      ExportDestinationViewModel com_wellezo_presentation_export_ExportDestinationViewModel2;

      HomeViewModel com_wellezo_presentation_screens_home_HomeViewModel2;

      RecordDetailsViewModel com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel2;

      SettingsViewModel com_wellezo_presentation_screens_settings_SettingsViewModel2;

      AppFlowViewModel com_wellezo_presentation_screens_appflow_AppFlowViewModel2;

      PaywallViewModel com_wellezo_presentation_screens_paywall_PaywallViewModel2;

      TrialActivationViewModel com_wellezo_presentation_navigation_TrialActivationViewModel2;

      AppUpdateViewModel com_wellezo_presentation_update_AppUpdateViewModel2;

      HistoryViewModel com_wellezo_presentation_screens_history_HistoryViewModel2;

      PermissionViewModel com_wellezo_presentation_screens_permissions_PermissionViewModel2;

      MemorySettingsViewModel com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel2;

      PaywallCoordinatorViewModel com_wellezo_presentation_navigation_PaywallCoordinatorViewModel2;

      TrashViewModel com_wellezo_presentation_screens_trash_TrashViewModel2;

      MergeEditorViewModel com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel2;

      OnboardingViewModel com_wellezo_presentation_screens_onboarding_OnboardingViewModel2;

      StorageMigrationViewModel com_wellezo_presentation_screens_storage_StorageMigrationViewModel2;

      StorageSelectionViewModel com_wellezo_presentation_screens_storage_StorageSelectionViewModel2;
    }
  }

  /**
   * Component created per ViewModel request. It holds that ViewModel's SavedStateHandle, one
   * provider per Hilt ViewModel class, and helpers that build use cases on demand. None of these
   * providers is DoubleCheck-wrapped, so each get() constructs a new ViewModel, while the
   * dependencies it pulls from SingletonCImpl are the shared cached ones.
   */
  private static final class ViewModelCImpl extends WelleZoApplication_HiltComponents.ViewModelC {
    /**
     * Read inside SwitchingProvider.get() only for RecordDetailsViewModel (id 11) and
     * MergeEditorViewModel (id 6); the other ViewModels do not receive the handle.
     */
    private final SavedStateHandle savedStateHandle;

    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl;

    /**
     * Java runs field initializers before the constructor body, so this self reference is already
     * set when initialize() passes it to every SwitchingProvider.
     */
    private final ViewModelCImpl viewModelCImpl = this;

    /**
     * One unscoped provider per ViewModel class; all are assigned in initialize() and exposed only
     * through getHiltViewModelMap().
     */
    private Provider<AppFlowViewModel> appFlowViewModelProvider;

    private Provider<ExportDestinationViewModel> exportDestinationViewModelProvider;

    private Provider<HomeViewModel> homeViewModelProvider;

    private Provider<RecordDetailsViewModel> recordDetailsViewModelProvider;

    private Provider<SettingsViewModel> settingsViewModelProvider;

    private Provider<PaywallViewModel> paywallViewModelProvider;

    private Provider<TrialActivationViewModel> trialActivationViewModelProvider;

    private Provider<AppUpdateViewModel> appUpdateViewModelProvider;

    private Provider<HistoryViewModel> historyViewModelProvider;

    private Provider<PermissionViewModel> permissionViewModelProvider;

    private Provider<MemorySettingsViewModel> memorySettingsViewModelProvider;

    private Provider<PaywallCoordinatorViewModel> paywallCoordinatorViewModelProvider;

    private Provider<TrashViewModel> trashViewModelProvider;

    private Provider<MergeEditorViewModel> mergeEditorViewModelProvider;

    private Provider<OnboardingViewModel> onboardingViewModelProvider;

    private Provider<StorageMigrationViewModel> storageMigrationViewModelProvider;

    private Provider<StorageSelectionViewModel> storageSelectionViewModelProvider;

    private ViewModelCImpl(SingletonCImpl singletonCImpl,
        ActivityRetainedCImpl activityRetainedCImpl, SavedStateHandle savedStateHandleParam,
        ViewModelLifecycle viewModelLifecycleParam) {
      this.singletonCImpl = singletonCImpl;
      this.activityRetainedCImpl = activityRetainedCImpl;
      this.savedStateHandle = savedStateHandleParam;
      // initialize() only creates provider objects; no ViewModel exists until Hilt asks the map's
      // provider for a class, and that provider reads savedStateHandle from this instance at that
      // moment.
      initialize(savedStateHandleParam, viewModelLifecycleParam);
    }

    /**
     * Each helper returns a new use case on every call, wrapping the single cached
     * RecordingHistoryRepositoryImpl, so repository state is shared while the use case object is
     * not.
     */
    private ObserveRecordingsByDateUseCase observeRecordingsByDateUseCase() {
      return new ObserveRecordingsByDateUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    private ObserveAllFavoriteRecordingsUseCase observeAllFavoriteRecordingsUseCase() {
      return new ObserveAllFavoriteRecordingsUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    private ObserveDatesWithRecordingsUseCase observeDatesWithRecordingsUseCase() {
      return new ObserveDatesWithRecordingsUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    /**
     * The export helpers pair the shared export repository with the shared entitlement repository.
     * This one feeds HistoryViewModel; exportRecordingFoldersUseCase also goes to HistoryViewModel
     * and exportRecordingUseCase to RecordDetailsViewModel.
     */
    private ExportSelectedRecordingsUseCase exportSelectedRecordingsUseCase() {
      return new ExportSelectedRecordingsUseCase(singletonCImpl.recordingExportRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());
    }

    /**
     * Called by both HistoryViewModel and RecordDetailsViewModel, which therefore hold different
     * use case objects over the same repository.
     */
    private DeleteRecordingsUseCase deleteRecordingsUseCase() {
      return new DeleteRecordingsUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    private ExportRecordingFoldersUseCase exportRecordingFoldersUseCase() {
      return new ExportRecordingFoldersUseCase(singletonCImpl.recordingExportRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());
    }

    /**
     * Uses the same SettingsRepositoryImpl instance that MemoryUiStatePresenter, the recording
     * service and RecordingLifecycleCoordinator receive; only HomeViewModel gets this use case.
     */
    private SetMemoryEnabledUseCase setMemoryEnabledUseCase() {
      return new SetMemoryEnabledUseCase(singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * Shared in type by RecordDetailsViewModel and MergeEditorViewModel, each of which receives
     * its own instance.
     */
    private ObserveRecordingByIdUseCase observeRecordingByIdUseCase() {
      return new ObserveRecordingByIdUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    /**
     * Combines five singletons: the Opus decoder, the PcmAudioEditor interface binding, the Opus
     * writer, the history repository and entitlements. The editor comes from
     * bindPcmAudioEditorProvider, so it is the same PcmAudioEditorImpl that WaveformCache
     * received.
     */
    private CreateEditedRecordingUseCase createEditedRecordingUseCase() {
      return new CreateEditedRecordingUseCase(singletonCImpl.opusConversationAudioDecoderProvider.get(), singletonCImpl.bindPcmAudioEditorProvider.get(), singletonCImpl.opusConversationAudioWriterProvider.get(), singletonCImpl.recordingHistoryRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());
    }

    /**
     * Unlike renameRecordingUseCase and updateRecordingDescriptionUseCase, this one also takes the
     * entitlement repository; all three go only to RecordDetailsViewModel.
     */
    private ToggleFavoriteUseCase toggleFavoriteUseCase() {
      return new ToggleFavoriteUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());
    }

    private RenameRecordingUseCase renameRecordingUseCase() {
      return new RenameRecordingUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    private UpdateRecordingDescriptionUseCase updateRecordingDescriptionUseCase() {
      return new UpdateRecordingDescriptionUseCase(singletonCImpl.recordingHistoryRepositoryImplProvider.get());
    }

    private ExportRecordingUseCase exportRecordingUseCase() {
      return new ExportRecordingUseCase(singletonCImpl.recordingExportRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());
    }

    /**
     * Backed by the shared SettingsRepositoryImpl; only SettingsViewModel receives it.
     */
    private SelectRecordingFolderUseCase selectRecordingFolderUseCase() {
      return new SelectRecordingFolderUseCase(singletonCImpl.settingsRepositoryImplProvider.get());
    }

    /**
     * Creates the 17 providers without building anything. Ids are fixed by the switch in
     * SwitchingProvider.get() and follow the simple-name alphabetical order of the ViewModels, 0
     * for AppFlowViewModel through 16 for TrialActivationViewModel, not the order of these
     * assignments. A wrong id would hand out a different ViewModel type, and the unchecked cast
     * would only fail where the caller uses the result.
     */
    private void initialize(final SavedStateHandle savedStateHandleParam,
        final ViewModelLifecycle viewModelLifecycleParam) {
      this.appFlowViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 0);
      this.exportDestinationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 2);
      this.homeViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 4);
      this.recordDetailsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 11);
      this.settingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 12);
      this.paywallViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 9);
      this.trialActivationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 16);
      this.appUpdateViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 1);
      this.historyViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 3);
      this.permissionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 10);
      this.memorySettingsViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 5);
      this.paywallCoordinatorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 8);
      this.trashViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 15);
      this.mergeEditorViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 6);
      this.onboardingViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 7);
      this.storageMigrationViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 13);
      this.storageSelectionViewModelProvider = new SwitchingProvider<>(singletonCImpl, activityRetainedCImpl, viewModelCImpl, 14);
    }

    /**
     * Maps the same class-name strings as ActivityCImpl.getViewModelKeys() to the providers above.
     * The raw Provider casts turn each typed provider into a javax.inject.Provider of ViewModel;
     * this holds because dagger.internal.Provider extends javax.inject.Provider and every provider
     * here returns a ViewModel.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Map<Class<?>, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
      return LazyClassKeyMap.<javax.inject.Provider<ViewModel>>of(ImmutableMap.<String, javax.inject.Provider<ViewModel>>builderWithExpectedSize(17)
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_appflow_AppFlowViewModel, ((Provider) appFlowViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_update_AppUpdateViewModel, ((Provider) appUpdateViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_export_ExportDestinationViewModel, ((Provider) exportDestinationViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_history_HistoryViewModel, ((Provider) historyViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_home_HomeViewModel, ((Provider) homeViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel, ((Provider) memorySettingsViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel, ((Provider) mergeEditorViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_onboarding_OnboardingViewModel, ((Provider) onboardingViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_navigation_PaywallCoordinatorViewModel, ((Provider) paywallCoordinatorViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_paywall_PaywallViewModel, ((Provider) paywallViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_permissions_PermissionViewModel, ((Provider) permissionViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel, ((Provider) recordDetailsViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_settings_SettingsViewModel, ((Provider) settingsViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_storage_StorageMigrationViewModel, ((Provider) storageMigrationViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_storage_StorageSelectionViewModel, ((Provider) storageSelectionViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_screens_trash_TrashViewModel, ((Provider) trashViewModelProvider))
          .put(LazyClassKeyProvider.com_wellezo_presentation_navigation_TrialActivationViewModel, ((Provider) trialActivationViewModelProvider))
          .build());
    }

    /**
     * Empty because no ViewModel in this graph uses assisted injection; all are created through
     * the provider map instead.
     */
    @Override
    public Map<Class<?>, Object> getHiltViewModelAssistedMap() {
      return ImmutableMap.<Class<?>, Object>of();
    }

    /**
     * The copy of the class-name keys used by getHiltViewModelMap(); it must list the same names
     * as the copy in ActivityCImpl.
     */
    private static final class LazyClassKeyProvider {
      static String com_wellezo_presentation_export_ExportDestinationViewModel = "com.wellezo.presentation.export.ExportDestinationViewModel";

      static String com_wellezo_presentation_screens_home_HomeViewModel = "com.wellezo.presentation.screens.home.HomeViewModel";

      static String com_wellezo_presentation_navigation_PaywallCoordinatorViewModel = "com.wellezo.presentation.navigation.PaywallCoordinatorViewModel";

      static String com_wellezo_presentation_screens_paywall_PaywallViewModel = "com.wellezo.presentation.screens.paywall.PaywallViewModel";

      static String com_wellezo_presentation_navigation_TrialActivationViewModel = "com.wellezo.presentation.navigation.TrialActivationViewModel";

      static String com_wellezo_presentation_update_AppUpdateViewModel = "com.wellezo.presentation.update.AppUpdateViewModel";

      static String com_wellezo_presentation_screens_history_HistoryViewModel = "com.wellezo.presentation.screens.history.HistoryViewModel";

      static String com_wellezo_presentation_screens_permissions_PermissionViewModel = "com.wellezo.presentation.screens.permissions.PermissionViewModel";

      static String com_wellezo_presentation_screens_settings_SettingsViewModel = "com.wellezo.presentation.screens.settings.SettingsViewModel";

      static String com_wellezo_presentation_screens_appflow_AppFlowViewModel = "com.wellezo.presentation.screens.appflow.AppFlowViewModel";

      static String com_wellezo_presentation_screens_onboarding_OnboardingViewModel = "com.wellezo.presentation.screens.onboarding.OnboardingViewModel";

      static String com_wellezo_presentation_screens_trash_TrashViewModel = "com.wellezo.presentation.screens.trash.TrashViewModel";

      static String com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel = "com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel";

      static String com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel = "com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel";

      static String com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel = "com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel";

      static String com_wellezo_presentation_screens_storage_StorageMigrationViewModel = "com.wellezo.presentation.screens.storage.StorageMigrationViewModel";

      static String com_wellezo_presentation_screens_storage_StorageSelectionViewModel = "com.wellezo.presentation.screens.storage.StorageSelectionViewModel";

      ExportDestinationViewModel com_wellezo_presentation_export_ExportDestinationViewModel2;

      HomeViewModel com_wellezo_presentation_screens_home_HomeViewModel2;

      RecordDetailsViewModel com_wellezo_presentation_screens_recorddetails_RecordDetailsViewModel2;

      SettingsViewModel com_wellezo_presentation_screens_settings_SettingsViewModel2;

      AppFlowViewModel com_wellezo_presentation_screens_appflow_AppFlowViewModel2;

      PaywallViewModel com_wellezo_presentation_screens_paywall_PaywallViewModel2;

      TrialActivationViewModel com_wellezo_presentation_navigation_TrialActivationViewModel2;

      AppUpdateViewModel com_wellezo_presentation_update_AppUpdateViewModel2;

      HistoryViewModel com_wellezo_presentation_screens_history_HistoryViewModel2;

      PermissionViewModel com_wellezo_presentation_screens_permissions_PermissionViewModel2;

      MemorySettingsViewModel com_wellezo_presentation_screens_memorysettings_MemorySettingsViewModel2;

      PaywallCoordinatorViewModel com_wellezo_presentation_navigation_PaywallCoordinatorViewModel2;

      TrashViewModel com_wellezo_presentation_screens_trash_TrashViewModel2;

      MergeEditorViewModel com_wellezo_presentation_screens_mergeeditor_MergeEditorViewModel2;

      OnboardingViewModel com_wellezo_presentation_screens_onboarding_OnboardingViewModel2;

      StorageMigrationViewModel com_wellezo_presentation_screens_storage_StorageMigrationViewModel2;

      StorageSelectionViewModel com_wellezo_presentation_screens_storage_StorageSelectionViewModel2;
    }

    /**
     * One class serves every ViewModel: id picks the constructor, and the unchecked cast to T
     * depends on each field having been created with the id that matches its declared type.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final ViewModelCImpl viewModelCImpl;

      /**
       * Valid values are 0 to 16; any other value reaches the default branch.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl,
          ActivityRetainedCImpl activityRetainedCImpl, ViewModelCImpl viewModelCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.viewModelCImpl = viewModelCImpl;
        this.id = id;
      }

      /**
       * Builds a new ViewModel on every call, pulling singletons through their DoubleCheck
       * providers and fresh use cases through viewModelCImpl. The application Context is derived
       * from the ApplicationContextModule each time a constructor needs it.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.wellezo.presentation.screens.appflow.AppFlowViewModel
          // AppFlowViewModel, OnboardingViewModel, PermissionViewModel and the Application all
          // receive the one cached MockAppFlowRepository.
          return (T) new AppFlowViewModel(singletonCImpl.mockAppFlowRepositoryProvider.get());

          case 2: // com.wellezo.presentation.export.ExportDestinationViewModel
          // Receives premiumPaywallCoordinatorProvider like most screens, so a paywall request
          // raised here reaches the same PremiumPaywallCoordinator instance that
          // PaywallCoordinatorViewModel holds.
          return (T) new ExportDestinationViewModel(singletonCImpl.recordingExportRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.premiumPaywallCoordinatorProvider.get(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 4: // com.wellezo.presentation.screens.home.HomeViewModel
          // Mixes one per-call use case, setMemoryEnabledUseCase, with shared objects, including
          // the RecordingLifecycleCoordinator that MainActivity, the Application and both
          // recording receivers also receive.
          return (T) new HomeViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.memoryUiStatePresenterProvider.get(), viewModelCImpl.setMemoryEnabledUseCase(), singletonCImpl.recordingLifecycleCoordinatorProvider.get(), singletonCImpl.enforceStorageQuotaUseCaseProvider.get(), singletonCImpl.premiumPaywallCoordinatorProvider.get(), singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get());

          case 11: // com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel
          // Twelve arguments: the ViewModel's own SavedStateHandle, the Context, seven per-call
          // use cases from viewModelCImpl and three shared singletons, namely the playback
          // repository, WaveformCache and the paywall coordinator.
          return (T) new RecordDetailsViewModel(viewModelCImpl.savedStateHandle, viewModelCImpl.observeRecordingByIdUseCase(), ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.playbackRepositoryImplProvider.get(), viewModelCImpl.toggleFavoriteUseCase(), viewModelCImpl.renameRecordingUseCase(), viewModelCImpl.updateRecordingDescriptionUseCase(), viewModelCImpl.exportRecordingUseCase(), viewModelCImpl.deleteRecordingsUseCase(), singletonCImpl.waveformCacheProvider.get(), viewModelCImpl.createEditedRecordingUseCase(), singletonCImpl.premiumPaywallCoordinatorProvider.get());

          case 12: // com.wellezo.presentation.screens.settings.SettingsViewModel
          // Takes both the SettingsPreferencesDataStore and the SettingsRepositoryImpl built on
          // top of that same instance (id 2 wraps id 3), and the PaymentRepository interface
          // binding (id 40) rather than PaymentRepositoryImpl.
          return (T) new SettingsViewModel(singletonCImpl.settingsPreferencesDataStoreProvider.get(), singletonCImpl.settingsRepositoryImplProvider.get(), viewModelCImpl.selectRecordingFolderUseCase(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.premiumPaywallCoordinatorProvider.get(), singletonCImpl.providePaymentRepositoryProvider.get(), singletonCImpl.providePaymentBackendApiProvider.get(), singletonCImpl.trialActivationNotifierProvider.get(), singletonCImpl.memoryUiStatePresenterProvider.get());

          case 9: // com.wellezo.presentation.screens.paywall.PaywallViewModel
          // The PaymentPreferencesDataStore and AndroidNetworkConnectivity passed here are the
          // same instances PaymentRepositoryImpl was built with, so both paths work against one
          // object each.
          return (T) new PaywallViewModel(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.premiumPaywallCoordinatorProvider.get(), singletonCImpl.trialActivationNotifierProvider.get(), singletonCImpl.providePaymentRepositoryProvider.get(), singletonCImpl.androidNetworkConnectivityProvider.get(), singletonCImpl.paymentPreferencesDataStoreProvider.get());

          case 16: // com.wellezo.presentation.navigation.TrialActivationViewModel
          // The only dependency is the cached TrialActivationNotifier, which SettingsViewModel and
          // PaywallViewModel also receive.
          return (T) new TrialActivationViewModel(singletonCImpl.trialActivationNotifierProvider.get());

          case 1: // com.wellezo.presentation.update.AppUpdateViewModel
          // AppUpdateChecker is a singleton, so every AppUpdateViewModel instance talks to the
          // same checker and its shared network connectivity object.
          return (T) new AppUpdateViewModel(singletonCImpl.appUpdateCheckerProvider.get());

          case 3: // com.wellezo.presentation.screens.history.HistoryViewModel
          // Eleven arguments: six per-call use cases and five shared objects. It also gets
          // RecordingHistoryRepositoryImpl directly, the same instance its history use cases wrap.
          return (T) new HistoryViewModel(viewModelCImpl.observeRecordingsByDateUseCase(), viewModelCImpl.observeAllFavoriteRecordingsUseCase(), viewModelCImpl.observeDatesWithRecordingsUseCase(), viewModelCImpl.exportSelectedRecordingsUseCase(), viewModelCImpl.deleteRecordingsUseCase(), singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.premiumPaywallCoordinatorProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.historyRefreshTelemetryProvider.get(), singletonCImpl.recordingHistoryRepositoryImplProvider.get(), viewModelCImpl.exportRecordingFoldersUseCase());

          case 10: // com.wellezo.presentation.screens.permissions.PermissionViewModel
          // Pairs the shared MockAppFlowRepository with the shared AndroidPermissionManager, the
          // same one the recording service and RecordingLifecycleCoordinator receive.
          return (T) new PermissionViewModel(singletonCImpl.mockAppFlowRepositoryProvider.get(), singletonCImpl.androidPermissionManagerProvider.get());

          case 5: // com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel
          // MemoryUiStatePresenter is shared with HomeViewModel and SettingsViewModel; if it is
          // not yet cached, this get() builds it along with the microphone capture chain it
          // depends on.
          return (T) new MemorySettingsViewModel(singletonCImpl.memoryUiStatePresenterProvider.get());

          case 8: // com.wellezo.presentation.navigation.PaywallCoordinatorViewModel
          // Receives the PremiumPaywallCoordinator that eight ViewModel constructors here share.
          return (T) new PaywallCoordinatorViewModel(singletonCImpl.premiumPaywallCoordinatorProvider.get());

          case 15: // com.wellezo.presentation.screens.trash.TrashViewModel
          // Uses the history repository directly, with no use case in between.
          return (T) new TrashViewModel(singletonCImpl.recordingHistoryRepositoryImplProvider.get());

          case 6: // com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel
          // Like RecordDetailsViewModel it receives the SavedStateHandle plus new observe and edit
          // use cases; the edit use case again shares the cached decoder, editor and writer.
          return (T) new MergeEditorViewModel(viewModelCImpl.savedStateHandle, ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), viewModelCImpl.observeRecordingByIdUseCase(), viewModelCImpl.createEditedRecordingUseCase(), singletonCImpl.premiumPaywallCoordinatorProvider.get());

          case 7: // com.wellezo.presentation.screens.onboarding.OnboardingViewModel
          return (T) new OnboardingViewModel(singletonCImpl.mockAppFlowRepositoryProvider.get());

          case 13: // com.wellezo.presentation.screens.storage.StorageMigrationViewModel
          // SharedRecordingMigration is the same instance the Application receives.
          return (T) new StorageMigrationViewModel(singletonCImpl.sharedRecordingMigrationProvider.get());

          case 14: // com.wellezo.presentation.screens.storage.StorageSelectionViewModel
          // Gets the single RecordingStorage that most storage, audio and repository objects also
          // hold.
          return (T) new StorageSelectionViewModel(singletonCImpl.recordingStorageProvider.get());

          // Reached only if a provider was created with an id outside 0 to 16; the AssertionError
          // carries that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component that survives configuration changes for one activity. Its only binding is the
   * ActivityRetainedLifecycle, memoized so every request within this component returns the same
   * object; it also creates activity builders that carry it.
   */
  private static final class ActivityRetainedCImpl extends WelleZoApplication_HiltComponents.ActivityRetainedC {
    private final SingletonCImpl singletonCImpl;

    private final ActivityRetainedCImpl activityRetainedCImpl = this;

    private Provider<ActivityRetainedLifecycle> provideActivityRetainedLifecycleProvider;

    private ActivityRetainedCImpl(SingletonCImpl singletonCImpl,
        SavedStateHandleHolder savedStateHandleHolderParam) {
      this.singletonCImpl = singletonCImpl;
      initialize(savedStateHandleHolderParam);
    }

    private void initialize(final SavedStateHandleHolder savedStateHandleHolderParam) {
      // DoubleCheck makes the lifecycle a single instance per retained component: the first get()
      // calls Hilt's lifecycle module, and later calls return the cached object.
      this.provideActivityRetainedLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<ActivityRetainedLifecycle>(singletonCImpl, activityRetainedCImpl, 0));
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityCBuilder(singletonCImpl, activityRetainedCImpl);
    }

    /**
     * Served from the memoized provider, so repeated calls on one retained component return the
     * same lifecycle.
     */
    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      return provideActivityRetainedLifecycleProvider.get();
    }

    /**
     * Only id 0 exists at this level; any other id throws AssertionError before the unchecked cast
     * is reached.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      private final ActivityRetainedCImpl activityRetainedCImpl;

      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, ActivityRetainedCImpl activityRetainedCImpl,
          int id) {
        this.singletonCImpl = singletonCImpl;
        this.activityRetainedCImpl = activityRetainedCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        if (id != 0) {
          throw new AssertionError(id);
        }
        return (T) ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
      }
    }
  }

  /**
   * Component for one service. Its only job is field injection of AudioRecordingForegroundService,
   * and all fourteen values come from SingletonCImpl, so the service shares state with the rest of
   * the app instead of holding service-scoped copies.
   */
  private static final class ServiceCImpl extends WelleZoApplication_HiltComponents.ServiceC {
    private final SingletonCImpl singletonCImpl;

    private final ServiceCImpl serviceCImpl = this;

    private ServiceCImpl(SingletonCImpl singletonCImpl, Service serviceParam) {
      this.singletonCImpl = singletonCImpl;
    }

    /**
     * Entry point required by the component interface; the assignments happen in
     * injectAudioRecordingForegroundService2.
     */
    @Override
    public void injectAudioRecordingForegroundService(
        AudioRecordingForegroundService audioRecordingForegroundService) {
      injectAudioRecordingForegroundService2(audioRecordingForegroundService);
    }

    /**
     * Assigns fields in a fixed order. If the service is the first to ask,
     * microphoneAudioCapturerProvider.get() builds id 27, which in turn builds the ring buffer
     * (28), conversation buffer (29), voice activity detector (30) with its WebRtc engine and
     * conversation tracker, the playback repository, the session coordinator and more, all cached
     * for later requests.
     */
    private AudioRecordingForegroundService injectAudioRecordingForegroundService2(
        AudioRecordingForegroundService instance) {
      AudioRecordingForegroundService_MembersInjector.injectMicrophoneAudioCapturer(instance, singletonCImpl.microphoneAudioCapturerProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectPermissionManager(instance, singletonCImpl.androidPermissionManagerProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectRecordingNotificationManager(instance, singletonCImpl.recordingNotificationManagerProvider.get());
      // RecordingStateHolder is the same instance RecordingRepositoryImpl (id 24) was built with,
      // so the service and the start and stop use cases behind that repository are tied to one
      // state object.
      AudioRecordingForegroundService_MembersInjector.injectRecordingStateHolder(instance, singletonCImpl.recordingStateHolderProvider.get());
      // VoiceActivityRepositoryImpl (id 33) is the instance SmartRecordingConversationTracker was
      // also built with, so the service and the tracker share it.
      AudioRecordingForegroundService_MembersInjector.injectVoiceActivityRepository(instance, singletonCImpl.voiceActivityRepositoryImplProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectConversationRecordingRepository(instance, singletonCImpl.conversationRecordingRepositoryImplProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectConversationRecordingSessionCoordinator(instance, singletonCImpl.conversationRecordingSessionCoordinatorProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectSettingsRepository(instance, singletonCImpl.settingsRepositoryImplProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectConversationDebugTelemetry(instance, singletonCImpl.conversationDebugTelemetryProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectBatteryLevelReader(instance, singletonCImpl.batteryLevelReaderProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectStorageLocationProvider(instance, singletonCImpl.storageLocationProviderImplProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectEnforceStorageQuota(instance, singletonCImpl.enforceStorageQuotaUseCaseProvider.get());
      AudioRecordingForegroundService_MembersInjector.injectApplicationScope(instance, singletonCImpl.provideApplicationScopeProvider.get());
      // RecordingSessionOwnership is requested only here, yet it is a singleton, so every later
      // instance of the service receives the same object.
      AudioRecordingForegroundService_MembersInjector.injectSessionOwnership(instance, singletonCImpl.recordingSessionOwnershipProvider.get());
      return instance;
    }
  }

  /**
   * Application-wide component. It keeps the ApplicationContextModule and one provider field per
   * binding; every field except pcmAudioEditorImplProvider is a DoubleCheck over a
   * SwitchingProvider, giving lazily created, cached singletons. A few helpers construct unscoped
   * objects on each call. It injects the Application and three broadcast receivers, and builds
   * retained-activity and service components.
   */
  private static final class SingletonCImpl extends WelleZoApplication_HiltComponents.SingletonC {
    /**
     * Source of the application Context; provideContext is called on it each time a constructor
     * needs a Context, instead of storing the Context in a field.
     */
    private final ApplicationContextModule applicationContextModule;

    /**
     * Initialized before the constructor body, so the SwitchingProviders made in the three
     * initialize methods capture a non-null component.
     */
    private final SingletonCImpl singletonCImpl = this;

    private Provider<AndroidMonotonicClock> androidMonotonicClockProvider;

    private Provider<AndroidNetworkConnectivity> androidNetworkConnectivityProvider;

    private Provider<AndroidPermissionManager> androidPermissionManagerProvider;

    private Provider<AndroidStorageQuotaPressureNotifier> androidStorageQuotaPressureNotifierProvider;

    private Provider<AppUpdateChecker> appUpdateCheckerProvider;

    private Provider<BatteryLevelReader> batteryLevelReaderProvider;

    /**
     * Binding for the PcmAudioEditor interface: a DoubleCheck around pcmAudioEditorImplProvider,
     * so everything asking for the interface shares one PcmAudioEditorImpl.
     */
    private Provider<PcmAudioEditor> bindPcmAudioEditorProvider;

    private Provider<ConversationDebugTelemetry> conversationDebugTelemetryProvider;

    private Provider<ConversationRecordingBufferImpl> conversationRecordingBufferImplProvider;

    private Provider<ConversationRecordingRepositoryImpl> conversationRecordingRepositoryImplProvider;

    private Provider<ConversationRecordingSessionCoordinator> conversationRecordingSessionCoordinatorProvider;

    private Provider<DowngradeStorageProtection> downgradeStorageProtectionProvider;

    private Provider<EnforceStorageQuotaUseCase> enforceStorageQuotaUseCaseProvider;

    private Provider<EntitlementPreferencesDataStore> entitlementPreferencesDataStoreProvider;

    private Provider<EntitlementRepositoryImpl> entitlementRepositoryImplProvider;

    private Provider<GoogleBillingLifecycle> googleBillingLifecycleProvider;

    private Provider<GooglePlayBillingDataSource> googlePlayBillingDataSourceProvider;

    private Provider<HistoryRefreshTelemetry> historyRefreshTelemetryProvider;

    private Provider<MemoryUiStatePresenter> memoryUiStatePresenterProvider;

    private Provider<MicrophoneAudioCapturer> microphoneAudioCapturerProvider;

    private Provider<MockAppFlowRepository> mockAppFlowRepositoryProvider;

    private Provider<OpusConversationAudioDecoder> opusConversationAudioDecoderProvider;

    private Provider<OpusConversationAudioWriter> opusConversationAudioWriterProvider;

    private Provider<PaymentPreferencesDataStore> paymentPreferencesDataStoreProvider;

    /**
     * Read only by id 40, which turns it into the PaymentRepository binding; consumers use
     * providePaymentRepositoryProvider instead.
     */
    private Provider<PaymentRepositoryImpl> paymentRepositoryImplProvider;

    /**
     * Unscoped SwitchingProvider with id 16: each get() constructs a new PcmAudioEditorImpl. Its
     * only reader is bindPcmAudioEditorProvider, which supplies the caching.
     */
    private Provider<PcmAudioEditorImpl> pcmAudioEditorImplProvider;

    private Provider<PcmRingBufferImpl> pcmRingBufferImplProvider;

    private Provider<PlaybackRepositoryImpl> playbackRepositoryImplProvider;

    private Provider<PremiumPaywallCoordinator> premiumPaywallCoordinatorProvider;

    private Provider<CoroutineScope> provideApplicationScopeProvider;

    private Provider<CoroutineDispatcher> provideIoDispatcherProvider;

    private Provider<PaymentBackendApi> providePaymentBackendApiProvider;

    /**
     * PaymentRepository binding (id 40), produced by PaymentModule from the cached
     * PaymentRepositoryImpl; the Application, GoogleBillingLifecycle, SettingsViewModel and
     * PaywallViewModel receive this one.
     */
    private Provider<PaymentRepository> providePaymentRepositoryProvider;

    private Provider<RecordingDatabase> provideRecordingDatabaseProvider;

    /**
     * The single DataStore of Preferences. Ids 3, 8 and 44 wrap it as settings, entitlement and
     * payment preference stores, so all three operate on the same DataStore object.
     */
    private Provider<DataStore<Preferences>> provideSettingsDataStoreProvider;

    private Provider<RecordingExportRepositoryImpl> recordingExportRepositoryImplProvider;

    private Provider<RecordingHistoryRepositoryImpl> recordingHistoryRepositoryImplProvider;

    private Provider<RecordingLifecycleCoordinator> recordingLifecycleCoordinatorProvider;

    private Provider<RecordingNotificationManager> recordingNotificationManagerProvider;

    private Provider<RecordingRepositoryImpl> recordingRepositoryImplProvider;

    private Provider<RecordingSessionOwnership> recordingSessionOwnershipProvider;

    private Provider<RecordingStateHolder> recordingStateHolderProvider;

    private Provider<RecordingStorage> recordingStorageProvider;

    private Provider<SettingsPreferencesDataStore> settingsPreferencesDataStoreProvider;

    private Provider<SettingsRepositoryImpl> settingsRepositoryImplProvider;

    private Provider<SharedRecordingMigration> sharedRecordingMigrationProvider;

    private Provider<SmartRecordingConversationTracker> smartRecordingConversationTrackerProvider;

    private Provider<StorageLocationProviderImpl> storageLocationProviderImplProvider;

    private Provider<SystemAudioPlaybackGate> systemAudioPlaybackGateProvider;

    private Provider<TimberInitializer> timberInitializerProvider;

    private Provider<TrialActivationNotifier> trialActivationNotifierProvider;

    private Provider<TrialNotificationScheduler> trialNotificationSchedulerProvider;

    private Provider<VoiceActivityDetectorImpl> voiceActivityDetectorImplProvider;

    private Provider<VoiceActivityRepositoryImpl> voiceActivityRepositoryImplProvider;

    private Provider<WaveformCache> waveformCacheProvider;

    private Provider<WebRtcVadEngine> webRtcVadEngineProvider;

    private Provider<YooKassaSbpDataSource> yooKassaSbpDataSourceProvider;

    /**
     * Runs initialize, initialize2 and initialize3 in that order, and together they assign every
     * provider field. Providers look up sibling fields only inside get(), so the order of
     * assignments barely matters, but no get() may run before the constructor returns. The one
     * exception is bindPcmAudioEditorProvider, which captures pcmAudioEditorImplProvider's value
     * when assigned and must stay after it.
     */
    private SingletonCImpl(ApplicationContextModule applicationContextModuleParam) {
      this.applicationContextModule = applicationContextModuleParam;
      initialize(applicationContextModuleParam);
      initialize2(applicationContextModuleParam);
      initialize3(applicationContextModuleParam);
    }

    /**
     * Not cached here: each call asks DatabaseModule for a DAO from the single cached
     * RecordingDatabase. Ids 5, 47 and 50 call it; the first such call also builds the database
     * (id 6).
     */
    private RecordingDao recordingDao() {
      return DatabaseModule_ProvideRecordingDaoFactory.provideRecordingDao(provideRecordingDatabaseProvider.get());
    }

    /**
     * A new DeviceTrialIdentity on each call, built from the application Context.
     * EntitlementRepositoryImpl (id 7) and PaymentRepositoryImpl (id 41) each receive their own
     * instance.
     */
    private DeviceTrialIdentity deviceTrialIdentity() {
      return new DeviceTrialIdentity(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Fresh use cases around the cached RecordingRepositoryImpl. Only
     * RecordingLifecycleCoordinator (id 22) calls this helper and stopRecordingUseCase(), once
     * each when it is first built.
     */
    private StartRecordingUseCase startRecordingUseCase() {
      return new StartRecordingUseCase(recordingRepositoryImplProvider.get());
    }

    private StopRecordingUseCase stopRecordingUseCase() {
      return new StopRecordingUseCase(recordingRepositoryImplProvider.get());
    }

    /**
     * Unscoped, but called only when VoiceActivityDetectorImpl (id 30) is constructed, and that
     * detector is cached, so the component creates one factory at that moment.
     */
    private NeuralVadFactory neuralVadFactory() {
      return new NeuralVadFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * Likewise called only when MicrophoneAudioCapturer (id 27) is first built.
     */
    private AudioRecordFactory audioRecordFactory() {
      return new AudioRecordFactory(ApplicationContextModule_ProvideContextFactory.provideContext(applicationContextModule));
    }

    /**
     * First third of the provider setup; the suppression covers the raw cast for the
     * PcmAudioEditor binding. Ids are labels that must match the cases in SwitchingProvider.get().
     * The field order here differs from id order, which is harmless because DoubleCheck defers
     * every construction.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initialize(final ApplicationContextModule applicationContextModuleParam) {
      this.timberInitializerProvider = DoubleCheck.provider(new SwitchingProvider<TimberInitializer>(singletonCImpl, 0));
      this.provideSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<DataStore<Preferences>>(singletonCImpl, 4));
      this.settingsPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<SettingsPreferencesDataStore>(singletonCImpl, 3));
      this.settingsRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<SettingsRepositoryImpl>(singletonCImpl, 2));
      this.provideRecordingDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<RecordingDatabase>(singletonCImpl, 6));
      this.entitlementPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<EntitlementPreferencesDataStore>(singletonCImpl, 8));
      this.providePaymentBackendApiProvider = DoubleCheck.provider(new SwitchingProvider<PaymentBackendApi>(singletonCImpl, 9));
      this.entitlementRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<EntitlementRepositoryImpl>(singletonCImpl, 7));
      this.provideIoDispatcherProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineDispatcher>(singletonCImpl, 12));
      this.recordingStorageProvider = DoubleCheck.provider(new SwitchingProvider<RecordingStorage>(singletonCImpl, 13));
      this.storageLocationProviderImplProvider = DoubleCheck.provider(new SwitchingProvider<StorageLocationProviderImpl>(singletonCImpl, 11));
      this.opusConversationAudioDecoderProvider = DoubleCheck.provider(new SwitchingProvider<OpusConversationAudioDecoder>(singletonCImpl, 15));
      // Kept unwrapped so that caching happens only once, in the interface binding assigned after
      // it.
      this.pcmAudioEditorImplProvider = new SwitchingProvider<PcmAudioEditorImpl>(singletonCImpl, 16);
      // The raw cast adapts a Provider of PcmAudioEditorImpl to a Provider of PcmAudioEditor; it
      // holds because the implementation is what the interface binding hands out.
      this.bindPcmAudioEditorProvider = DoubleCheck.provider((Provider) pcmAudioEditorImplProvider);
      this.waveformCacheProvider = DoubleCheck.provider(new SwitchingProvider<WaveformCache>(singletonCImpl, 14));
      this.opusConversationAudioWriterProvider = DoubleCheck.provider(new SwitchingProvider<OpusConversationAudioWriter>(singletonCImpl, 10));
      this.historyRefreshTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<HistoryRefreshTelemetry>(singletonCImpl, 17));
      // Id 5 is the hub of the history graph. Its first get() builds the DAO and database,
      // entitlements, the Opus writer with storage location, WaveformCache, decoder and
      // PcmAudioEditor, history telemetry, the IO dispatcher and RecordingStorage, skipping any
      // already cached.
      this.recordingHistoryRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<RecordingHistoryRepositoryImpl>(singletonCImpl, 5));
      this.androidStorageQuotaPressureNotifierProvider = DoubleCheck.provider(new SwitchingProvider<AndroidStorageQuotaPressureNotifier>(singletonCImpl, 18));
      this.downgradeStorageProtectionProvider = DoubleCheck.provider(new SwitchingProvider<DowngradeStorageProtection>(singletonCImpl, 19));
      // First use of this field builds id 1, which calls settingsRepositoryImplProvider.get() (id
      // 2, then SettingsPreferencesDataStore id 3, then the DataStore id 4), then id 5 for
      // history, then entitlements, the quota pressure notifier (18) and
      // DowngradeStorageProtection (19). A second get() returns the cached use case without
      // touching any of them.
      this.enforceStorageQuotaUseCaseProvider = DoubleCheck.provider(new SwitchingProvider<EnforceStorageQuotaUseCase>(singletonCImpl, 1));
      this.provideApplicationScopeProvider = DoubleCheck.provider(new SwitchingProvider<CoroutineScope>(singletonCImpl, 20));
      this.mockAppFlowRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MockAppFlowRepository>(singletonCImpl, 21));
      this.androidPermissionManagerProvider = DoubleCheck.provider(new SwitchingProvider<AndroidPermissionManager>(singletonCImpl, 23));
      this.recordingStateHolderProvider = DoubleCheck.provider(new SwitchingProvider<RecordingStateHolder>(singletonCImpl, 25));
    }

    /**
     * Second third, covering the recording pipeline, the payment and billing bindings, trial
     * notifications and the shared recording migration.
     */
    private void initialize2(final ApplicationContextModule applicationContextModuleParam) {
      this.recordingRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<RecordingRepositoryImpl>(singletonCImpl, 24));
      this.recordingNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<RecordingNotificationManager>(singletonCImpl, 26));
      this.pcmRingBufferImplProvider = DoubleCheck.provider(new SwitchingProvider<PcmRingBufferImpl>(singletonCImpl, 28));
      this.conversationRecordingBufferImplProvider = DoubleCheck.provider(new SwitchingProvider<ConversationRecordingBufferImpl>(singletonCImpl, 29));
      this.webRtcVadEngineProvider = DoubleCheck.provider(new SwitchingProvider<WebRtcVadEngine>(singletonCImpl, 31));
      this.voiceActivityRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<VoiceActivityRepositoryImpl>(singletonCImpl, 33));
      this.androidMonotonicClockProvider = DoubleCheck.provider(new SwitchingProvider<AndroidMonotonicClock>(singletonCImpl, 34));
      this.conversationDebugTelemetryProvider = DoubleCheck.provider(new SwitchingProvider<ConversationDebugTelemetry>(singletonCImpl, 35));
      // The tracker (id 32) needs VoiceActivityRepositoryImpl, the monotonic clock and debug
      // telemetry; the telemetry (id 35) is built with that same clock.
      this.smartRecordingConversationTrackerProvider = DoubleCheck.provider(new SwitchingProvider<SmartRecordingConversationTracker>(singletonCImpl, 32));
      this.playbackRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<PlaybackRepositoryImpl>(singletonCImpl, 36));
      this.systemAudioPlaybackGateProvider = DoubleCheck.provider(new SwitchingProvider<SystemAudioPlaybackGate>(singletonCImpl, 37));
      this.voiceActivityDetectorImplProvider = DoubleCheck.provider(new SwitchingProvider<VoiceActivityDetectorImpl>(singletonCImpl, 30));
      this.conversationRecordingRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<ConversationRecordingRepositoryImpl>(singletonCImpl, 39));
      this.conversationRecordingSessionCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<ConversationRecordingSessionCoordinator>(singletonCImpl, 38));
      this.microphoneAudioCapturerProvider = DoubleCheck.provider(new SwitchingProvider<MicrophoneAudioCapturer>(singletonCImpl, 27));
      // RecordingLifecycleCoordinator (id 22) is injected into the Application, MainActivity, both
      // recording receivers and HomeViewModel, all of which get this one instance.
      this.recordingLifecycleCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<RecordingLifecycleCoordinator>(singletonCImpl, 22));
      this.googlePlayBillingDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<GooglePlayBillingDataSource>(singletonCImpl, 42));
      this.yooKassaSbpDataSourceProvider = DoubleCheck.provider(new SwitchingProvider<YooKassaSbpDataSource>(singletonCImpl, 43));
      this.paymentPreferencesDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<PaymentPreferencesDataStore>(singletonCImpl, 44));
      this.androidNetworkConnectivityProvider = DoubleCheck.provider(new SwitchingProvider<AndroidNetworkConnectivity>(singletonCImpl, 45));
      this.paymentRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<PaymentRepositoryImpl>(singletonCImpl, 41));
      // Consumers should depend on this binding; it wraps the cached PaymentRepositoryImpl, so
      // both fields end up referring to one implementation object.
      this.providePaymentRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<PaymentRepository>(singletonCImpl, 40));
      this.trialNotificationSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<TrialNotificationScheduler>(singletonCImpl, 46));
      this.sharedRecordingMigrationProvider = DoubleCheck.provider(new SwitchingProvider<SharedRecordingMigration>(singletonCImpl, 47));
      this.googleBillingLifecycleProvider = DoubleCheck.provider(new SwitchingProvider<GoogleBillingLifecycle>(singletonCImpl, 48));
    }

    /**
     * Last third: update checks, export, paywall and trial coordination, memory UI state, battery
     * level and session ownership, all DoubleCheck-wrapped.
     */
    private void initialize3(final ApplicationContextModule applicationContextModuleParam) {
      this.appUpdateCheckerProvider = DoubleCheck.provider(new SwitchingProvider<AppUpdateChecker>(singletonCImpl, 49));
      this.recordingExportRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<RecordingExportRepositoryImpl>(singletonCImpl, 50));
      // PremiumPaywallCoordinator has no dependencies but is shared by eight ViewModel
      // constructors, which is what lets one screen's request reach another screen's coordinator.
      this.premiumPaywallCoordinatorProvider = DoubleCheck.provider(new SwitchingProvider<PremiumPaywallCoordinator>(singletonCImpl, 51));
      this.memoryUiStatePresenterProvider = DoubleCheck.provider(new SwitchingProvider<MemoryUiStatePresenter>(singletonCImpl, 52));
      this.trialActivationNotifierProvider = DoubleCheck.provider(new SwitchingProvider<TrialActivationNotifier>(singletonCImpl, 53));
      this.batteryLevelReaderProvider = DoubleCheck.provider(new SwitchingProvider<BatteryLevelReader>(singletonCImpl, 54));
      this.recordingSessionOwnershipProvider = DoubleCheck.provider(new SwitchingProvider<RecordingSessionOwnership>(singletonCImpl, 55));
    }

    /**
     * Entry point the Application calls for its own fields; the assignments happen in
     * injectWelleZoApplication2.
     */
    @Override
    public void injectWelleZoApplication(WelleZoApplication welleZoApplication) {
      injectWelleZoApplication2(welleZoApplication);
    }

    @Override
    public void injectRecordingBootReceiver(RecordingBootReceiver recordingBootReceiver) {
      injectRecordingBootReceiver2(recordingBootReceiver);
    }

    @Override
    public void injectResumeMemoryReceiver(ResumeMemoryReceiver resumeMemoryReceiver) {
      injectResumeMemoryReceiver2(resumeMemoryReceiver);
    }

    @Override
    public void injectTrialBoundaryReceiver(TrialBoundaryReceiver trialBoundaryReceiver) {
      injectTrialBoundaryReceiver2(trialBoundaryReceiver);
    }

    /**
     * An empty set means no module contributes a value to this flag, so Hilt keeps its default
     * fragment Context behavior.
     */
    @Override
    public Set<Boolean> getDisableFragmentGetContextFix() {
      return ImmutableSet.<Boolean>of();
    }

    /**
     * A new builder per call; every ActivityRetainedCImpl built from it shares this singleton
     * component.
     */
    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
      return new ActivityRetainedCBuilder(singletonCImpl);
    }

    /**
     * A new builder per call; every ServiceCImpl built from it reads this component's cached
     * singletons.
     */
    @Override
    public ServiceComponentBuilder serviceComponentBuilder() {
      return new ServiceCBuilder(singletonCImpl);
    }

    /**
     * Sets eleven Application fields from cached singletons. Whichever injection reaches a binding
     * first constructs it; for example, injectRecordingLifecycleCoordinator here may trigger id 22
     * and the whole microphone capture chain. Later injections elsewhere reuse those same objects.
     */
    private WelleZoApplication injectWelleZoApplication2(
        WelleZoApplication instance) {
      WelleZoApplication_MembersInjector.injectTimberInitializer(instance, timberInitializerProvider.get());
      WelleZoApplication_MembersInjector.injectEnforceStorageQuotaUseCase(instance, enforceStorageQuotaUseCaseProvider.get());
      WelleZoApplication_MembersInjector.injectApplicationScope(instance, provideApplicationScopeProvider.get());
      WelleZoApplication_MembersInjector.injectAppFlowRepository(instance, mockAppFlowRepositoryProvider.get());
      WelleZoApplication_MembersInjector.injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
      WelleZoApplication_MembersInjector.injectSystemAudioPlaybackGate(instance, systemAudioPlaybackGateProvider.get());
      WelleZoApplication_MembersInjector.injectEntitlementRepository(instance, entitlementRepositoryImplProvider.get());
      // Receives the PaymentRepository binding (id 40), not PaymentRepositoryImpl directly.
      WelleZoApplication_MembersInjector.injectPaymentRepository(instance, providePaymentRepositoryProvider.get());
      // TrialNotificationScheduler is the same instance TrialBoundaryReceiver gets, so scheduling
      // state set up here is visible to that receiver.
      WelleZoApplication_MembersInjector.injectTrialNotifications(instance, trialNotificationSchedulerProvider.get());
      WelleZoApplication_MembersInjector.injectRecordingHistoryRepository(instance, recordingHistoryRepositoryImplProvider.get());
      WelleZoApplication_MembersInjector.injectSharedRecordingMigration(instance, sharedRecordingMigrationProvider.get());
      return instance;
    }

    /**
     * Gives the boot receiver the shared RecordingLifecycleCoordinator, the same one the
     * Application holds.
     */
    private RecordingBootReceiver injectRecordingBootReceiver2(RecordingBootReceiver instance) {
      RecordingBootReceiver_MembersInjector.injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
      return instance;
    }

    /**
     * The application CoroutineScope is a singleton (id 20), so this receiver gets the same scope
     * instance as the Application, the recording service and the other receivers.
     */
    private ResumeMemoryReceiver injectResumeMemoryReceiver2(ResumeMemoryReceiver instance) {
      ResumeMemoryReceiver_MembersInjector.injectRecordingLifecycleCoordinator(instance, recordingLifecycleCoordinatorProvider.get());
      ResumeMemoryReceiver_MembersInjector.injectApplicationScope(instance, provideApplicationScopeProvider.get());
      return instance;
    }

    /**
     * Both fields are singletons shared with the Application: the same scheduler and the same
     * application scope.
     */
    private TrialBoundaryReceiver injectTrialBoundaryReceiver2(TrialBoundaryReceiver instance) {
      TrialBoundaryReceiver_MembersInjector.injectScheduler(instance, trialNotificationSchedulerProvider.get());
      TrialBoundaryReceiver_MembersInjector.injectScope(instance, provideApplicationScopeProvider.get());
      return instance;
    }

    /**
     * One provider class for all 56 singleton-level bindings, ids 0 to 55. Each case builds one
     * type and pulls its dependencies through the component's provider fields, so a first get()
     * may set off a chain of constructions. A dependency cycle between scoped bindings would make
     * DoubleCheck throw on reentry.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final SingletonCImpl singletonCImpl;

      /**
       * Valid values are 0 to 55; anything else reaches the default branch and throws
       * AssertionError.
       */
      private final int id;

      SwitchingProvider(SingletonCImpl singletonCImpl, int id) {
        this.singletonCImpl = singletonCImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // com.wellezo.core.logging.TimberInitializer
          return (T) new TimberInitializer();

          case 1: // com.wellezo.domain.usecases.EnforceStorageQuotaUseCase
          // EnforceStorageQuotaUseCase is received by the Application, the recording service, the
          // notification manager, the lifecycle coordinator, the conversation repository,
          // MemoryUiStatePresenter and HomeViewModel, all sharing this one instance.
          return (T) new EnforceStorageQuotaUseCase(singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.recordingHistoryRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.androidStorageQuotaPressureNotifierProvider.get(), singletonCImpl.downgradeStorageProtectionProvider.get());

          case 2: // com.wellezo.data.repositories.SettingsRepositoryImpl
          // SettingsRepositoryImpl wraps SettingsPreferencesDataStore (id 3), which in turn wraps
          // the shared DataStore (id 4).
          return (T) new SettingsRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsPreferencesDataStoreProvider.get());

          case 3: // com.wellezo.data.storage.SettingsPreferencesDataStore
          return (T) new SettingsPreferencesDataStore(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 4: // androidx.datastore.core.DataStore<androidx.datastore.preferences.core.Preferences>
          // DataStoreModule creates the DataStore from the application Context. Caching it matters
          // because a DataStore should have a single active instance per file, and three wrappers
          // (ids 3, 8, 44) share it.
          return (T) DataStoreModule_ProvideSettingsDataStoreFactory.provideSettingsDataStore(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 5: // com.wellezo.data.repositories.RecordingHistoryRepositoryImpl
          // Seven arguments; recordingDao() is asked afresh here, while the other six are cached
          // singletons.
          return (T) new RecordingHistoryRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingDao(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.opusConversationAudioWriterProvider.get(), singletonCImpl.historyRefreshTelemetryProvider.get(), singletonCImpl.provideIoDispatcherProvider.get(), singletonCImpl.recordingStorageProvider.get());

          case 6: // com.wellezo.data.database.RecordingDatabase
          // DatabaseModule builds the database from the application Context; the DoubleCheck
          // wrapper keeps one database for the whole process.
          return (T) DatabaseModule_ProvideRecordingDatabaseFactory.provideRecordingDatabase(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 7: // com.wellezo.data.repositories.EntitlementRepositoryImpl
          // Uses the entitlement preferences, the payment backend API and its own
          // DeviceTrialIdentity. It is the most widely shared binding, read by history, export,
          // payments, trial scheduling, storage quota and many ViewModels.
          return (T) new EntitlementRepositoryImpl(singletonCImpl.entitlementPreferencesDataStoreProvider.get(), singletonCImpl.providePaymentBackendApiProvider.get(), singletonCImpl.deviceTrialIdentity());

          case 8: // com.wellezo.data.storage.EntitlementPreferencesDataStore
          return (T) new EntitlementPreferencesDataStore(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 9: // com.wellezo.domain.payment.backend.PaymentBackendApi
          // PaymentModule supplies the backend API without arguments; entitlements,
          // PaymentRepositoryImpl, the SBP data source and SettingsViewModel all receive this one
          // instance.
          return (T) PaymentModule_ProvidePaymentBackendApiFactory.providePaymentBackendApi();

          case 10: // com.wellezo.data.audio.OpusConversationAudioWriter
          // The Opus writer depends on the storage location provider, WaveformCache and the IO
          // dispatcher, so building it pulls in settings and RecordingStorage too.
          return (T) new OpusConversationAudioWriter(singletonCImpl.storageLocationProviderImplProvider.get(), singletonCImpl.waveformCacheProvider.get(), singletonCImpl.provideIoDispatcherProvider.get());

          case 11: // com.wellezo.data.storage.StorageLocationProviderImpl
          // Combines the settings repository with RecordingStorage and the IO dispatcher; the
          // recording service receives this same instance.
          return (T) new StorageLocationProviderImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.provideIoDispatcherProvider.get(), singletonCImpl.recordingStorageProvider.get());

          case 12: // kotlinx.coroutines.CoroutineDispatcher
          // One IO dispatcher shared by every object here that takes a CoroutineDispatcher.
          return (T) CoroutineDispatchersModule_ProvideIoDispatcherFactory.provideIoDispatcher();

          case 13: // com.wellezo.data.storage.RecordingStorage
          return (T) new RecordingStorage(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 14: // com.wellezo.data.audio.WaveformCache
          // WaveformCache takes the decoder and the PcmAudioEditor interface binding, which
          // CreateEditedRecordingUseCase receives as well.
          return (T) new WaveformCache(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.opusConversationAudioDecoderProvider.get(), singletonCImpl.bindPcmAudioEditorProvider.get());

          case 15: // com.wellezo.data.audio.OpusConversationAudioDecoder
          return (T) new OpusConversationAudioDecoder(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingStorageProvider.get());

          case 16: // com.wellezo.data.audio.PcmAudioEditorImpl
          // Reached only through pcmAudioEditorImplProvider; the interface binding wrapped around
          // it keeps this to a single instance.
          return (T) new PcmAudioEditorImpl();

          case 17: // com.wellezo.data.history.HistoryRefreshTelemetry
          return (T) new HistoryRefreshTelemetry();

          case 18: // com.wellezo.data.storage.AndroidStorageQuotaPressureNotifier
          return (T) new AndroidStorageQuotaPressureNotifier(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 19: // com.wellezo.domain.storage.DowngradeStorageProtection
          return (T) new DowngradeStorageProtection(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 20: // kotlinx.coroutines.CoroutineScope
          // AppModule supplies the one application CoroutineScope used by the Application,
          // receivers, recording service and several long-lived objects.
          return (T) AppModule_ProvideApplicationScopeFactory.provideApplicationScope();

          case 21: // com.wellezo.data.storage.MockAppFlowRepository
          // Depends on RecordingStorage, the settings preferences store and the application scope.
          return (T) new MockAppFlowRepository(singletonCImpl.recordingStorageProvider.get(), singletonCImpl.settingsPreferencesDataStoreProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 22: // com.wellezo.data.audio.RecordingLifecycleCoordinator
          // Twelve arguments; startRecordingUseCase() and stopRecordingUseCase() are fresh objects
          // built here, the rest are shared. Building this pulls in the microphone capturer (id
          // 27) and with it the voice activity and conversation recording chain.
          return (T) new RecordingLifecycleCoordinator(singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.recordingHistoryRepositoryImplProvider.get(), singletonCImpl.enforceStorageQuotaUseCaseProvider.get(), singletonCImpl.androidPermissionManagerProvider.get(), singletonCImpl.startRecordingUseCase(), singletonCImpl.stopRecordingUseCase(), singletonCImpl.recordingNotificationManagerProvider.get(), singletonCImpl.microphoneAudioCapturerProvider.get(), singletonCImpl.conversationDebugTelemetryProvider.get(), singletonCImpl.provideApplicationScopeProvider.get(), singletonCImpl.recordingStorageProvider.get());

          case 23: // com.wellezo.core.permissions.AndroidPermissionManager
          return (T) new AndroidPermissionManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 24: // com.wellezo.data.repositories.RecordingRepositoryImpl
          // RecordingRepositoryImpl is built with the shared RecordingStateHolder and permission
          // manager, the same instances the recording service gets.
          return (T) new RecordingRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingStateHolderProvider.get(), singletonCImpl.androidPermissionManagerProvider.get());

          case 25: // com.wellezo.data.audio.RecordingStateHolder
          return (T) new RecordingStateHolder();

          case 26: // com.wellezo.data.audio.RecordingNotificationManager
          // The notification manager also receives the quota use case, so quota state read here
          // comes from the shared instance.
          return (T) new RecordingNotificationManager(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.enforceStorageQuotaUseCaseProvider.get());

          case 27: // com.wellezo.data.audio.MicrophoneAudioCapturer
          // Eleven arguments. The capturer and the voice activity detector (id 30) receive the
          // same playback repository, playback gate, debug telemetry and settings instances;
          // audioRecordFactory() is a new object made here.
          return (T) new MicrophoneAudioCapturer(singletonCImpl.provideIoDispatcherProvider.get(), singletonCImpl.pcmRingBufferImplProvider.get(), singletonCImpl.conversationRecordingBufferImplProvider.get(), singletonCImpl.voiceActivityDetectorImplProvider.get(), singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.conversationRecordingSessionCoordinatorProvider.get(), singletonCImpl.systemAudioPlaybackGateProvider.get(), singletonCImpl.conversationDebugTelemetryProvider.get(), singletonCImpl.historyRefreshTelemetryProvider.get(), singletonCImpl.audioRecordFactory(), singletonCImpl.settingsRepositoryImplProvider.get());

          case 28: // com.wellezo.data.audio.PcmRingBufferImpl
          return (T) new PcmRingBufferImpl();

          case 29: // com.wellezo.data.audio.ConversationRecordingBufferImpl
          // The conversation buffer needs only the application Context and is shared as a
          // singleton with nothing else but the capturer.
          return (T) new ConversationRecordingBufferImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 30: // com.wellezo.data.audio.VoiceActivityDetectorImpl
          // Eight arguments; neuralVadFactory() is the only one built fresh here.
          return (T) new VoiceActivityDetectorImpl(singletonCImpl.webRtcVadEngineProvider.get(), singletonCImpl.smartRecordingConversationTrackerProvider.get(), singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.playbackRepositoryImplProvider.get(), singletonCImpl.systemAudioPlaybackGateProvider.get(), singletonCImpl.conversationDebugTelemetryProvider.get(), singletonCImpl.provideIoDispatcherProvider.get(), singletonCImpl.neuralVadFactory());

          case 31: // com.wellezo.data.audio.WebRtcVadEngine
          return (T) new WebRtcVadEngine();

          case 32: // com.wellezo.data.audio.SmartRecordingConversationTracker
          // The tracker receives the VoiceActivityRepositoryImpl that is also injected into the
          // recording service, plus the shared clock and telemetry.
          return (T) new SmartRecordingConversationTracker(singletonCImpl.voiceActivityRepositoryImplProvider.get(), singletonCImpl.androidMonotonicClockProvider.get(), singletonCImpl.conversationDebugTelemetryProvider.get());

          case 33: // com.wellezo.data.repositories.VoiceActivityRepositoryImpl
          return (T) new VoiceActivityRepositoryImpl();

          case 34: // com.wellezo.data.time.AndroidMonotonicClock
          return (T) new AndroidMonotonicClock();

          case 35: // com.wellezo.data.audio.ConversationDebugTelemetry
          // Debug telemetry uses the same monotonic clock (id 34) as the conversation tracker.
          return (T) new ConversationDebugTelemetry(singletonCImpl.androidMonotonicClockProvider.get());

          case 36: // com.wellezo.data.repositories.PlaybackRepositoryImpl
          return (T) new PlaybackRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingStorageProvider.get());

          case 37: // com.wellezo.data.audio.SystemAudioPlaybackGate
          return (T) new SystemAudioPlaybackGate(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 38: // com.wellezo.data.audio.ConversationRecordingSessionCoordinator
          // The session coordinator wraps the conversation repository (id 39); the recording
          // service and the capturer both receive this one coordinator.
          return (T) new ConversationRecordingSessionCoordinator(singletonCImpl.conversationRecordingRepositoryImplProvider.get(), singletonCImpl.provideIoDispatcherProvider.get());

          case 39: // com.wellezo.data.repositories.ConversationRecordingRepositoryImpl
          // Reuses the Opus writer, history repository, quota use case and history telemetry
          // already shared with the history graph.
          return (T) new ConversationRecordingRepositoryImpl(singletonCImpl.opusConversationAudioWriterProvider.get(), singletonCImpl.recordingHistoryRepositoryImplProvider.get(), singletonCImpl.enforceStorageQuotaUseCaseProvider.get(), singletonCImpl.historyRefreshTelemetryProvider.get());

          case 40: // com.wellezo.domain.repository.PaymentRepository
          // PaymentModule turns the cached PaymentRepositoryImpl into the PaymentRepository
          // binding.
          return (T) PaymentModule_ProvidePaymentRepositoryFactory.providePaymentRepository(singletonCImpl.paymentRepositoryImplProvider.get());

          case 41: // com.wellezo.data.repositories.PaymentRepositoryImpl
          // Seven arguments; deviceTrialIdentity() is a fresh object, while the billing and SBP
          // data sources, backend API, entitlements, payment preferences and connectivity are
          // shared.
          return (T) new PaymentRepositoryImpl(singletonCImpl.googlePlayBillingDataSourceProvider.get(), singletonCImpl.yooKassaSbpDataSourceProvider.get(), singletonCImpl.providePaymentBackendApiProvider.get(), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.paymentPreferencesDataStoreProvider.get(), singletonCImpl.androidNetworkConnectivityProvider.get(), singletonCImpl.deviceTrialIdentity());

          case 42: // com.wellezo.data.payment.GooglePlayBillingDataSource
          // The billing data source (id 42) is shared by PaymentRepositoryImpl and
          // GoogleBillingLifecycle.
          return (T) new GooglePlayBillingDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 43: // com.wellezo.data.payment.YooKassaSbpDataSource
          // Uses the same payment backend API instance as entitlements and PaymentRepositoryImpl.
          return (T) new YooKassaSbpDataSource(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.providePaymentBackendApiProvider.get());

          case 44: // com.wellezo.data.storage.PaymentPreferencesDataStore
          // The third wrapper over the shared DataStore from id 4.
          return (T) new PaymentPreferencesDataStore(singletonCImpl.provideSettingsDataStoreProvider.get());

          case 45: // com.wellezo.data.network.AndroidNetworkConnectivity
          return (T) new AndroidNetworkConnectivity(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 46: // com.wellezo.data.storage.TrialNotificationScheduler
          // Built with entitlements and the application scope; the Application and
          // TrialBoundaryReceiver receive this one instance.
          return (T) new TrialNotificationScheduler(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 47: // com.wellezo.data.storage.SharedRecordingMigration
          // Calls recordingDao() again rather than sharing a DAO field, but the database behind it
          // is the cached one.
          return (T) new SharedRecordingMigration(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.recordingDao(), singletonCImpl.recordingStorageProvider.get(), singletonCImpl.provideIoDispatcherProvider.get());

          case 48: // com.wellezo.data.payment.GoogleBillingLifecycle
          // Uses the PaymentRepository binding, the shared billing data source, the entitlement
          // preferences store and the application scope; MainActivity receives this instance.
          return (T) new GoogleBillingLifecycle(singletonCImpl.providePaymentRepositoryProvider.get(), singletonCImpl.googlePlayBillingDataSourceProvider.get(), singletonCImpl.entitlementPreferencesDataStoreProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 49: // com.wellezo.data.update.AppUpdateChecker
          return (T) new AppUpdateChecker(singletonCImpl.androidNetworkConnectivityProvider.get());

          case 50: // com.wellezo.data.export.RecordingExportRepositoryImpl
          // The export repository also asks recordingDao() afresh and shares RecordingStorage and
          // entitlements with the history graph.
          return (T) new RecordingExportRepositoryImpl(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule), singletonCImpl.entitlementRepositoryImplProvider.get(), singletonCImpl.recordingDao(), singletonCImpl.recordingStorageProvider.get());

          case 51: // com.wellezo.domain.premium.PremiumPaywallCoordinator
          return (T) new PremiumPaywallCoordinator();

          case 52: // com.wellezo.presentation.screens.home.MemoryUiStatePresenter
          // MemoryUiStatePresenter depends on the microphone capturer, so its first construction
          // also builds the capture chain if nothing else has yet.
          return (T) new MemoryUiStatePresenter(singletonCImpl.settingsRepositoryImplProvider.get(), singletonCImpl.enforceStorageQuotaUseCaseProvider.get(), singletonCImpl.microphoneAudioCapturerProvider.get(), singletonCImpl.androidPermissionManagerProvider.get(), singletonCImpl.provideApplicationScopeProvider.get());

          case 53: // com.wellezo.domain.premium.TrialActivationNotifier
          return (T) new TrialActivationNotifier();

          case 54: // com.wellezo.data.safety.BatteryLevelReader
          return (T) new BatteryLevelReader(ApplicationContextModule_ProvideContextFactory.provideContext(singletonCImpl.applicationContextModule));

          case 55: // com.wellezo.data.audio.RecordingSessionOwnership
          // No dependencies; only the recording service requests it.
          return (T) new RecordingSessionOwnership();

          // Reached only if a provider was created with an id outside 0 to 55; the AssertionError
          // reports that id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
