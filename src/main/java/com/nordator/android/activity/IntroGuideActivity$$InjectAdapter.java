package com.nordator.android.activity;

import com.nordator.android.datastore.Datastore;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding is a collection of static dependencies, instance dependencies and after-injection callbacks.
 * This class also acts as a MembersInjector, by injecting the non-private fields of <code>IntroGuideActivity</code>.
 */
public final class IntroGuideActivity$$InjectAdapter extends Binding<IntroGuideActivity> implements Provider<IntroGuideActivity>, MembersInjector<IntroGuideActivity> {
  /**
   * Injects the Datastore into IntroGuideActivity, then the fields of NordatorFragmentActivity.
   */
  private Binding<Datastore> datastore;
  private Binding<NordatorFragmentActivity> supertype;

  public IntroGuideActivity$$InjectAdapter() {
    // The first key provides the activity and the second injects its members. false marks the
    // binding as not a singleton.
    super("com.nordator.android.activity.IntroGuideActivity", "members/com.nordator.android.activity.IntroGuideActivity", false, IntroGuideActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", IntroGuideActivity.class, getClass().getClassLoader());
    // The members key requests only field injection for the superclass, not construction of a new
    // instance.
    supertype = (Binding<NordatorFragmentActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorFragmentActivity", IntroGuideActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(datastore);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of this binding's type.
   */
  @Override
  public IntroGuideActivity get() {
    IntroGuideActivity result = new IntroGuideActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects the members of {@code object} into {@code object}. This
   * will inject this class's supertypes as well, but not the
   * dependent objects.
   */
  @Override
  public void injectMembers(IntroGuideActivity object) {
    // The datastore field must stay non-private for this assignment. The activity's own field is
    // set first, then the superclass fields.
    object.datastore = datastore.get();
    supertype.injectMembers(object);
  }

}
