/*
 * Declares a Dagger component tree: a @Singleton root component SingletonC with nested
 * subcomponents for services, activity-retained scope, activities, view models, fragments, views
 * and views inside fragments. Each builder module names one subcomponent in its subcomponents
 * attribute and binds that subcomponent's Builder to the matching Hilt builder interface, so the
 * parent can create the child through the Hilt type alone. The shown tree runs SingletonC to
 * ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to
 * ViewC and FragmentC, and FragmentC to ViewWithFragmentC. A child sees its own bindings plus
 * every ancestor's, so where a module is installed decides what each scope can inject. View-model
 * bindings are split, with the KeyModules in ActivityRetainedC and the BindsModules in ViewModelC.
 */
package com.wellezo;

import com.wellezo.data.audio.AudioRecordingForegroundService_GeneratedInjector;
import com.wellezo.data.audio.RecordingBootReceiver_GeneratedInjector;
import com.wellezo.data.audio.ResumeMemoryReceiver_GeneratedInjector;
import com.wellezo.data.storage.TrialBoundaryReceiver_GeneratedInjector;
import com.wellezo.di.AppModule;
import com.wellezo.di.AudioModule;
import com.wellezo.di.CoroutineDispatchersModule;
import com.wellezo.di.DataStoreModule;
import com.wellezo.di.DatabaseModule;
import com.wellezo.di.NetworkModule;
import com.wellezo.di.PaymentModule;
import com.wellezo.di.RepositoryModule;
import com.wellezo.di.StorageModule;
import com.wellezo.presentation.export.ExportDestinationViewModel_HiltModules;
import com.wellezo.presentation.navigation.PaywallCoordinatorViewModel_HiltModules;
import com.wellezo.presentation.navigation.TrialActivationViewModel_HiltModules;
import com.wellezo.presentation.screens.appflow.AppFlowViewModel_HiltModules;
import com.wellezo.presentation.screens.history.HistoryViewModel_HiltModules;
import com.wellezo.presentation.screens.home.HomeViewModel_HiltModules;
import com.wellezo.presentation.screens.memorysettings.MemorySettingsViewModel_HiltModules;
import com.wellezo.presentation.screens.mergeeditor.MergeEditorViewModel_HiltModules;
import com.wellezo.presentation.screens.onboarding.OnboardingViewModel_HiltModules;
import com.wellezo.presentation.screens.paywall.PaywallViewModel_HiltModules;
import com.wellezo.presentation.screens.permissions.PermissionViewModel_HiltModules;
import com.wellezo.presentation.screens.recorddetails.RecordDetailsViewModel_HiltModules;
import com.wellezo.presentation.screens.settings.SettingsViewModel_HiltModules;
import com.wellezo.presentation.screens.storage.StorageMigrationViewModel_HiltModules;
import com.wellezo.presentation.screens.storage.StorageSelectionViewModel_HiltModules;
import com.wellezo.presentation.screens.trash.TrashViewModel_HiltModules;
import com.wellezo.presentation.update.AppUpdateViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class WelleZoApplication_HiltComponents {
  /**
   * The constructor is private and nothing here calls it, so the class only groups the nested
   * types and is never instantiated.
   */
  private WelleZoApplication_HiltComponents() {
  }

  /**
   * Listing ServiceC as a subcomponent makes it a child of whichever component installs this
   * module, here SingletonC, and gives that parent a binding for ServiceC.Builder.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * Installed only in SingletonC, so ActivityRetainedC is a direct child of the root and sees
   * every singleton binding.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Maps Hilt's ActivityRetainedComponentBuilder onto ActivityRetainedC.Builder, the builder
     * SingletonC exposes through its retained-component builder entry point.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so ActivityC sits under the retained scope and can inject what
   * that scope provides.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  abstract interface ActivityCBuilderModule {
    /**
     * Lets code that holds only an ActivityComponentBuilder create ActivityC.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Also installed in ActivityRetainedC, which makes ViewModelC a sibling of ActivityC rather than
   * its child. View models therefore cannot inject activity-scoped bindings.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  abstract interface ViewModelCBuilderModule {
    /**
     * Lets the view-model factory create ViewModelC through Hilt's ViewModelComponentBuilder type.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityC, so ViewC is a child of the activity and sees activity bindings but
   * none from fragments.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  abstract interface ViewCBuilderModule {
    /**
     * Binds the Hilt view builder to ViewC.Builder for ActivityC's view-builder entry point.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed in ActivityC, making FragmentC a child of the activity scope.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  abstract interface FragmentCBuilderModule {
    /**
     * Binds Hilt's FragmentComponentBuilder to FragmentC.Builder, which ActivityC exposes as a
     * fragment-builder entry point.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed only in FragmentC, so ViewWithFragmentC sees fragment bindings as well as activity
   * ones.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Binds the Hilt builder for views inside fragments to ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Leaf subcomponent with no modules of its own, so it can supply only bindings that come from
   * ActivityC and its ancestors.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Adds no methods, so all seed and build calls come from ViewComponentBuilder.
     * ViewCBuilderModule binds this type.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Differs from ViewC only by its parent: being under FragmentC, it also resolves fragment-scoped
   * bindings.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * Builder reached through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Installs the builder for views inside fragments. Through its entry-point interfaces, code
   * holding this component can get the fragment's default view-model factories and a
   * ViewWithFragmentC builder.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Builder reached through ActivityC's FragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Installs the view and fragment builder modules together with Hilt's activity modules.
   * Implementing MainActivity_GeneratedInjector is what lets this component inject MainActivity,
   * and the other interfaces expose view-model factories and the fragment and view builders.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          ViewCBuilderModule.class,
          FragmentCBuilderModule.class,
          HiltWrapper_ActivityModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector,
      ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Builder bound by ActivityCBuilderModule and reached from ActivityRetainedC's
    // activity-builder entry point.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Holds one BindsModule for each of the seventeen view models listed, plus Hilt's view-model
   * factory module. The same seventeen view models appear as KeyModules in ActivityRetainedC, so
   * adding a view model means editing both lists.
   */
  @Subcomponent(
      modules = {
          AppFlowViewModel_HiltModules.BindsModule.class,
          AppUpdateViewModel_HiltModules.BindsModule.class,
          ExportDestinationViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          HistoryViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          MemorySettingsViewModel_HiltModules.BindsModule.class,
          MergeEditorViewModel_HiltModules.BindsModule.class,
          OnboardingViewModel_HiltModules.BindsModule.class,
          PaywallCoordinatorViewModel_HiltModules.BindsModule.class,
          PaywallViewModel_HiltModules.BindsModule.class,
          PermissionViewModel_HiltModules.BindsModule.class,
          RecordDetailsViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          StorageMigrationViewModel_HiltModules.BindsModule.class,
          StorageSelectionViewModel_HiltModules.BindsModule.class,
          TrashViewModel_HiltModules.BindsModule.class,
          TrialActivationViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Created by the view-model factory through ViewModelCBuilderModule's binding.
    @Subcomponent.Builder
    abstract interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Hilt's activity-retained scope, which outlives a single activity instance. It installs the
   * saved-state handle module, the retained-lifecycle module, every view-model KeyModule, and the
   * builder modules that make ActivityC and ViewModelC its children.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          ActivityCBuilderModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          AppFlowViewModel_HiltModules.KeyModule.class,
          AppUpdateViewModel_HiltModules.KeyModule.class,
          ExportDestinationViewModel_HiltModules.KeyModule.class,
          HistoryViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          MemorySettingsViewModel_HiltModules.KeyModule.class,
          MergeEditorViewModel_HiltModules.KeyModule.class,
          OnboardingViewModel_HiltModules.KeyModule.class,
          PaywallCoordinatorViewModel_HiltModules.KeyModule.class,
          PaywallViewModel_HiltModules.KeyModule.class,
          PermissionViewModel_HiltModules.KeyModule.class,
          RecordDetailsViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          StorageMigrationViewModel_HiltModules.KeyModule.class,
          StorageSelectionViewModel_HiltModules.KeyModule.class,
          TrashViewModel_HiltModules.KeyModule.class,
          TrialActivationViewModel_HiltModules.KeyModule.class,
          ViewModelCBuilderModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Builder bound by ActivityRetainedCBuilderModule in SingletonC.
    @Subcomponent.Builder
    abstract interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules, so it injects only singleton bindings. Implementing
   * AudioRecordingForegroundService_GeneratedInjector is what lets it inject that service.
   */
  @Subcomponent
  public abstract static class ServiceC implements AudioRecordingForegroundService_GeneratedInjector,
      ServiceComponent, GeneratedComponent {
    /**
     * Builder obtained through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    abstract interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          AppModule.class,
          AudioModule.class,
          CoroutineDispatchersModule.class,
          DataStoreModule.class,
          DatabaseModule.class,
          NetworkModule.class,
          PaymentModule.class,
          RepositoryModule.class,
          StorageModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements WelleZoApplication_GeneratedInjector,
      RecordingBootReceiver_GeneratedInjector, ResumeMemoryReceiver_GeneratedInjector,
      TrialBoundaryReceiver_GeneratedInjector,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent,
      GeneratedComponent {
  }
}
