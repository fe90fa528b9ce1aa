/*
 * Maps LastSummaryRecord objects to one SQLite table keyed by integer `index`, with a TEXT date
 * and nine REAL metric columns. DBFlow takes SQL text from the query methods and fills its ?
 * placeholders through the bind methods, which must list columns in the same order as
 * ALL_COLUMN_PROPERTIES and the query strings. Both insert and update settle key conflicts by
 * replacing the clashing row. Because the model's key starts at 1, each save overwrites the single
 * stored summary. loadFromCursor is the reverse path, copying each column of a query row back onto
 * a model.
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

public final class LastSummaryRecord$Table extends ModelAdapter<LastSummaryRecord> {
  public static final Property<Integer> index = new Property<Integer>(LastSummaryRecord.class, "index");

  public static final Property<String> date = new Property<String>(LastSummaryRecord.class, "date");

  public static final Property<Float> timeUsed = new Property<Float>(LastSummaryRecord.class, "timeUsed");

  public static final Property<Float> ahiLevel = new Property<Float>(LastSummaryRecord.class, "ahiLevel");

  public static final Property<Float> leakage = new Property<Float>(LastSummaryRecord.class, "leakage");

  public static final Property<Float> p90PercentilePressure = new Property<Float>(LastSummaryRecord.class, "p90PercentilePressure");

  public static final Property<Float> p95PercentilePressure = new Property<Float>(LastSummaryRecord.class, "p95PercentilePressure");

  public static final Property<Float> centralApneaIndex = new Property<Float>(LastSummaryRecord.class, "centralApneaIndex");

  public static final Property<Float> timeInExhalePuff = new Property<Float>(LastSummaryRecord.class, "timeInExhalePuff");

  public static final Property<Float> minimumUsageThreshold = new Property<Float>(LastSummaryRecord.class, "minimumUsageThreshold");

  public static final Property<Float> complianceScore = new Property<Float>(LastSummaryRecord.class, "complianceScore");

  /**
   * Eleven entries, in the exact order of the insert query's columns and of the bind positions
   * start+1 through start+11.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{index,date,timeUsed,ahiLevel,leakage,p90PercentilePressure,p95PercentilePressure,centralApneaIndex,timeInExhalePuff,minimumUsageThreshold,complianceScore};

  public LastSummaryRecord$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LastSummaryRecord> getModelClass() {
    return LastSummaryRecord.class;
  }

  @Override
  public final LastSummaryRecord newInstance() {
    return new LastSummaryRecord();
  }

  @Override
  public final ConflictAction getUpdateOnConflictAction() {
    // REPLACE makes the update run as UPDATE OR REPLACE; if the SET moves `index` onto a key
    // another row already holds, that other row is deleted instead of the update failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Insert runs as INSERT OR REPLACE, so saving a record with an existing key replaces the whole
    // row.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Quotes the name with backticks unless it is already quoted, so plain and quoted column names
    // both match; unknown names throw IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch(name) {
      case "`index`": {
        return index;
      }
      case "`date`": {
        return date;
      }
      case "`timeUsed`": {
        return timeUsed;
      }
      case "`ahiLevel`": {
        return ahiLevel;
      }
      case "`leakage`": {
        return leakage;
      }
      case "`p90PercentilePressure`": {
        return p90PercentilePressure;
      }
      case "`p95PercentilePressure`": {
        return p95PercentilePressure;
      }
      case "`centralApneaIndex`": {
        return centralApneaIndex;
      }
      case "`timeInExhalePuff`": {
        return timeInExhalePuff;
      }
      case "`minimumUsageThreshold`": {
        return minimumUsageThreshold;
      }
      case "`complianceScore`": {
        return complianceScore;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, LastSummaryRecord model) {
    // ContentValues keys are backtick-quoted column names; the float fields become REAL values and
    // a null date is stored as NULL.
    contentValues.put("`index`", model.index);
    contentValues.put("`date`", model.date);
    contentValues.put("`timeUsed`", model.timeUsed);
    contentValues.put("`ahiLevel`", model.ahiLevel);
    contentValues.put("`leakage`", model.leakage);
    contentValues.put("`p90PercentilePressure`", model.p90PercentilePressure);
    contentValues.put("`p95PercentilePressure`", model.p95PercentilePressure);
    contentValues.put("`centralApneaIndex`", model.centralApneaIndex);
    contentValues.put("`timeInExhalePuff`", model.timeInExhalePuff);
    contentValues.put("`minimumUsageThreshold`", model.minimumUsageThreshold);
    contentValues.put("`complianceScore`", model.complianceScore);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LastSummaryRecord model,
      int start) {
    statement.bindLong(start + 1, model.index);
    // bindStringOrNull binds SQL NULL when date is null instead of failing; the floats below are
    // widened to double for binding, so a value like 7.5f goes in unchanged.
    statement.bindStringOrNull(start + 2, model.date);
    statement.bindDouble(start + 3, model.timeUsed);
    statement.bindDouble(start + 4, model.ahiLevel);
    statement.bindDouble(start + 5, model.leakage);
    statement.bindDouble(start + 6, model.p90PercentilePressure);
    statement.bindDouble(start + 7, model.p95PercentilePressure);
    statement.bindDouble(start + 8, model.centralApneaIndex);
    statement.bindDouble(start + 9, model.timeInExhalePuff);
    statement.bindDouble(start + 10, model.minimumUsageThreshold);
    statement.bindDouble(start + 11, model.complianceScore);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LastSummaryRecord model) {
    // Twelve placeholders: eleven SET values in column order, then the WHERE key at position 12,
    // both taken from model.index so the row keeps its key.
    statement.bindLong(1, model.index);
    statement.bindStringOrNull(2, model.date);
    statement.bindDouble(3, model.timeUsed);
    statement.bindDouble(4, model.ahiLevel);
    statement.bindDouble(5, model.leakage);
    statement.bindDouble(6, model.p90PercentilePressure);
    statement.bindDouble(7, model.p95PercentilePressure);
    statement.bindDouble(8, model.centralApneaIndex);
    statement.bindDouble(9, model.timeInExhalePuff);
    statement.bindDouble(10, model.minimumUsageThreshold);
    statement.bindDouble(11, model.complianceScore);
    statement.bindLong(12, model.index);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LastSummaryRecord model) {
    statement.bindLong(1, model.index);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, LastSummaryRecord model) {
    // Each OrDefault getter returns a default when the column is absent or NULL, so a partial
    // projection still yields a model instead of an exception.
    model.index = cursor.getIntOrDefault("index");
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
  }

  @Override
  public final boolean exists(LastSummaryRecord model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT with the key clause from getPrimaryConditionClause; true means a row with
    // this model's index is stored.
    return SQLite.selectCountOf().from(LastSummaryRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(LastSummaryRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    // The key alone identifies a row; exists uses this single-column equality to find it.
    clause.and(index.eq(model.index));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `LastSummaryRecord`(`index`,`date`,`timeUsed`,`ahiLevel`,`leakage`,`p90PercentilePressure`,`p95PercentilePressure`,`centralApneaIndex`,`timeInExhalePuff`,`minimumUsageThreshold`,`complianceScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op, so column changes here do not alter a table
    // already present on the device.
    return "CREATE TABLE IF NOT EXISTS `LastSummaryRecord`(`index` INTEGER, `date` TEXT, `timeUsed` REAL, `ahiLevel` REAL, `leakage` REAL, `p90PercentilePressure` REAL, `p95PercentilePressure` REAL, `centralApneaIndex` REAL, `timeInExhalePuff` REAL, `minimumUsageThreshold` REAL, `complianceScore` REAL, PRIMARY KEY(`index`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // Bound by bindToDeleteStatement with only the key, which is the primary key, so at most one
    // row is removed.
    return "DELETE FROM `LastSummaryRecord` WHERE `index`=?";
  }

  @Override
  public final String getTableName() {
    return "`LastSummaryRecord`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Matches bindToUpdateStatement: OR REPLACE comes from getUpdateOnConflictAction, and the
    // trailing WHERE key is the twelfth placeholder.
    return "UPDATE OR REPLACE `LastSummaryRecord` SET `index`=?,`date`=?,`timeUsed`=?,`ahiLevel`=?,`leakage`=?,`p90PercentilePressure`=?,`p95PercentilePressure`=?,`centralApneaIndex`=?,`timeInExhalePuff`=?,`minimumUsageThreshold`=?,`complianceScore`=? WHERE `index`=?";
  }
}
