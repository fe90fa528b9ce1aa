// Stand-in for DBFlow's IProperty: a column or expression in a projection.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.Query;

public interface IProperty extends Query {
}
