/*
 * Maps MinimumUsageModel objects to a two-column SQLite table made of an integer key `id` and a
 * REAL threshold. DBFlow uses the query strings for SQL text and the bind methods to fill their ?
 * placeholders in matching column order. loadFromCursor copies a row back onto a model. Inserts
 * replace any row with the same key, so models left at their default id of 1 all write to one row.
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

public final class MinimumUsageModel$Table extends ModelAdapter<MinimumUsageModel> {
  public static final Property<Integer> id = new Property<Integer>(MinimumUsageModel.class, "id");

  public static final Property<Float> minimumUsageThreshold = new Property<Float>(MinimumUsageModel.class, "minimumUsageThreshold");

  /**
   * Order matches the insert query's columns and the bind positions start+1 and start+2.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,minimumUsageThreshold};

  public MinimumUsageModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<MinimumUsageModel> getModelClass() {
    return MinimumUsageModel.class;
  }

  @Override
  public final MinimumUsageModel newInstance() {
    return new MinimumUsageModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // REPLACE turns the insert into INSERT OR REPLACE, so saving a new threshold overwrites the
    // stored one instead of raising a key conflict.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Backtick-quotes unquoted names so id and `id` both resolve; any other name throws
    // IllegalArgumentException.
    name = QueryBuilder.quoteIfNeeded(name);
    switch(name) {
      case "`id`": {
        return id;
      }
      case "`minimumUsageThreshold`": {
        return minimumUsageThreshold;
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
  public final void bindToInsertValues(ContentValues contentValues, MinimumUsageModel model) {
    contentValues.put("`id`", model.id);
    contentValues.put("`minimumUsageThreshold`", model.minimumUsageThreshold);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, MinimumUsageModel model,
      int start) {
    statement.bindLong(start + 1, model.id);
    // The float threshold is widened to double for binding; SQLite stores it as REAL, and
    // loadFromCursor narrows it back to float.
    statement.bindDouble(start + 2, model.minimumUsageThreshold);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, MinimumUsageModel model) {
    // Placeholders are SET `id`, SET threshold, then WHERE `id`, so the key is bound twice and the
    // row keeps its id.
    statement.bindLong(1, model.id);
    statement.bindDouble(2, model.minimumUsageThreshold);
    statement.bindLong(3, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, MinimumUsageModel model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, MinimumUsageModel model) {
    model.id = cursor.getIntOrDefault("id");
    // Absent or NULL columns fall back to the cursor's defaults instead of throwing.
    model.minimumUsageThreshold = cursor.getFloatOrDefault("minimumUsageThreshold");
  }

  @Override
  public final boolean exists(MinimumUsageModel model, DatabaseWrapper wrapper) {
    // True when a COUNT query with the id clause finds a row for this model's key.
    return SQLite.selectCountOf().from(MinimumUsageModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(MinimumUsageModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `MinimumUsageModel`(`id`,`minimumUsageThreshold`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes re-running this a no-op; a table that already exists is left unchanged.
    return "CREATE TABLE IF NOT EXISTS `MinimumUsageModel`(`id` INTEGER, `minimumUsageThreshold` REAL, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `MinimumUsageModel` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`MinimumUsageModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `MinimumUsageModel` SET `id`=?,`minimumUsageThreshold`=? WHERE `id`=?";
  }
}
