package com.nordator.android.database.model;

import com.nordator.android.api.model.FeelingResponse;
import com.nordator.android.util.NordatorDateFormat;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.text.ParseException;
import java.util.Date;

/**
 * How the user felt on one day (0 awful to 4 great), one row per day, keyed by the date string.
 */
public class DailyFeelingModel extends BaseModel {

    /**
     * Sole primary key of the table, so a second feeling saved for the same date replaces the first.
     */
    String date;

    int feeling;

    public DailyFeelingModel() {
    }

    public DailyFeelingModel(int feeling, String date) {
        this.feeling = feeling;
        this.date = date;
    }

    public DailyFeelingModel(FeelingResponse response) {
        this.feeling = response.data;
        this.date = response.dateReceived;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns null when the stored string does not parse; callers must handle that.
     */
    public Date getDateAsDate() {
        try {
            return NordatorDateFormat.getUtcInstance().parse(getDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    public int getFeeling() {
        return feeling;
    }
}
