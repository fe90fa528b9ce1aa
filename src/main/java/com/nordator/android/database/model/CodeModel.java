package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * code is the primary key; saving an existing code replaces its row.
 */
public class CodeModel extends BaseModel {

    public String code;

}
