// Stand-in for DBFlow's FlowCursor: column reads by name, with a default for a missing column or NULL.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {
    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    private boolean absent(int index) {
        return index == -1 || isNull(index);
    }

    public String getStringOrDefault(String column) {
        int index = getColumnIndex(column);
        return absent(index) ? null : getString(index);
    }

    public int getIntOrDefault(String column) {
        int index = getColumnIndex(column);
        return absent(index) ? 0 : getInt(index);
    }

    public float getFloatOrDefault(String column) {
        return getFloatOrDefault(column, 0f);
    }

    public Float getFloatOrDefault(String column, Float defValue) {
        int index = getColumnIndex(column);
        return absent(index) ? defValue : Float.valueOf(getFloat(index));
    }

    public boolean getBoolean(int index) {
        return getInt(index) != 0;
    }
}
