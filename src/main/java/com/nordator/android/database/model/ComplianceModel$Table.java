/*
 * Maps ComplianceModel objects to the ComplianceModel table for DBFlow: an integer primary key id,
 * three integer columns and a text therapyStartDate. The bind methods fill the placeholders of the
 * query strings near the end of the class, in the same column order as ALL_COLUMN_PROPERTIES, and
 * loadFromCursor copies a row back into a model. Inserts use INSERT OR REPLACE. Because
 * ComplianceModel sets id to 1 by default, saving a new model overwrites the stored row with id 1
 * instead of adding a second one, which is the single row getCompliance reads.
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

public final class ComplianceModel$Table extends ModelAdapter<ComplianceModel> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(ComplianceModel.class, "id");

  public static final Property<Integer> percentageInt = new Property<Integer>(ComplianceModel.class, "percentageInt");

  public static final Property<Integer> numerator = new Property<Integer>(ComplianceModel.class, "numerator");

  public static final Property<Integer> denominator = new Property<Integer>(ComplianceModel.class, "denominator");

  public static final Property<String> therapyStartDate = new Property<String>(ComplianceModel.class, "therapyStartDate");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,percentageInt,numerator,denominator,therapyStartDate};

  public ComplianceModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<ComplianceModel> getModelClass() {
    return ComplianceModel.class;
  }

  @Override
  public final String getTableName() {
    return "`ComplianceModel`";
  }

  @Override
  public final ComplianceModel newInstance() {
    return new ComplianceModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * Input names are quoted before the switch, so "numerator" and "`numerator`" both match, while a
   * column from another table throws IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`percentageInt`": {
        return percentageInt;
      }
      case "`numerator`": {
        return numerator;
      }
      case "`denominator`": {
        return denominator;
      }
      case "`therapyStartDate`": {
        return therapyStartDate;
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
  public final void bindToInsertValues(ContentValues values, ComplianceModel model) {
    values.put("`id`", model.id);
    values.put("`percentageInt`", model.percentageInt);
    values.put("`numerator`", model.numerator);
    values.put("`denominator`", model.denominator);
    values.put("`therapyStartDate`", model.therapyStartDate);
  }

  /**
   * Placeholders 1 to 5 are shifted by start and follow the column order of the insert query; the
   * int fields are bound as longs.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, ComplianceModel model,
      int start) {
    statement.bindLong(1 + start, model.id);
    statement.bindLong(2 + start, model.percentageInt);
    statement.bindLong(3 + start, model.numerator);
    statement.bindLong(4 + start, model.denominator);
    statement.bindStringOrNull(5 + start, model.therapyStartDate);
  }

  /**
   * Placeholders 1 to 5 fill the SET list and placeholder 6 fills WHERE `id`=?. Placeholder 6 gets
   * the same id as placeholder 1, so the row keeps its key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, ComplianceModel model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.percentageInt);
    statement.bindLong(3, model.numerator);
    statement.bindLong(4, model.denominator);
    statement.bindStringOrNull(5, model.therapyStartDate);
    statement.bindLong(6, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, ComplianceModel model) {
    statement.bindLong(1, model.id);
  }

  /**
   * Columns are read by name, so their order in the cursor does not matter; absent or null values
   * fall back to the cursor's defaults.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, ComplianceModel model) {
    model.id = cursor.getIntOrDefault("id");
    model.percentageInt = cursor.getIntOrDefault("percentageInt");
    model.numerator = cursor.getIntOrDefault("numerator");
    model.denominator = cursor.getIntOrDefault("denominator");
    model.therapyStartDate = cursor.getStringOrDefault("therapyStartDate");
  }

  /**
   * Runs a count query on the id condition and returns true when a row with this id is stored.
   */
  @Override
  public final boolean exists(ComplianceModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(ComplianceModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The primary condition is the id alone; exists uses it to find the stored row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(ComplianceModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `ComplianceModel`(`id`,`percentageInt`,`numerator`,`denominator`,`therapyStartDate`) VALUES (?,?,?,?,?)";
  }

  /**
   * percentageInt, numerator and denominator are stored as INTEGER, and therapyStartDate as TEXT.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `ComplianceModel`(`id` INTEGER, `percentageInt` INTEGER, `numerator` INTEGER, `denominator` INTEGER, `therapyStartDate` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `ComplianceModel` WHERE `id`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `ComplianceModel` SET `id`=?,`percentageInt`=?,`numerator`=?,`denominator`=?,`therapyStartDate`=? WHERE `id`=?";
  }
}
