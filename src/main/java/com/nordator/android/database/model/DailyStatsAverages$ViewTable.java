/*
 * Maps rows of the DailyStatsAverages SQL view onto DailyStatsAverages objects through DBFlow's
 * ModelViewAdapter. The view is created from the model's QUERY. loadFromCursor copies each aliased
 * column into the matching field. A view has no key column, so exists and
 * getPrimaryConditionClause identify a row by equality on all eight averaged values. The Property
 * constants carry the same column names that QUERY uses as aliases.
 */
package com.nordator.android.database.model;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelViewAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DailyStatsAverages$ViewTable extends ModelViewAdapter<DailyStatsAverages> {
  /**
   * Each column string must match an alias in DailyStatsAverages.QUERY exactly, or the equality
   * clause below refers to a column the view does not have.
   */
  public static final Property<Float> timeUsed = new Property<Float>(DailyStatsAverages.class, "timeUsed");

  public static final Property<Float> ahiLevel = new Property<Float>(DailyStatsAverages.class, "ahiLevel");

  public static final Property<Float> leakage = new Property<Float>(DailyStatsAverages.class, "leakage");

  public static final Property<Float> p90PercentilePressure = new Property<Float>(DailyStatsAverages.class, "p90PercentilePressure");

  public static final Property<Float> p95PercentilePressure = new Property<Float>(DailyStatsAverages.class, "p95PercentilePressure");

  public static final Property<Float> centralApneaIndex = new Property<Float>(DailyStatsAverages.class, "centralApneaIndex");

  public static final Property<Float> timeInExhalePuff = new Property<Float>(DailyStatsAverages.class, "timeInExhalePuff");

  public static final Property<Float> complianceScore = new Property<Float>(DailyStatsAverages.class, "complianceScore");

  public static final String VIEW_NAME = "DailyStatsAverages";

  public DailyStatsAverages$ViewTable(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DailyStatsAverages> getModelClass() {
    return DailyStatsAverages.class;
  }

  @Override
  public final String getCreationQuery() {
    // The view's SQL is the Select built in the model, so a new column has to be added both to
    // QUERY and to the loads and clause here.
    return DailyStatsAverages.QUERY.getQuery();
  }

  @Override
  public final DailyStatsAverages newInstance() {
    return new DailyStatsAverages();
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyStatsAverages averages) {
    // Columns are read by alias, so select order does not matter. If no day has timeUsed above
    // zero, SQLite's AVG yields NULL and getFloatOrDefault leaves each field at the float default
    // of 0.
    averages.timeUsed = cursor.getFloatOrDefault("timeUsed");
    averages.ahiLevel = cursor.getFloatOrDefault("ahiLevel");
    averages.leakage = cursor.getFloatOrDefault("leakage");
    averages.p90PercentilePressure = cursor.getFloatOrDefault("p90PercentilePressure");
    averages.p95PercentilePressure = cursor.getFloatOrDefault("p95PercentilePressure");
    averages.centralApneaIndex = cursor.getFloatOrDefault("centralApneaIndex");
    averages.timeInExhalePuff = cursor.getFloatOrDefault("timeInExhalePuff");
    averages.complianceScore = cursor.getFloatOrDefault("complianceScore");
  }

  @Override
  public final boolean exists(DailyStatsAverages averages, DatabaseWrapper wrapper) {
    // Builds a count query on the view, filtered by the all-column clause below, and returns
    // hasData on it.
    return SQLite.selectCountOf().from(DailyStatsAverages.class).where(getPrimaryConditionClause(averages)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyStatsAverages averages) {
    // All eight values are ANDed into one clause because the view offers no single identifying
    // column, so two rows count as the same only when every average matches.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(timeUsed.eq(averages.timeUsed));
    clause.and(ahiLevel.eq(averages.ahiLevel));
    clause.and(leakage.eq(averages.leakage));
    clause.and(p90PercentilePressure.eq(averages.p90PercentilePressure));
    clause.and(p95PercentilePressure.eq(averages.p95PercentilePressure));
    clause.and(centralApneaIndex.eq(averages.centralApneaIndex));
    clause.and(timeInExhalePuff.eq(averages.timeInExhalePuff));
    clause.and(complianceScore.eq(averages.complianceScore));
    return clause;
  }

  @Override
  public final String getViewName() {
    return VIEW_NAME;
  }
}
