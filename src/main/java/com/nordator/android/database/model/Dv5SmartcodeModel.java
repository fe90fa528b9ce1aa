/*
 * Holds one stored record of device summary values, keyed in the database by date and dayCount and
 * filled from an API SmartcodeResponse. The DBFlow adapter in the same package reads and writes
 * these fields directly to persist the record, and the Parcelable methods let it pass between
 * Android components. writeToParcel and the private Parcel constructor must handle the fields in
 * exactly the same order, because a Parcel is read back positionally.
 */
package com.nordator.android.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nordator.android.api.model.AdherenceScore;
import com.nordator.android.api.model.SmartcodeResponse;
import com.nordator.android.api.regex.AdherenceScoreParser;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class Dv5SmartcodeModel extends BaseModel implements Parcelable {
    /**
     * Package-private so the table adapter can read it and assign the generated key. It stays 0
     * until the record is saved or loaded from a row.
     */
    int id;
    public String date;
    public int dayCount;
    public Float ahi;
    public Float epi;
    public Float leakTime;
    public String maskLeakPerformance;
    public Float minimumUseThreshold;
    public Float nri;
    public Float percentDaysAtLeastXHours;
    public Float percentilePressure90Th;
    public Float percentilePressure95Th;
    public Float pressurePlateauTime;
    public String smartCode;
    public Float whileBreathingHours;
    public String titrationMode;
    public String adherenceScore;

    public Float percentPoorMaskFit;

    public Dv5SmartcodeModel() {
    }

    public Dv5SmartcodeModel(String date, SmartcodeResponse smartCode) {
        this.date = date;
        this.ahi = smartCode.ahi;

        // getType() supplies dayCount, which together with date forms the table's unique pair, so
        // two responses with the same date and type map to one stored row.
        this.dayCount = smartCode.getType();
        this.epi = smartCode.epi;
        this.leakTime = smartCode.leakTime;
        this.maskLeakPerformance = smartCode.maskLeakPerformance;
        this.minimumUseThreshold = smartCode.minimumUseThreshold;
        this.nri = smartCode.nri;
        this.percentDaysAtLeastXHours = smartCode.percentDaysAtLeastXHours;
        this.percentilePressure90Th = smartCode.percentilePressure90Th;
        this.percentilePressure95Th = smartCode.percentilePressure95Th;
        this.pressurePlateauTime = smartCode.pressurePlateauTime;
        this.smartCode = smartCode.smartCode;
        this.whileBreathingHours = smartCode.whileBreathingHours;
        this.titrationMode = smartCode.titrationMode;
        this.percentPoorMaskFit = smartCode.percentPoorMaskFit;
        this.adherenceScore = smartCode.adherenceScore;
    }

    /**
     * Parses the stored raw string on every call; nothing parsed is cached on the model.
     */
    public AdherenceScore getAdherenceScore() {
        return AdherenceScoreParser.parse(adherenceScore);
    }

    public boolean isAutoAdjust() {
        // Lower-cases the mode before each substring test, so "AutoBilevel" and "AUTOADJUST" both
        // give true, while a mode containing neither substring gives false.
        return this.titrationMode.toLowerCase().contains("autoadjust") || this.titrationMode.toLowerCase().contains("autobilevel");
    }

    @Override
    public String toString() {
        // adherenceScore and percentPoorMaskFit are not included in this text.
        return "Dv5SmartcodeModel{" +
                "id=" + id +
                ", date='" + date + '\'' +
                ", dayCount=" + dayCount +
                ", ahi=" + ahi +
                ", epi=" + epi +
                ", leakTime=" + leakTime +
                ", maskLeakPerformance='" + maskLeakPerformance + '\'' +
                ", minimumUseThreshold=" + minimumUseThreshold +
                ", nri=" + nri +
                ", percentDaysAtLeastXHours='" + percentDaysAtLeastXHours + '\'' +
                ", percentilePressure90Th=" + percentilePressure90Th +
                ", percentilePressure95Th=" + percentilePressure95Th +
                ", pressurePlateauTime=" + pressurePlateauTime +
                ", smartCode='" + smartCode + '\'' +
                ", whileBreathingHours=" + whileBreathingHours +
                ", titrationMode='" + titrationMode + '\'' +
                '}';
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.date);
        dest.writeInt(this.dayCount);
        // The nullable Float fields go through writeValue, which records a type marker, so null
        // round-trips; writeFloat could not represent null.
        dest.writeValue(this.ahi);
        dest.writeValue(this.epi);
        dest.writeValue(this.leakTime);
        dest.writeString(this.maskLeakPerformance);
        dest.writeValue(this.minimumUseThreshold);
        dest.writeValue(this.nri);
        dest.writeValue(this.percentDaysAtLeastXHours);
        dest.writeValue(this.percentilePressure90Th);
        dest.writeValue(this.percentilePressure95Th);
        dest.writeValue(this.pressurePlateauTime);
        dest.writeString(this.smartCode);
        dest.writeValue(this.whileBreathingHours);
        dest.writeString(this.titrationMode);
        // adherenceScore and percentPoorMaskFit come last here, which is a different position from
        // their declaration order; the reading constructor uses this same order.
        dest.writeString(this.adherenceScore);
        dest.writeValue(this.percentPoorMaskFit);
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them. A mismatch would shift every
     * later value into the wrong field or fail the Float casts.
     */
    private Dv5SmartcodeModel(Parcel in) {
        this.id = in.readInt();
        this.date = in.readString();
        this.dayCount = in.readInt();
        this.ahi = (Float) in.readValue(Float.class.getClassLoader());
        this.epi = (Float) in.readValue(Float.class.getClassLoader());
        this.leakTime = (Float) in.readValue(Float.class.getClassLoader());
        this.maskLeakPerformance = in.readString();
        this.minimumUseThreshold = (Float) in.readValue(Float.class.getClassLoader());
        this.nri = (Float) in.readValue(Float.class.getClassLoader());
        this.percentDaysAtLeastXHours = (Float) in.readValue(Float.class.getClassLoader());
        this.percentilePressure90Th = (Float) in.readValue(Float.class.getClassLoader());
        this.percentilePressure95Th = (Float) in.readValue(Float.class.getClassLoader());
        this.pressurePlateauTime = (Float) in.readValue(Float.class.getClassLoader());
        this.smartCode = in.readString();
        this.whileBreathingHours = (Float) in.readValue(Float.class.getClassLoader());
        this.titrationMode = in.readString();
        this.adherenceScore = in.readString();
        this.percentPoorMaskFit = (Float) in.readValue(Float.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel through the
     * private constructor.
     */
    public static final Creator<Dv5SmartcodeModel> CREATOR = new Creator<Dv5SmartcodeModel>() {
        @Override public Dv5SmartcodeModel createFromParcel(Parcel source) {
            return new Dv5SmartcodeModel(source);
        }

        @Override public Dv5SmartcodeModel[] newArray(int size) {
            return new Dv5SmartcodeModel[size];
        }
    };
}
