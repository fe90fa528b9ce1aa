package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

//Simple DBFlow entity for oximetry record
public class OximetryModel extends BaseModel {
    /**
     * An id of one or more makes exists() query the table before a save.
     */
    public int id = 1;

    //Unique record from oximetry service
    public String DataRecord = "";

    /**
     * Stored as INTEGER 0 or 1; a NULL column loads back as false.
     */
    public boolean processed = false;

    public OximetryModel() {
    }

    public OximetryModel(String dataRecord) {
        this.DataRecord = dataRecord;
    }
}
