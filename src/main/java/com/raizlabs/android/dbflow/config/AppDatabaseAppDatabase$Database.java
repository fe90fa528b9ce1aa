/*
 * Registers nine table adapters and one view adapter for a single DBFlow database with the holder
 * passed in, then reports the database's fixed settings. Each adapter is built with this
 * definition, so all of them share its name and version.
 */
package com.raizlabs.android.dbflow.config;

import com.nordator.android.database.AppDatabase;
import com.nordator.android.database.model.CodeModel$Table;
import com.nordator.android.database.model.ComplianceModel$Table;
import com.nordator.android.database.model.DailyFeelingModel$Table;
import com.nordator.android.database.model.DailyStatsAverages$ViewTable;
import com.nordator.android.database.model.DailyStatsModel$Table;
import com.nordator.android.database.model.Dv5SmartcodeModel$Table;
import com.nordator.android.database.model.Dv6AutoAdjustStateModel$Table;
import com.nordator.android.database.model.LastSummaryRecord$Table;
import com.nordator.android.database.model.MinimumUsageModel$Table;
import com.nordator.android.database.model.OximetryModel$Table;

public final class AppDatabaseAppDatabase$Database extends DatabaseDefinition {

    public AppDatabaseAppDatabase$Database(DatabaseHolder holder) {
        addModelAdapter(new CodeModel$Table(this), holder);
        addModelAdapter(new ComplianceModel$Table(this), holder);
        addModelAdapter(new DailyFeelingModel$Table(this), holder);
        addModelAdapter(new DailyStatsModel$Table(this), holder);
        addModelAdapter(new Dv5SmartcodeModel$Table(this), holder);
        addModelAdapter(new Dv6AutoAdjustStateModel$Table(this), holder);
        addModelAdapter(new LastSummaryRecord$Table(this), holder);
        addModelAdapter(new MinimumUsageModel$Table(this), holder);
        addModelAdapter(new OximetryModel$Table(this), holder);

        // The view goes through addModelViewAdapter rather than addModelAdapter because it is a
        // view, not a stored table.
        addModelViewAdapter(new DailyStatsAverages$ViewTable(this), holder);
    }

    @Override
    public final Class<?> getAssociatedDatabaseClassFile() {
        // Links this definition to the AppDatabase class, so lookups by that class resolve here.
        return AppDatabase.class;
    }

    @Override
    public final boolean isForeignKeysSupported() {
        return false;
    }

    @Override
    public final boolean areConsistencyChecksEnabled() {
        return false;
    }

    @Override
    public final boolean backupEnabled() {
        return false;
    }

    @Override
    public final String getDatabaseName() {
        return "Nordator";
    }

    @Override
    public final int getDatabaseVersion() {
        // When this number is higher than the version stored on a device, the SQLite upgrade path
        // runs for that installed database.
        return 2;
    }
}
