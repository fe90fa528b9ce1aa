/*
 * Dagger 1 binding that only injects members into CpapCommunicationController; it cannot construct
 * one. attach resolves the DataCodeTaskQueue binding, getDependencies reports it, and
 * injectMembers copies its value into the commandQueue field.
 */
package com.nordator.android.sync;

import com.nordator.android.processingQueue.DataCodeTaskQueue;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CpapCommunicationController$$InjectAdapter extends Binding<CpapCommunicationController> implements MembersInjector<CpapCommunicationController> {
  private Binding<DataCodeTaskQueue> commandQueue;

  public CpapCommunicationController$$InjectAdapter() {
    // The provide key is null because the controller is built by its own constructor. Only the
    // "members/" key is registered, for injection into instances that already exist.
    super(null, "members/com.nordator.android.sync.CpapCommunicationController", false, CpapCommunicationController.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    commandQueue = (Binding<DataCodeTaskQueue>) linker.requestBinding("com.nordator.android.processingQueue.DataCodeTaskQueue", CpapCommunicationController.class, getClass().getClassLoader());
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(commandQueue);
  }

  @Override
  public void injectMembers(CpapCommunicationController object) {
    // attach must have run first; otherwise commandQueue here is still null.
    object.commandQueue = commandQueue.get();
  }

}
