package com.nordator.android.activity;

import com.nordator.android.processingQueue.DataCodeTaskQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A per-class Injector for TestQueueActivity.
 * THIS CODE WAS AUTOMATICALLY GENERATED. DO NOT MODIFY.
 */
public final class TestQueueActivity$$InjectAdapter extends Binding<TestQueueActivity> implements Provider<TestQueueActivity>, MembersInjector<TestQueueActivity> {
  /**
   * Linked in attach() and assigned in injectMembers() before the superclass members.
   */
  private Binding<DataCodeTaskQueue> commandQueue;
  private Binding<NordatorActionbarActivity> supertype;

  public TestQueueActivity$$InjectAdapter() {
    // Provide key, members key, not a singleton, required by TestQueueActivity.
    super("com.nordator.android.activity.TestQueueActivity", "members/com.nordator.android.activity.TestQueueActivity", false, TestQueueActivity.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependencies.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", TestQueueActivity.class, getClass().getClassLoader());
    // The "members/" key requests only the superclass's field injection, not a way to construct
    // it.
    supertype = (Binding<NordatorActionbarActivity>) linker.requestBinding("members/com.nordator.android.activity.NordatorActionbarActivity", TestQueueActivity.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Returns the binding's dependencies.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Both are members-injection dependencies. getBindings stays empty because the constructor
    // takes no arguments.
    injectMembersBindings.add(commandQueue);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a provided instance.
   */
  @Override
  public TestQueueActivity get() {
    TestQueueActivity result = new TestQueueActivity();
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * then those of its superclass.
   */
  @Override
  public void injectMembers(TestQueueActivity object) {
    // commandQueue is set first, then the superclass fields.
    object.commandQueue = commandQueue.get();
    supertype.injectMembers(object);
  }

}
