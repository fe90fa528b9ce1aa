// Stand-in for DBFlow's ConflictAction: the adapters' SQL already carries its conflict clause.
package com.raizlabs.android.dbflow.annotation;

public enum ConflictAction {
    NONE, REPLACE
}
