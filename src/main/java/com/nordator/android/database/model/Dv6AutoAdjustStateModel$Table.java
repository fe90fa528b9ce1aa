/*
 * Maps Dv6AutoAdjustStateModel objects to and from one SQLite table that has an integer key
 * `index` and a boolean stored as 0 or 1. DBFlow takes SQL text with ? placeholders from the query
 * methods, and the bind methods fill those placeholders from a model in the same column order.
 * loadFromCursor runs the reverse path, copying a result row back onto a model. Inserts use INSERT
 * OR REPLACE, so saving a model whose key already exists overwrites that row; because the model's
 * key starts at 1, instances keep reusing a single row.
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

public final class Dv6AutoAdjustStateModel$Table extends ModelAdapter<Dv6AutoAdjustStateModel> {
  public static final Property<Integer> index = new Property<Integer>(Dv6AutoAdjustStateModel.class, "index");

  public static final Property<Boolean> isAutoAdjust = new Property<Boolean>(Dv6AutoAdjustStateModel.class, "isAutoAdjust");

  /**
   * Same order as the insert query's columns and the bind positions; adding a column means
   * changing all of them together.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{index,isAutoAdjust};

  public Dv6AutoAdjustStateModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Dv6AutoAdjustStateModel> getModelClass() {
    return Dv6AutoAdjustStateModel.class;
  }

  @Override
  public final Dv6AutoAdjustStateModel newInstance() {
    return new Dv6AutoAdjustStateModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String name) {
    // Wrapping the name in backticks when it is not already quoted lets both index and `index`
    // match the cases below; any other name throws.
    name = QueryBuilder.quoteIfNeeded(name);
    switch(name) {
      case "`index`": {
        return index;
      }
      case "`isAutoAdjust`": {
        return isAutoAdjust;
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
  public final void bindToInsertValues(ContentValues contentValues, Dv6AutoAdjustStateModel model) {
    contentValues.put("`index`", model.index);
    // SQLite has no boolean type, so true is stored as 1 and false as 0; loadFromCursor reads the
    // value back the same way.
    contentValues.put("`isAutoAdjust`", model.isAutoAdjust ? 1 : 0);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Dv6AutoAdjustStateModel model,
      int start) {
    // Positions are offset by start so the caller can place these values after others in a larger
    // statement; with start 0 they fill placeholders 1 and 2.
    statement.bindLong(start + 1, model.index);
    statement.bindLong(start + 2, model.isAutoAdjust ? 1L : 0L);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Dv6AutoAdjustStateModel model) {
    // Three placeholders: SET `index`=?, `isAutoAdjust`=? and WHERE `index`=?, so the key is bound
    // at both 1 and 3 and the row is matched by its current key.
    statement.bindLong(1, model.index);
    statement.bindLong(2, model.isAutoAdjust ? 1L : 0L);
    statement.bindLong(3, model.index);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Dv6AutoAdjustStateModel model) {
    statement.bindLong(1, model.index);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Dv6AutoAdjustStateModel model) {
    model.index = cursor.getIntOrDefault("index");
    int indexisAutoAdjust = cursor.getColumnIndex("isAutoAdjust");
    // A missing column (index -1) or a NULL value both yield false instead of throwing.
    if (indexisAutoAdjust != -1 && !cursor.isNull(indexisAutoAdjust)) {
      model.isAutoAdjust = cursor.getBoolean(indexisAutoAdjust);
    } else {
      model.isAutoAdjust = false;
    }
  }

  @Override
  public final boolean exists(Dv6AutoAdjustStateModel model, DatabaseWrapper wrapper) {
    // Counts the rows that match the key clause below and reports whether any were found.
    return SQLite.selectCountOf().from(Dv6AutoAdjustStateModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Dv6AutoAdjustStateModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(index.eq(model.index));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `Dv6AutoAdjustStateModel`(`index`,`isAutoAdjust`) VALUES (?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `Dv6AutoAdjustStateModel`(`index` INTEGER, `isAutoAdjust` INTEGER, PRIMARY KEY(`index`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Dv6AutoAdjustStateModel` WHERE `index`=?";
  }

  @Override
  public final String getTableName() {
    return "`Dv6AutoAdjustStateModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Dv6AutoAdjustStateModel` SET `index`=?,`isAutoAdjust`=? WHERE `index`=?";
  }
}
