/*
 * Supplies Faqs instances to the Dagger 1 object graph and fills their injected fields. attach
 * must run first: it looks up the bindings for Datastore, CpapSerialParser and the
 * NordatorNavFragment members by string key. get and injectMembers later read from those bindings,
 * so calling either before attach dereferences null fields.
 */
package com.nordator.android.fragment;

import com.nordator.android.datastore.Datastore;
import com.nordator.android.logic.CpapSerialParser;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@link Binding} for {@code Faqs}'s injections.
 *
 * @see Faqs
 */
public final class Faqs$$InjectAdapter extends Binding<Faqs> implements Provider<Faqs>, MembersInjector<Faqs> {
  private Binding<Datastore> datastore;
  private Binding<CpapSerialParser> parser;
  private Binding<NordatorNavFragment> supertype;

  public Faqs$$InjectAdapter() {
    // The false flag marks the binding as not a singleton, so each get call builds a new Faqs.
    super("com.nordator.android.fragment.Faqs", "members/com.nordator.android.fragment.Faqs", false, Faqs.class);
  }

  @Override
  public void attach(Linker linker) {
    datastore = (Binding<Datastore>) linker.requestBinding("com.nordator.android.datastore.Datastore", Faqs.class, getClass().getClassLoader());
    parser = (Binding<CpapSerialParser>) linker.requestBinding("com.nordator.android.logic.CpapSerialParser", Faqs.class, getClass().getClassLoader());
    // The two flags let NordatorNavFragment have no injected members of its own and keep this
    // lookup from being reported as unused.
    supertype = (Binding<NordatorNavFragment>) linker.requestBinding("members/com.nordator.android.fragment.NordatorNavFragment", Faqs.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> injectables, Set<Binding<?>> dependencies) {
    dependencies.add(datastore);
    dependencies.add(parser);
    dependencies.add(supertype);
  }

  @Override
  public Faqs get() {
    Faqs result = new Faqs();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(Faqs object) {
    object.datastore = datastore.get();
    object.parser = parser.get();
    supertype.injectMembers(object);
  }
}
