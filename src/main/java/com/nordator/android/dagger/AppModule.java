/*
 * Supplies the app's shared services to Dagger: the Application context, the Injector, a
 * configured Gson, the Retrofit API service, the Datastore, the data-code queue, and the analytics
 * and auth managers. The Application passed to the constructor is the root from which the
 * Android-dependent services are built. Gson, Endpoint and HeaderAndKeyManager reach
 * provideApiService and the other consumers through the graph as parameters rather than being
 * built inline. Methods marked @Singleton run at most once per graph; provideSerialValidator is
 * the only method without that scope.
 */
package com.nordator.android.dagger;

import android.app.Application;
import android.content.Context;

import com.nordator.android.MainApplication;
import com.nordator.android.StartupActivity;
import com.nordator.android.activity.AddSmartcodeActivity;
import com.nordator.android.activity.ApiTestActivity;
import com.nordator.android.activity.ChangeCpapActivity;
import com.nordator.android.activity.ConnectToDeviceActivity;
import com.nordator.android.activity.ConnectToDeviceSplashActivity;
import com.nordator.android.activity.ConsoleActivity;
import com.nordator.android.activity.DisplayHtmlActivity;
import com.nordator.android.activity.IntroGuideActivity;
import com.nordator.android.activity.LoginActivity;
import com.nordator.android.activity.MainNavActivity;
import com.nordator.android.activity.MoreInformationActivity;
import com.nordator.android.activity.NotificationsSettingsActivity;
import com.nordator.android.activity.QuestionnaireActivity;
import com.nordator.android.activity.SettingsActivity;
import com.nordator.android.activity.TestQueueActivity;
import com.nordator.android.activity.VideoPlayerActivity;
import com.nordator.android.activity.WhereIsMySerialActivity;
import com.nordator.android.alarmservice.AlarmService;
import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.BasicAuthManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.NordatorEndpoint;
import com.nordator.android.api.FloatTypeAdapter;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.AllTimeReport;
import com.nordator.android.fragment.DailyReport;
import com.nordator.android.fragment.Faqs;
import com.nordator.android.fragment.MonthlyReport;
import com.nordator.android.fragment.QuarterlyReport;
import com.nordator.android.fragment.Settings;
import com.nordator.android.fragment.Videos;
import com.nordator.android.fragment.WeeklyReport;
import com.nordator.android.fragment.YearlyReport;
import com.nordator.android.fragment.reportpage.DailyReportPage;
import com.nordator.android.fragment.reportpage.Dv5ReportPage;
import com.nordator.android.fragment.reportpage.Dv5ReportWithFeeling;
import com.nordator.android.fragment.reportpage.MonthlyReportPage;
import com.nordator.android.fragment.reportpage.Report90DaysPage;
import com.nordator.android.fragment.reportpage.WeeklyReportPage;
import com.nordator.android.fragment.reportpage.YearlyReportPage;
import com.nordator.android.location.FencesReceiver;
import com.nordator.android.logic.CpapSerialParser;
import com.nordator.android.notification.NotificationHubRegistrationService;
import com.nordator.android.processingQueue.DataCodeTaskQueue;
import com.nordator.android.processingQueue.SendDataCodeTask;
import com.nordator.android.processingQueue.SyncWithServerService;
import com.nordator.android.serialchange.SerialChangeService;
import com.nordator.android.sync.CpapCommunicationController;
import com.nordator.android.sync.CpapSyncService;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * complete = false lets this module depend on bindings it does not provide, and library = true
 * keeps unused bindings from being reported. Any class that calls inject on itself must be listed
 * in injects, or the graph rejects it at runtime.
 */
@SuppressWarnings("unused")
@dagger.Module(
		complete = false, 
		includes = { 
				
		}, 
		injects = {
				Injector.class,
				MainApplication.class, 
				StartupActivity.class, 
				LoginActivity.class, 
				AddSmartcodeActivity.class,
				ConnectToDeviceActivity.class,
				ConnectToDeviceSplashActivity.class,
				SettingsActivity.class,
                ApiTestActivity.class,
                MoreInformationActivity.class,
                QuestionnaireActivity.class,
                TestQueueActivity.class,
                SyncWithServerService.class,
                SendDataCodeTask.class,
                AlarmService.class,
                ConsoleActivity.class,
                // Report Pages
                DailyReportPage.class,
                WeeklyReportPage.class,
                MonthlyReportPage.class,
                Report90DaysPage.class,
                YearlyReportPage.class,

                DailyReport.class,
                WeeklyReport.class,
                MonthlyReport.class,
                QuarterlyReport.class,
                YearlyReport.class,
                MainNavActivity.class,
                AllTimeReport.class,
                Settings.class,
                Faqs.class,
                Videos.class,
                DisplayHtmlActivity.class,
                ConnectToDeviceSplashActivity.class,
                Dv5ReportPage.class,
                Dv5ReportWithFeeling.class,
                NotificationsSettingsActivity.class,
                ChangeCpapActivity.class,
                SerialChangeService.class,
                VideoPlayerActivity.class,
                IntroGuideActivity.class,
                WhereIsMySerialActivity.class,
                CpapSyncService.class,
                NotificationHubRegistrationService.class,
                CpapCommunicationController.class,
                FencesReceiver.class
		},
		library = true
)
public class AppModule {
	// Kept so that Datastore, the queue and AnalyticsManager are built from the Application rather
	// than from a shorter-lived Activity context.
	private final Application application;
    private final Injector injector;
	
	public AppModule(Application application) {
		this.application = application;
        // Created once here so providesInjector can hand out a single instance. It holds the
        // Application, so its inject(Object) works no matter which component calls it.
        injector = new Injector(application);
	}
	
	
	// The @ForApplication qualifier keeps this binding separate from any unqualified Context
	// binding.
	@Provides @Singleton @ForApplication Context provideApplicationContext(){
		return application;
	}

    @Provides
    @Singleton
    Injector providesInjector(){return injector;}

    @Provides
    @Singleton
    Gson provideGson(){
        // Pretty printing indents every JSON string this Gson writes, including the request bodies
        // that go through GsonConverter. FloatTypeAdapter takes over conversion of Float values.
        return new GsonBuilder().setPrettyPrinting().registerTypeAdapter(Float.class, new FloatTypeAdapter()).create();
    }

    @Provides
    @Singleton
    HeaderAndKeyManager provideHeaderAndKeyManager(){
        return new HeaderAndKeyManager();
    }

    @Provides
    @Singleton
    NordatorApiService provideApiService (Gson gson,Endpoint endpoint,HeaderAndKeyManager keyManager){
        // A new OkHttpClient is created on each call; @Singleton limits that to one client per
        // graph.
        OkHttpClient client = new OkHttpClient();
        // 60000 ms allows 60 seconds for each read and each write before the call fails. The
        // connect timeout stays at the client default.
        client.setReadTimeout(60000, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(60000, TimeUnit.MILLISECONDS);

        // Request logging is off so that auth headers and request bodies never reach the log
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setRequestInterceptor(keyManager)
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson))
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .build();
        // Retrofit turns the interface into a proxy. Its calls run through the key-manager
        // interceptor, the OkClient and the Gson converter set above.
        return restAdapter.create(NordatorApiService.class);
    }

    @Provides
    @Singleton
    Datastore provideDatastore(Gson gson){
        return new Datastore(gson,application);
    }

    @Provides
    @Singleton
    Endpoint provideEndpoint(){
        // Always points at the Prod server; pointing at another server means changing this enum
        // argument.
        return new NordatorEndpoint(NordatorEndpoint.Server.Prod);
    }
    @Provides
    CpapSerialParser provideSerialValidator(){
        // No @Singleton here, so each injection builds a separate parser.
        return new CpapSerialParser();
    }

    @Provides
    @Singleton
    DataCodeTaskQueue provideQueue(Gson gson){
        // Built through the static factory from the Application and the shared Gson.
        return DataCodeTaskQueue.create(application,gson);
    }

    @Provides
    @Singleton
    BasicAuthManager provideQueue(){
        return new BasicAuthManager();
    }

    @Provides
    @Singleton
    AnalyticsManager provideAnalytics(){
        return new AnalyticsManager(application);
    }

}
