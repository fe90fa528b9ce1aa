package com.nordator.android.location;

import com.nordator.android.processingQueue.DataCodeTaskQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injected constructor.
 *
 */
public final class FencesReceiver$$InjectAdapter extends Binding<FencesReceiver> implements Provider<FencesReceiver>, MembersInjector<FencesReceiver> {
  /**
   * Stays null until attach has linked it.
   */
  private Binding<DataCodeTaskQueue> commandQueue;

  public FencesReceiver$$InjectAdapter() {
    // NOT_SINGLETON means each call to get() builds a new receiver.
    super("com.nordator.android.location.FencesReceiver", "members/com.nordator.android.location.FencesReceiver", NOT_SINGLETON, FencesReceiver.class);
  }

  /**
   * Used internally link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // The key is the fully qualified class name, so renaming or moving DataCodeTaskQueue breaks
    // this lookup.
    commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", FencesReceiver.class, getClass().getClassLoader());
  }

  /**
   * Used internally to obtain dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Only a members-injection dependency, because the constructor takes no arguments.
    injectMembersBindings.add(commandQueue);
  }

  /**
   * Returns the fully provisioned instance satisfying the contract for
   * {@code Provider<FencesReceiver>}.
   */
  @Override
  public FencesReceiver get() {
    FencesReceiver result = new FencesReceiver();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * satisfying the contract for {@code MembersInjector<FencesReceiver>}.
   */
  @Override
  public void injectMembers(FencesReceiver object) {
    // attach must run first, or the binding is still null.
    object.commandQueue = commandQueue.get();
  }

}
