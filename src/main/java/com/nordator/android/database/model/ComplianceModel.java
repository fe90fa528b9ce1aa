/*
 * A single compliance record with a percentage, a numerator and denominator pair, and a therapy
 * start date text, saved through ComplianceModel$Table.
 */
package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ComplianceModel extends BaseModel {

    public int id = 1;

    public int percentageInt;

    public int numerator;

    public int denominator;

    public String therapyStartDate;

    public ComplianceModel(){}

    public ComplianceModel(int percentageInt, int numerator, int denominator, String therapyStartDate) {
        this.percentageInt = percentageInt;
        this.numerator = numerator;
        this.denominator = denominator;
        this.therapyStartDate = therapyStartDate;
    }

    /**
     * Divides by 100 as a float, so percentageInt 75 gives 0.75F.
     */
    public float getNormalizedPercentage() {
        return percentageInt/100.0F;
    }

}
