/*
 * Maps CodeModel objects to the CodeModel table for DBFlow; the table has one text column, code,
 * which is also the primary key. DBFlow calls the bind methods to fill the placeholders of the
 * query strings at the end of the class, and calls loadFromCursor to fill a model read back.
 * Inserts use INSERT OR REPLACE, so saving a code that already exists overwrites that row instead
 * of failing.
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

public final class CodeModel$Table extends ModelAdapter<CodeModel> {
  /**
   * Primary Key
   */
  public static final Property<String> code = new Property<String>(CodeModel.class, "code");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{code};

  public CodeModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<CodeModel> getModelClass() {
    return CodeModel.class;
  }

  @Override
  public final String getTableName() {
    return "`CodeModel`";
  }

  @Override
  public final CodeModel newInstance() {
    return new CodeModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    return ConflictAction.REPLACE;
  }

  /**
   * The column name is quoted before matching, so both "code" and "`code`" resolve to the code
   * property, and any other name throws.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`code`": {
        return code;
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
  public final void bindToInsertValues(ContentValues values, CodeModel model) {
    values.put("`code`", model.code);
  }

  /**
   * start shifts the placeholder index so this binding can follow other bound values; with start 0
   * the code goes to placeholder 1.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, CodeModel model, int start) {
    statement.bindStringOrNull(1 + start, model.code);
  }

  /**
   * The update query has two placeholders, SET `code`=? and WHERE `code`=?, and both receive
   * model.code, so the row is matched by the same value it is rewritten with.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, CodeModel model) {
    statement.bindStringOrNull(1, model.code);
    statement.bindStringOrNull(2, model.code);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, CodeModel model) {
    statement.bindStringOrNull(1, model.code);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, CodeModel model) {
    model.code = cursor.getStringOrDefault("code");
  }

  /**
   * Counts rows whose code equals the model's code; any match means the model is already stored.
   */
  @Override
  public final boolean exists(CodeModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(CodeModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(CodeModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(code.eq(model.code));
    return clause;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `CodeModel`(`code`) VALUES (?)";
  }

  /**
   * IF NOT EXISTS lets this statement run on every open without failing once the table exists.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `CodeModel`(`code` TEXT, PRIMARY KEY(`code`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `CodeModel` WHERE `code`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `CodeModel` SET `code`=? WHERE `code`=?";
  }
}
