/*
 * Registers AppModule's provider methods with Dagger's runtime graph under string keys, and lists
 * the classes the graph may members-inject. getBindings gives the graph one binding per provider
 * method. Each binding keeps the module instance and calls the matching method from get().
 * Bindings whose methods take parameters are handled in a set order: attach() first asks the
 * Linker for the bindings of each argument, getDependencies then reports those bindings, and only
 * then can get() run, because it reads the attached fields. Keys match requests by exact string,
 * so a key contributed here must stay identical to every requestBinding call that asks for it.
 */
package com.nordator.android.dagger;

import android.content.Context;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.google.gson.Gson;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.Endpoint;

public final class AppModule$$ModuleAdapter extends ModuleAdapter<AppModule> {
  /**
   * Each entry is a members-injection key: the "members/" prefix followed by the fully qualified
   * class name. The graph accepts only these classes as targets of inject(), so any class added to
   * the module's injects list needs a matching entry here, in the same form.
   */
  private static final String[] INJECTS = { "members/com.nordator.android.dagger.Injector", "members/com.nordator.android.MainApplication", "members/com.nordator.android.StartupActivity", "members/com.nordator.android.activity.LoginActivity", "members/com.nordator.android.activity.AddSmartcodeActivity", "members/com.nordator.android.activity.ConnectToDeviceActivity", "members/com.nordator.android.activity.ConnectToDeviceSplashActivity", "members/com.nordator.android.activity.SettingsActivity", "members/com.nordator.android.activity.ApiTestActivity", "members/com.nordator.android.activity.MoreInformationActivity", "members/com.nordator.android.activity.QuestionnaireActivity", "members/com.nordator.android.activity.TestQueueActivity", "members/com.nordator.android.processingQueue.SyncWithServerService", "members/com.nordator.android.processingQueue.SendDataCodeTask", "members/com.nordator.android.alarmservice.AlarmService", "members/com.nordator.android.activity.ConsoleActivity", "members/com.nordator.android.fragment.reportpage.DailyReportPage", "members/com.nordator.android.fragment.reportpage.WeeklyReportPage", "members/com.nordator.android.fragment.reportpage.MonthlyReportPage", "members/com.nordator.android.fragment.reportpage.Report90DaysPage", "members/com.nordator.android.fragment.reportpage.YearlyReportPage", "members/com.nordator.android.fragment.DailyReport", "members/com.nordator.android.fragment.WeeklyReport", "members/com.nordator.android.fragment.MonthlyReport", "members/com.nordator.android.fragment.QuarterlyReport", "members/com.nordator.android.fragment.YearlyReport", "members/com.nordator.android.activity.MainNavActivity", "members/com.nordator.android.fragment.AllTimeReport", "members/com.nordator.android.fragment.Settings", "members/com.nordator.android.fragment.Faqs", "members/com.nordator.android.fragment.Videos", "members/com.nordator.android.activity.DisplayHtmlActivity", "members/com.nordator.android.activity.ConnectToDeviceSplashActivity", "members/com.nordator.android.fragment.reportpage.Dv5ReportPage", "members/com.nordator.android.fragment.reportpage.Dv5ReportWithFeeling", "members/com.nordator.android.activity.NotificationsSettingsActivity", "members/com.nordator.android.activity.ChangeCpapActivity", "members/com.nordator.android.serialchange.SerialChangeService", "members/com.nordator.android.activity.VideoPlayerActivity", "members/com.nordator.android.activity.IntroGuideActivity", "members/com.nordator.android.activity.WhereIsMySerialActivity", "members/com.nordator.android.sync.CpapSyncService", "members/com.nordator.android.notification.NotificationHubRegistrationService", "members/com.nordator.android.sync.CpapCommunicationController", "members/com.nordator.android.location.FencesReceiver" };
  /**
   * Empty, so the module asks for no static field injection.
   */
  private static final Class<?>[] STATIC_INJECTIONS = {
      
  };
  /**
   * Empty, so the module pulls in no other modules; anything its bindings need beyond these must
   * come from other modules combined into the same graph.
   */
  private static final Class<?>[] INCLUDES = {
      
  };

  public AppModule$$ModuleAdapter() {
    // The flags follow the module annotation. Overrides is false, so these bindings cannot replace
    // others with the same key. Complete is false, so unresolved dependencies are allowed when
    // this module is checked alone. Library is true, so bindings that nothing consumes are not
    // reported.
    super(AppModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  @Override
  public void getBindings(BindingsGroup map, AppModule module) {
    // The "@com.nordator.android.dagger.ForApplication()/" prefix is the qualifier part of the
    // key. Only injection points annotated @ForApplication Context resolve here; a plain Context
    // request builds a different key and does not match.
    map.contributeProvidesBinding("@com.nordator.android.dagger.ForApplication()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.dagger.Injector", new ProvidesInjectorProvidesAdapter(module));
    map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.api.HeaderAndKeyManager", new ProvideHeaderAndKeyManagerProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.api.NordatorApiService", new ProvideApiServiceProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.datastore.Datastore", new ProvideDatastoreProvidesAdapter(module));
    map.contributeProvidesBinding("retrofit.Endpoint", new ProvideEndpointProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.logic.CpapSerialParser", new ProvideSerialValidatorProvidesAdapter(module));
    map.contributeProvidesBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", new ProvideQueueProvidesAdapter(module));
    // Registered under the BasicAuthManager key even though the adapter and the module method use
    // the queue names. The key and the return type decide what this binding serves, not those
    // names.
    map.contributeProvidesBinding("com.nordator.android.api.BasicAuthManager", new ProvideQueueProvidesAdapter2(module));
    map.contributeProvidesBinding("com.nordator.android.analytics.AnalyticsManager", new ProvideAnalyticsProvidesAdapter(module));
  }

  /**
   * A {@code Binding<Context>} which was generated from AppModule.
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context>
      implements Provider<Context> {
    /**
     * The module instance handed to getBindings. get() delegates to it, so what comes back is
     * whatever the module holds, here the Application from its constructor.
     */
    private final AppModule module;

    public ProvideApplicationContextProvidesAdapter(AppModule module) {
      // A second argument of true marks the binding as a singleton, matching @Singleton on the
      // module method, so the graph keeps the first value it gets and reuses it.
      super("@com.nordator.android.dagger.ForApplication()/android.content.Context", true, "com.nordator.android.dagger.AppModule", "provideApplicationContext");
      this.module = module;
      // Marking the binding as library lets the graph leave it unreported when nothing requests
      // it.
      setLibrary(true);
    }

    @Override
    public Context get() {
      return module.provideApplicationContext();
    }
  }

  /**
   * A {@code Binding<Injector>} which was generated from AppModule.
   */
  public static final class ProvidesInjectorProvidesAdapter extends ProvidesBinding<Injector>
      implements Provider<Injector> {
    private final AppModule module;

    public ProvidesInjectorProvidesAdapter(AppModule module) {
      // The singleton flag is true, and providesInjector returns the Injector built once in
      // AppModule's constructor, so every consumer gets that same object.
      super("com.nordator.android.dagger.Injector", true, "com.nordator.android.dagger.AppModule", "providesInjector");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Injector get() {
      return module.providesInjector();
    }
  }

  /**
   * A {@code Binding<Gson>} which was generated from AppModule.
   */
  public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson>
      implements Provider<Gson> {
    private final AppModule module;

    public ProvideGsonProvidesAdapter(AppModule module) {
      // The module's provideGson builds a new Gson on every call. The true singleton flag here is
      // what makes the graph share one instance.
      super("com.google.gson.Gson", true, "com.nordator.android.dagger.AppModule", "provideGson");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Gson get() {
      return module.provideGson();
    }
  }

  /**
   * A {@code Binding<HeaderAndKeyManager>} which was generated from AppModule.
   */
  public static final class ProvideHeaderAndKeyManagerProvidesAdapter extends ProvidesBinding<HeaderAndKeyManager>
      implements Provider<HeaderAndKeyManager> {
    private final AppModule module;

    public ProvideHeaderAndKeyManagerProvidesAdapter(AppModule module) {
      super("com.nordator.android.api.HeaderAndKeyManager", true, "com.nordator.android.dagger.AppModule", "provideHeaderAndKeyManager");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public HeaderAndKeyManager get() {
      return module.provideHeaderAndKeyManager();
    }
  }

  /**
   * A {@code Binding<NordatorApiService>} which was generated from AppModule.
   */
  public static final class ProvideApiServiceProvidesAdapter extends ProvidesBinding<NordatorApiService>
      implements Provider<NordatorApiService> {
    private final AppModule module;
    /**
     * These three fields are null until attach() fills them, so calling get() before the graph has
     * linked this binding would throw NullPointerException.
     */
    private Binding<Gson> gson;
    private Binding<Endpoint> endpoint;
    private Binding<HeaderAndKeyManager> keyManager;

    public ProvideApiServiceProvidesAdapter(AppModule module) {
      super("com.nordator.android.api.NordatorApiService", true, "com.nordator.android.dagger.AppModule", "provideApiService");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Requests each binding by the same string key that getBindings contributes. AppModule.class
      // is named as the requester, and the class loader lets the linker load the key's type if it
      // has to build a binding on demand.
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", AppModule.class, getClass().getClassLoader());
      endpoint = (Binding<Endpoint>) linker.requestBinding("retrofit.Endpoint", AppModule.class, getClass().getClassLoader());
      keyManager = (Binding<HeaderAndKeyManager>) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Adding all three to the set lets the graph link and validate them together with this
      // binding. A dependency left out here would not be checked as a requirement of this binding.
      getBindings.add(gson);
      getBindings.add(endpoint);
      getBindings.add(keyManager);
    }

    @Override
    public NordatorApiService get() {
      // Each argument comes from its own binding's get(). Because Gson, Endpoint and
      // HeaderAndKeyManager are singletons, the API service is built from the same instances the
      // rest of the app receives.
      return module.provideApiService(gson.get(), endpoint.get(), keyManager.get());
    }
  }

  /**
   * A {@code Binding<Datastore>} which was generated from AppModule.
   */
  public static final class ProvideDatastoreProvidesAdapter extends ProvidesBinding<Datastore>
      implements Provider<Datastore> {
    private final AppModule module;
    private Binding<Gson> gson;

    public ProvideDatastoreProvidesAdapter(AppModule module) {
      super("com.nordator.android.datastore.Datastore", true, "com.nordator.android.dagger.AppModule", "provideDatastore");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // Uses the same Gson key as the API service adapter, so Datastore and the API service share
      // one Gson.
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gson);
    }

    @Override
    public Datastore get() {
      // The Datastore receives the graph's shared Gson, and the module adds the Application
      // itself.
      return module.provideDatastore(gson.get());
    }
  }

  /**
   * A {@code Binding<Endpoint>} which was generated from AppModule.
   */
  public static final class ProvideEndpointProvidesAdapter extends ProvidesBinding<Endpoint>
      implements Provider<Endpoint> {
    private final AppModule module;

    public ProvideEndpointProvidesAdapter(AppModule module) {
      super("retrofit.Endpoint", true, "com.nordator.android.dagger.AppModule", "provideEndpoint");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public Endpoint get() {
      return module.provideEndpoint();
    }
  }

  /**
   * A {@code Binding<CpapSerialParser>} which was generated from AppModule.
   */
  public static final class ProvideSerialValidatorProvidesAdapter extends ProvidesBinding<CpapSerialParser>
      implements Provider<CpapSerialParser> {
    private final AppModule module;

    public ProvideSerialValidatorProvidesAdapter(AppModule module) {
      // The singleton flag is false, matching the absence of @Singleton on provideSerialValidator,
      // so each injection point gets a newly constructed CpapSerialParser.
      super("com.nordator.android.logic.CpapSerialParser", false, "com.nordator.android.dagger.AppModule", "provideSerialValidator");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public CpapSerialParser get() {
      return module.provideSerialValidator();
    }
  }

  /**
   * A {@code Binding<DataCodeTaskQueue>} which was generated from AppModule.
   */
  public static final class ProvideQueueProvidesAdapter extends ProvidesBinding<DataCodeTaskQueue>
      implements Provider<DataCodeTaskQueue> {
    private final AppModule module;
    private Binding<Gson> gson;

    public ProvideQueueProvidesAdapter(AppModule module) {
      super("com.nordator.android.processingQueue.DataCodeTaskQueue", true, "com.nordator.android.dagger.AppModule", "provideQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public void attach(Linker linker) {
      // The queue depends only on Gson. The Application it also needs comes from the module field,
      // not from the graph.
      gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", AppModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      getBindings.add(gson);
    }

    @Override
    public DataCodeTaskQueue get() {
      // Calls the Gson-taking provideQueue overload, which builds the DataCodeTaskQueue.
      return module.provideQueue(gson.get());
    }
  }

  /**
   * A {@code Binding<BasicAuthManager>} which was generated from AppModule.
   */
  public static final class ProvideQueueProvidesAdapter2 extends ProvidesBinding<BasicAuthManager>
      implements Provider<BasicAuthManager> {
    private final AppModule module;

    public ProvideQueueProvidesAdapter2(AppModule module) {
      // The method-name argument reads provideQueue because the module's BasicAuthManager method
      // carries that name.
      super("com.nordator.android.api.BasicAuthManager", true, "com.nordator.android.dagger.AppModule", "provideQueue");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public BasicAuthManager get() {
      // Resolves to the parameterless provideQueue overload, which returns a BasicAuthManager, not
      // to the Gson-taking overload that builds the queue.
      return module.provideQueue();
    }
  }

  /**
   * A {@code Binding<AnalyticsManager>} which was generated from AppModule.
   */
  public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<AnalyticsManager>
      implements Provider<AnalyticsManager> {
    private final AppModule module;

    public ProvideAnalyticsProvidesAdapter(AppModule module) {
      super("com.nordator.android.analytics.AnalyticsManager", true, "com.nordator.android.dagger.AppModule", "provideAnalytics");
      this.module = module;
      setLibrary(true);
    }

    @Override
    public AnalyticsManager get() {
      // The AnalyticsManager is built by the module from the Application and is cached once,
      // through the true singleton flag.
      return module.provideAnalytics();
    }
  }
}
