// Stand-in for DBFlow's Model: the type of a table's row class.
package com.raizlabs.android.dbflow.structure;

public interface Model {
}
