/*
 * Maps DailyStatsModel objects to and from the SQLite table `DailyStatsModel` for the DBFlow
 * library. It supplies the table's SQL for create, insert, update and delete, binds a model's
 * fields to those statements' placeholders, and reads rows back into a model. The date column is
 * the only primary key, and insert and update both resolve conflicts by REPLACE, so saving a model
 * whose date already exists overwrites that row. Every binding method writes columns in one fixed
 * order that must match the column list in the matching SQL text. The boolean fromDv6 is stored as
 * the integer 1 or 0.
 */
package com.nordator.android.database.model;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DailyStatsModel$Table extends ModelAdapter<DailyStatsModel> {

  /**
   * Holds all of the SQL column names for this {@link DailyStatsModel}.
   */
  public static final Property<String> date = new Property<>(DailyStatsModel.class, "date");

  public static final Property<Float> timeUsed = new Property<>(DailyStatsModel.class, "timeUsed");

  public static final Property<Float> ahiLevel = new Property<>(DailyStatsModel.class, "ahiLevel");

  public static final Property<Float> leakage = new Property<>(DailyStatsModel.class, "leakage");

  public static final Property<Float> p90PercentilePressure = new Property<>(DailyStatsModel.class, "p90PercentilePressure");

  public static final Property<Float> p95PercentilePressure = new Property<>(DailyStatsModel.class, "p95PercentilePressure");

  public static final Property<Float> centralApneaIndex = new Property<>(DailyStatsModel.class, "centralApneaIndex");

  public static final Property<Float> timeInExhalePuff = new Property<>(DailyStatsModel.class, "timeInExhalePuff");

  public static final Property<Float> minimumUsageThreshold = new Property<>(DailyStatsModel.class, "minimumUsageThreshold");

  public static final Property<Float> complianceScore = new Property<>(DailyStatsModel.class, "complianceScore");

  public static final Property<Boolean> fromDv6 = new Property<>(DailyStatsModel.class, "fromDv6");

  /**
   * Same order as the column list in getCompiledStatementQuery and getCreationQuery; adding a
   * column means adding it here, in every bind method, in loadFromCursor and in each SQL string.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{date,timeUsed,ahiLevel,leakage,p90PercentilePressure,p95PercentilePressure,centralApneaIndex,timeInExhalePuff,minimumUsageThreshold,complianceScore,fromDv6};

  @Override
  public final Class<DailyStatsModel> getModelClass() {
    return DailyStatsModel.class;
  }

  @Override
  public final DailyStatsModel newInstance() {
    return new DailyStatsModel();
  }

  public DailyStatsModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // With date as the primary key, an update that collides with another row's date replaces that
    // row instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Matches the INSERT OR REPLACE in getCompiledStatementQuery, so inserting a second model for
    // the same date overwrites the first row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Adds backticks only when they are missing, so both "date" and "`date`" reach the case
    // "`date`".
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`date`":  {
        return date;
      }
      case "`timeUsed`":  {
        return timeUsed;
      }
      case "`ahiLevel`":  {
        return ahiLevel;
      }
      case "`leakage`":  {
        return leakage;
      }
      case "`p90PercentilePressure`":  {
        return p90PercentilePressure;
      }
      case "`p95PercentilePressure`":  {
        return p95PercentilePressure;
      }
      case "`centralApneaIndex`":  {
        return centralApneaIndex;
      }
      case "`timeInExhalePuff`":  {
        return timeInExhalePuff;
      }
      case "`minimumUsageThreshold`":  {
        return minimumUsageThreshold;
      }
      case "`complianceScore`":  {
        return complianceScore;
      }
      case "`fromDv6`":  {
        return fromDv6;
      }

      default:{
        // Reached for any name that is not one of the eleven columns of this table, including a
        // name from another table.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DailyStatsModel model) {

    // Keys carry the same backticks as the SQL column names; fromDv6 becomes 1 or 0 because the
    // column is INTEGER.
    values.put("`date`", model.date);
    values.put("`timeUsed`", model.timeUsed);
    values.put("`ahiLevel`", model.ahiLevel);
    values.put("`leakage`", model.leakage);
    values.put("`p90PercentilePressure`", model.p90PercentilePressure);
    values.put("`p95PercentilePressure`", model.p95PercentilePressure);
    values.put("`centralApneaIndex`", model.centralApneaIndex);
    values.put("`timeInExhalePuff`", model.timeInExhalePuff);
    values.put("`minimumUsageThreshold`", model.minimumUsageThreshold);
    values.put("`complianceScore`", model.complianceScore);
    values.put("`fromDv6`", model.fromDv6 ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DailyStatsModel model,
      int start) {
    // start shifts every index so these eleven values can be bound after other parameters; with
    // start 0 they fill ?1 to ?11 of the compiled insert query in its column order.
    statement.bindStringOrNull(1 + start, model.date);
    statement.bindDouble(2 + start, model.timeUsed);
    statement.bindDouble(3 + start, model.ahiLevel);
    statement.bindDouble(4 + start, model.leakage);
    statement.bindDouble(5 + start, model.p90PercentilePressure);
    statement.bindDouble(6 + start, model.p95PercentilePressure);
    statement.bindDouble(7 + start, model.centralApneaIndex);
    statement.bindDouble(8 + start, model.timeInExhalePuff);
    statement.bindDouble(9 + start, model.minimumUsageThreshold);
    statement.bindDouble(10 + start, model.complianceScore);
    statement.bindLong(11 + start, model.fromDv6 ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DailyStatsModel model) {
    // Indexes 1 to 11 follow the SET list of getUpdateStatementQuery.
    statement.bindStringOrNull(1, model.date);
    statement.bindDouble(2, model.timeUsed);
    statement.bindDouble(3, model.ahiLevel);
    statement.bindDouble(4, model.leakage);
    statement.bindDouble(5, model.p90PercentilePressure);
    statement.bindDouble(6, model.p95PercentilePressure);
    statement.bindDouble(7, model.centralApneaIndex);
    statement.bindDouble(8, model.timeInExhalePuff);
    statement.bindDouble(9, model.minimumUsageThreshold);
    statement.bindDouble(10, model.complianceScore);
    statement.bindLong(11, model.fromDv6 ? 1 : 0);
    // Parameter 12 is the WHERE `date`=? of the update query, bound to the same date as the SET. A
    // row is therefore found and rewritten under its current date; this statement cannot move a
    // row to a new date.
    statement.bindStringOrNull(12, model.date);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DailyStatsModel model) {
    // Only the primary key is needed, matching the single placeholder in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.date);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyStatsModel model) {
    // Reads by column name, so the cursor's column order does not matter. The value read from the
    // row replaces the 4 that the no-argument constructor leaves in minimumUsageThreshold.
    model.date = cursor.getStringOrDefault("date");
    model.timeUsed = cursor.getFloatOrDefault("timeUsed");
    model.ahiLevel = cursor.getFloatOrDefault("ahiLevel");
    model.leakage = cursor.getFloatOrDefault("leakage");
    model.p90PercentilePressure = cursor.getFloatOrDefault("p90PercentilePressure");
    model.p95PercentilePressure = cursor.getFloatOrDefault("p95PercentilePressure");
    model.centralApneaIndex = cursor.getFloatOrDefault("centralApneaIndex");
    model.timeInExhalePuff = cursor.getFloatOrDefault("timeInExhalePuff");
    model.minimumUsageThreshold = cursor.getFloatOrDefault("minimumUsageThreshold");
    model.complianceScore = cursor.getFloatOrDefault("complianceScore");
    // -1 means the cursor has no such column; that case and a NULL value both give false.
    int index_fromDv6 = cursor.getColumnIndex("fromDv6");
    if(index_fromDv6 != -1 && !cursor.isNull(index_fromDv6)) {
      model.fromDv6 = cursor.getBoolean(index_fromDv6);
    } else {
      model.fromDv6 = false;
    }
  }

  @Override
  public final boolean exists(DailyStatsModel model, DatabaseWrapper wrapper) {
    // Counts rows whose date equals the model's date, using the same clause as
    // getPrimaryConditionClause.
    return SQLite.selectCountOf()
    .from(DailyStatsModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyStatsModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Identity is the date alone; no other field takes part in exists, update or delete matching.
    clause.and(date.eq(model.date));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // The eleven placeholders are filled by bindToInsertStatement in this column order.
    return "INSERT OR REPLACE INTO `DailyStatsModel`(`date`,`timeUsed`,`ahiLevel`,`leakage`,`p90PercentilePressure`,`p95PercentilePressure`,`centralApneaIndex`,`timeInExhalePuff`,`minimumUsageThreshold`,`complianceScore`,`fromDv6`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Floats are stored as REAL and the boolean as INTEGER. IF NOT EXISTS leaves an existing table
    // unchanged.
    return "CREATE TABLE IF NOT EXISTS `DailyStatsModel`(`date` TEXT, `timeUsed` REAL, `ahiLevel` REAL, `leakage` REAL, `p90PercentilePressure` REAL, `p95PercentilePressure` REAL, `centralApneaIndex` REAL, `timeInExhalePuff` REAL, `minimumUsageThreshold` REAL, `complianceScore` REAL, `fromDv6` INTEGER, PRIMARY KEY(`date`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyStatsModel` WHERE `date`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyStatsModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Twelve placeholders: eleven SET values, then the WHERE date, all bound by
    // bindToUpdateStatement.
    return "UPDATE OR REPLACE `DailyStatsModel` SET `date`=?,`timeUsed`=?,`ahiLevel`=?,`leakage`=?,`p90PercentilePressure`=?,`p95PercentilePressure`=?,`centralApneaIndex`=?,`timeInExhalePuff`=?,`minimumUsageThreshold`=?,`complianceScore`=?,`fromDv6`=? WHERE `date`=?";
  }
}
