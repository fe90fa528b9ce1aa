/*
 * Binds DailyFeelingModel to SQLite for DBFlow. Insert, update and delete use fixed SQL strings
 * whose placeholders the bind methods fill by position, and the date column is the only key.
 * Reading goes through loadFromCursor, and existence is checked by counting rows with the same
 * date.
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

/**
 * Maps DailyFeelingModel fields to table columns, in the order date, feeling.
 */
public final class DailyFeelingModel$Table extends ModelAdapter<DailyFeelingModel> {
  public static final Property<String> date = new Property<>(DailyFeelingModel.class, "date");

  public static final Property<Integer> feeling = new Property<>(DailyFeelingModel.class, "feeling");

  /**
   * This order must match the bind indexes and the column list in getCompiledStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{date,feeling};

  public DailyFeelingModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DailyFeelingModel> getModelClass() {
    return DailyFeelingModel.class;
  }

  @Override
  public final DailyFeelingModel newInstance() {
    return new DailyFeelingModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // A feeling saved again for the same date replaces the stored one.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Quoting lets "date" and "`date`" both match the cases below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`date`": {
        return date;
      }
      case "`feeling`": {
        return feeling;
      }
      default: {
        // Any name outside this table's two columns is a caller error.
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DailyFeelingModel model) {
    // The keys carry backtick quotes, the same form the SQL strings below use.
    values.put("`date`", model.date);
    values.put("`feeling`", model.feeling);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DailyFeelingModel model, int start) {
    // The start value shifts both positions; with start 0 they are 1 and 2, matching VALUES (?,?).
    statement.bindStringOrNull(1 + start, model.date);
    // The int feeling is bound as a long, the type SQLite stores for INTEGER.
    statement.bindLong(2 + start, model.feeling);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, DailyFeelingModel model) {
    statement.bindStringOrNull(1, model.date);
    statement.bindLong(2, model.feeling);
    // The third placeholder is the WHERE key. It takes the same date as the SET clause, so an
    // update never moves a row to another date.
    statement.bindStringOrNull(3, model.date);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, DailyFeelingModel model) {
    // Fills the single ? in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.date);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, DailyFeelingModel model) {
    // Columns are read by name, so a cursor with the columns in another order still loads
    // correctly.
    model.date = cursor.getStringOrDefault("date");
    model.feeling = cursor.getIntOrDefault("feeling");
  }

  @Override
  public final boolean exists(DailyFeelingModel model, DatabaseWrapper wrapper) {
    // True when at least one row has this model's date.
    return SQLite.selectCountOf()
    .from(DailyFeelingModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(DailyFeelingModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(date.eq(model.date));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    // OR REPLACE here matches getInsertOnConflictAction, so a second insert for a date overwrites
    // the first.
    return "INSERT OR REPLACE INTO `DailyFeelingModel`(`date`,`feeling`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The date is stored as TEXT and is the primary key, so there is at most one row per date
    // string.
    return "CREATE TABLE IF NOT EXISTS `DailyFeelingModel`(`date` TEXT, `feeling` INTEGER, PRIMARY KEY(`date`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `DailyFeelingModel` WHERE `date`=?";
  }

  @Override
  public final String getTableName() {
    return "`DailyFeelingModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `DailyFeelingModel` SET `date`=?,`feeling`=? WHERE `date`=?";
  }
}
