/*
 * Builds the app's dependency-injection component tree with Dagger and Hilt: SingletonC is the
 * root, and each nested abstract class is a subcomponent whose scope annotation sets how long its
 * scoped bindings live. Parent-child links come only from the builder modules at the bottom, each
 * naming one subcomponent and binding its Builder to Hilt's matching builder interface, so Hilt's
 * component managers can open a child from its parent. The chain runs SingletonC to
 * ActivityRetainedC and ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to
 * FragmentC and ViewC, and FragmentC to ViewWithFragmentC.
 */
package ru.norvotix.messages;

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
import dagger.hilt.android.internal.managers.HiltWrapper_ActivitySavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import jakarta.inject.Singleton;

import ru.norvotix.messages.core.background.BackgroundSetupViewModel_HiltModules;
import ru.norvotix.messages.core.di.NetworkModule;
import ru.norvotix.messages.core.di.RepositoryModule;
import ru.norvotix.messages.core.realtime.RealtimeNotificationService_GeneratedInjector;
import ru.norvotix.messages.core.update.AppUpdateViewModel_HiltModules;
import ru.norvotix.messages.feature.about.AboutViewModel_HiltModules;
import ru.norvotix.messages.feature.chat.ChatViewModel_HiltModules;
import ru.norvotix.messages.feature.chat.PlayerChatViewModel_HiltModules;
import ru.norvotix.messages.feature.chat.ThreadListViewModel_HiltModules;
import ru.norvotix.messages.feature.lore.LoreViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterCaseDetailViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterCaseListViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterCaseStatsViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterDirectoryViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterPublicRolesViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterReferenceDetailViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterReferenceListViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterRoleDetailViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterRoleListViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterRulesViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterTagsViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterTasksViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterThreadListViewModel_HiltModules;
import ru.norvotix.messages.feature.master.MasterViewModel_HiltModules;
import ru.norvotix.messages.feature.master.PlayerKnowledgeViewModel_HiltModules;
import ru.norvotix.messages.feature.master.ReferenceEditorViewModel_HiltModules;
import ru.norvotix.messages.feature.myrole.MyRoleViewModel_HiltModules;
import ru.norvotix.messages.feature.news.NewsViewModel_HiltModules;
import ru.norvotix.messages.feature.profile.ProfileViewModel_HiltModules;
import ru.norvotix.messages.feature.roles.RolesViewModel_HiltModules;
import ru.norvotix.messages.feature.rules.RulesViewModel_HiltModules;
import ru.norvotix.messages.feature.settings.SettingsViewModel_HiltModules;
import ru.norvotix.messages.ui.viewmodel.AuthViewModel_HiltModules;

/**
 * Serves only as a namespace for the nested component and module types and holds no state.
 */
public final class MessagesApp_HiltComponents {
  /**
   * Private so the holder itself is never instantiated; only the nested types are used.
   */
  private MessagesApp_HiltComponents() {
  }

  /**
   * Leaf component for views created inside a fragment; it installs no modules, so all its
   * bindings come from FragmentC and the components above it.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule binds this as ViewWithFragmentComponentBuilder, which Hilt
     * reaches through FragmentC's ViewWithFragmentComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level component; installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC
   * its child, and its entry points let Hilt fetch the fragment's default view model factory and
   * that child builder from it.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentC implements FragmentComponent,
      DefaultViewModelFactories.FragmentEntryPoint,
      ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint,
      GeneratedComponent {
    /**
     * FragmentCBuilderModule, installed only by ActivityC, binds this as FragmentComponentBuilder,
     * so a fragment component is opened from its activity's component.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Leaf component for views attached to an activity; it sits under ActivityC rather than
   * FragmentC, so it cannot see fragment-scoped bindings.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Exposed to Hilt as ViewComponentBuilder through ViewCBuilderModule and ActivityC's
     * ViewComponentBuilderEntryPoint.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * One component is opened per view model; each BindsModule here belongs to one of the 30 view
   * models and tells Dagger how to build it. A new view model needs its BindsModule here and its
   * KeyModule in ActivityRetainedC; both lists now name the same 30 view models.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.BindsModule.class,
          AppUpdateViewModel_HiltModules.BindsModule.class,
          AuthViewModel_HiltModules.BindsModule.class,
          BackgroundSetupViewModel_HiltModules.BindsModule.class,
          ChatViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoreViewModel_HiltModules.BindsModule.class,
          MasterCaseDetailViewModel_HiltModules.BindsModule.class,
          MasterCaseListViewModel_HiltModules.BindsModule.class,
          MasterCaseStatsViewModel_HiltModules.BindsModule.class,
          MasterDirectoryViewModel_HiltModules.BindsModule.class,
          MasterPublicRolesViewModel_HiltModules.BindsModule.class,
          MasterReferenceDetailViewModel_HiltModules.BindsModule.class,
          MasterReferenceListViewModel_HiltModules.BindsModule.class,
          MasterRoleDetailViewModel_HiltModules.BindsModule.class,
          MasterRoleListViewModel_HiltModules.BindsModule.class,
          MasterRulesViewModel_HiltModules.BindsModule.class,
          MasterTagsViewModel_HiltModules.BindsModule.class,
          MasterTasksViewModel_HiltModules.BindsModule.class,
          MasterThreadListViewModel_HiltModules.BindsModule.class,
          MasterViewModel_HiltModules.BindsModule.class,
          MyRoleViewModel_HiltModules.BindsModule.class,
          NewsViewModel_HiltModules.BindsModule.class,
          PlayerChatViewModel_HiltModules.BindsModule.class,
          PlayerKnowledgeViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          ReferenceEditorViewModel_HiltModules.BindsModule.class,
          RolesViewModel_HiltModules.BindsModule.class,
          RulesViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          ThreadListViewModel_HiltModules.BindsModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint,
      GeneratedComponent {
    // ViewModelCBuilderModule is installed by ActivityRetainedC, so view model components are
    // children of the retained component, not of ActivityC.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level component; its builder modules make FragmentC and ViewC its children, and
   * implementing MainActivity_GeneratedInjector lets MainActivity receive its fields from here.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityC implements ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent,
      MainActivity_GeneratedInjector {
    // Bound as ActivityComponentBuilder by ActivityCBuilderModule, so each activity component is
    // opened from its retained parent.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Outlives configuration changes of an activity. It installs the lifecycle and SavedStateHandle
   * modules, the builder modules making ActivityC and ViewModelC its children, and one KeyModule
   * per view model, giving Hilt's factory the set of view model classes it may create.
   */
  @Subcomponent(
      modules = {
          AboutViewModel_HiltModules.KeyModule.class,
          AppUpdateViewModel_HiltModules.KeyModule.class,
          AuthViewModel_HiltModules.KeyModule.class,
          BackgroundSetupViewModel_HiltModules.KeyModule.class,
          ChatViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_ActivitySavedStateHandleModule.class,
          LoreViewModel_HiltModules.KeyModule.class,
          MasterCaseDetailViewModel_HiltModules.KeyModule.class,
          MasterCaseListViewModel_HiltModules.KeyModule.class,
          MasterCaseStatsViewModel_HiltModules.KeyModule.class,
          MasterDirectoryViewModel_HiltModules.KeyModule.class,
          MasterPublicRolesViewModel_HiltModules.KeyModule.class,
          MasterReferenceDetailViewModel_HiltModules.KeyModule.class,
          MasterReferenceListViewModel_HiltModules.KeyModule.class,
          MasterRoleDetailViewModel_HiltModules.KeyModule.class,
          MasterRoleListViewModel_HiltModules.KeyModule.class,
          MasterRulesViewModel_HiltModules.KeyModule.class,
          MasterTagsViewModel_HiltModules.KeyModule.class,
          MasterTasksViewModel_HiltModules.KeyModule.class,
          MasterThreadListViewModel_HiltModules.KeyModule.class,
          MasterViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          MyRoleViewModel_HiltModules.KeyModule.class,
          NewsViewModel_HiltModules.KeyModule.class,
          PlayerChatViewModel_HiltModules.KeyModule.class,
          PlayerKnowledgeViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          ReferenceEditorViewModel_HiltModules.KeyModule.class,
          RolesViewModel_HiltModules.KeyModule.class,
          RulesViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          ThreadListViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Opened by Hilt through SingletonC's ActivityRetainedComponentBuilderEntryPoint after
    // ActivityRetainedCBuilderModule binds it.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own; implementing
   * RealtimeNotificationService_GeneratedInjector lets that service's fields be filled from root
   * bindings.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceC implements ServiceComponent,
      GeneratedComponent,
      RealtimeNotificationService_GeneratedInjector {
    /**
     * Reached through SingletonC's ServiceComponentBuilderEntryPoint once ServiceCBuilderModule
     * binds it as ServiceComponentBuilder.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root component; bindings from NetworkModule and RepositoryModule are visible to every
   * component below it. Both Singleton annotations are present so bindings scoped with either the
   * jakarta or the javax form can live here.
   */
  @Component(
      modules = {
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class,
          NetworkModule.class,
          RepositoryModule.class
      }
  )
  @Singleton
  @javax.inject.Singleton
  public abstract static class SingletonC implements FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent,
      MessagesApp_GeneratedInjector {
  }

  /**
   * Each builder module names one subcomponent, making it a child of whichever component installs
   * the module; this one is installed by FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    /**
     * Lets Hilt request the general builder type while Dagger supplies ViewWithFragmentC.Builder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making FragmentC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * Maps FragmentC.Builder to the type requested through ActivityC's
     * FragmentComponentBuilderEntryPoint.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, making ViewC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Binds ViewC.Builder as ViewComponentBuilder for Hilt's view component manager.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so ViewModelC hangs off the retained component.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * Binds ViewModelC.Builder as ViewModelComponentBuilder, which Hilt's view model factory uses
     * to open a component per view model.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, making ActivityC a child of the retained component.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    /**
     * Binds ActivityC.Builder for ActivityRetainedC's ActivityComponentBuilderEntryPoint.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, making ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Binds ActivityRetainedC.Builder for the root's matching entry point.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC, making ServiceC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Binds ServiceC.Builder for SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
