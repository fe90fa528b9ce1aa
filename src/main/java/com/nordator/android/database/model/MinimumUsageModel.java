/*
 * Holds one minimum-usage threshold, defaulting to 5, stored in row 1 unless id is changed.
 */
package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MinimumUsageModel extends BaseModel {
    public int id = 1;

    public float minimumUsageThreshold = 5f;

    public MinimumUsageModel() {

    }

    public MinimumUsageModel(float newValue) {
        minimumUsageThreshold = newValue;
    }
}
