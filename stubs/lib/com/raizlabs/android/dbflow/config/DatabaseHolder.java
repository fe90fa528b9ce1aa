// Stand-in for DBFlow's DatabaseHolder: maps each model or view class to its adapter.
package com.raizlabs.android.dbflow.config;

import com.raizlabs.android.dbflow.structure.RetrievalAdapter;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHolder {
    final Map<Class<?>, RetrievalAdapter<?>> adapters = new HashMap<>();
}
