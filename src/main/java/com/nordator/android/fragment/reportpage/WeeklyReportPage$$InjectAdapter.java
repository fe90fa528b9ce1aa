package com.nordator.android.fragment.reportpage;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.fragment.NordatorFragment;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<WeeklyReportPage>} implementation which satisfies
 * Dagger's infrastructure requirements including:
 * <ul>
 * <li>Injecting its fields annotated with &#064;javax.inject.Inject.
 * </ul>
 */
public final class WeeklyReportPage$$InjectAdapter extends Binding<WeeklyReportPage> implements Provider<WeeklyReportPage>, MembersInjector<WeeklyReportPage> {
  private Binding<Datastore> datastore;
  private Binding<NordatorFragment> supertype;

  public WeeklyReportPage$$InjectAdapter() {
    // get() below builds a new fragment on every call. The second key is the one used for member
    // injection only.
    super("com.nordator.android.fragment.reportpage.WeeklyReportPage", "members/com.nordator.android.fragment.reportpage.WeeklyReportPage", false, WeeklyReportPage.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", WeeklyReportPage.class, getClass().getClassLoader());
    // NordatorFragment's own injected fields are filled through this members binding, not by this
    // adapter.
    supertype = (Binding<NordatorFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorFragment", WeeklyReportPage.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only member-injection dependencies are reported, because the fragment is built with its
    // no-argument constructor.
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<WeeklyReportPage>}.
   */
  @Override public WeeklyReportPage get() {
    WeeklyReportPage result = new WeeklyReportPage();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<WeeklyReportPage>}.
   */
  @Override public void injectMembers(WeeklyReportPage object) {
    // This class's field is set first, then the superclass's members are injected into the same
    // object.
    object.datastore = datastore.get();
    supertype.injectMembers(object);
  }

}
