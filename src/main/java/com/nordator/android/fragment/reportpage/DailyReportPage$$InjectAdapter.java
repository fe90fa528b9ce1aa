package com.nordator.android.fragment.reportpage;

import com.nordator.android.analytics.AnalyticsManager;
import com.nordator.android.api.NordatorApiService;
import com.nordator.android.api.HeaderAndKeyManager;
import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.NordatorFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<DailyReportPage>} implementation which injects dependencies
 * into {@code DailyReportPage}'s @Inject members.
 *
 * Note that this implementation does not support injection of constructors
 * annotated with @Inject.
 **/
public final  class DailyReportPage$$InjectAdapter extends Binding<DailyReportPage> implements Provider<DailyReportPage>, MembersInjector<DailyReportPage>
{
  private Binding<NordatorApiService>  api ;
  private Binding<Datastore>  datastore ;
  private Binding<HeaderAndKeyManager>  keyManager ;
  private Binding<AnalyticsManager>  analyticsManager ;
  private Binding<NordatorFragment>  supertype ;
  
  /** Creates a new binding to {@code DailyReportPage}'s @Inject members. */
  public DailyReportPage$$InjectAdapter()
  {
    // The provide key is the class name and the members key has the "members/" prefix. False marks
    // the binding as not a singleton.
    super("com.nordator.android.fragment.reportpage.DailyReportPage" , "members/com.nordator.android.fragment.reportpage.DailyReportPage" , false , DailyReportPage  .class);
  }

  /**
   * {@inheritDoc}
   *
   * Links the bindings stored in this adapter's fields.
   *
   * @param  linker  the linker that did this binding.  Used to create bindings
   *                 to other objects in the object graph.
   */
  @Override
  public void attach(Linker linker)
  {
    // Each key must be the fully qualified name of the field's type, or linking finds no binding.
    api = (Binding<NordatorApiService >) linker.requestBinding("com.nordator.android.api.NordatorApiService" ,  DailyReportPage  .class , getClass().getClassLoader());
    datastore = (Binding<Datastore >) linker.requestBinding("com.nordator.android.datastore.Datastore" ,  DailyReportPage  .class , getClass().getClassLoader());
    keyManager = (Binding<HeaderAndKeyManager >) linker.requestBinding("com.nordator.android.api.HeaderAndKeyManager" ,  DailyReportPage  .class , getClass().getClassLoader());
    analyticsManager = (Binding<AnalyticsManager >) linker.requestBinding("com.nordator.android.analytics.AnalyticsManager" ,  DailyReportPage  .class , getClass().getClassLoader());
    // The extra flags let NordatorFragment link even if it has no @Inject members of its own.
    supertype = (Binding<NordatorFragment >) linker.requestBinding("members/com.nordator.android.fragment.NordatorFragment" ,  DailyReportPage  .class , getClass().getClassLoader() , false ,  true );
  }

  /**
   * {@inheritDoc}
   *
   * Adds the dependencies of this binding to {@code getBindings} and
   * {@code injectMembersBindings}.
   *
   * @param getBindings                the set of bindings needed by
   *                                   {@link #get}.
   * @param injectMembersBindings      the set of bindings needed by
   *                                   {@link #injectMembers}.
   */
  @Override
  public void getDependencies(Set<Binding<?>>  getBindings, Set<Binding<?>>  injectMembersBindings)
  {
    // With no @Inject constructor, every dependency goes to injectMembersBindings and getBindings
    // stays empty.
    injectMembersBindings.add(api);
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(keyManager);
    injectMembersBindings.add(analyticsManager);
    injectMembersBindings.add(supertype);
  }

  /**
   * {@inheritDoc}
   *
   * Returns a newly-created {@code DailyReportPage} with its
   * {@code @Inject} members injected.
   */
  @Override
  public DailyReportPage  get()
  {
    // Uses the no-arg constructor and then injects fields, because constructor injection is not
    // supported here.
    DailyReportPage  result = new DailyReportPage ();
    injectMembers(result);
    return result;
  }

  /**
   * {@inheritDoc}
   *
   * Injects the {@code @Inject} fields of {@code dailyReportPage}
   * and its super classes.
   */
  @Override
  public void injectMembers(DailyReportPage  dailyReportPage  )
  {
    // Assigns the package-private fields directly, so these names must match DailyReportPage.
    // Superclass members are injected last.
    dailyReportPage.api = api.get();
    dailyReportPage.datastore = datastore.get();
    dailyReportPage.keyManager = keyManager.get();
    dailyReportPage.analyticsManager = analyticsManager.get();
    supertype.injectMembers(dailyReportPage);
  }

}
