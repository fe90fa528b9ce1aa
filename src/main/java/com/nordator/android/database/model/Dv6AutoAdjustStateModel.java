/*
 * Holds one auto-adjust flag stored in row 1; the no-argument constructor leaves it false.
 */
package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class Dv6AutoAdjustStateModel extends BaseModel {

    int index = 1;

    public boolean isAutoAdjust;

    public Dv6AutoAdjustStateModel() {

    }

    public Dv6AutoAdjustStateModel(boolean isAutoAdjust) {
        this.isAutoAdjust = isAutoAdjust;
    }
}
