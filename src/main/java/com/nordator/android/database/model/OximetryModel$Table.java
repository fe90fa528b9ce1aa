/*
 * Maps OximetryModel objects to and from the SQLite table `OximetryModel` for DBFlow. DBFlow calls
 * these overrides to create the table, bind fields into prepared statements or ContentValues, and
 * read rows back from cursors. The three Property constants name the columns and are shared by
 * getProperty, getAllColumnProperties and the primary-key clause. Inserts leave id out so SQLite
 * assigns it, and AutoIncrementModelSaver then writes the new key back through
 * updateAutoIncrement. Values are bound in the order id, DataRecord, processed, which the SQL
 * strings below must match.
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
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class OximetryModel$Table extends ModelAdapter<OximetryModel> {
  public static final Property<Integer> id = new Property<Integer>(OximetryModel.class, "id");

  public static final Property<String> DataRecord = new Property<String>(OximetryModel.class, "DataRecord");

  public static final Property<Boolean> processed = new Property<Boolean>(OximetryModel.class, "processed");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,DataRecord,processed};

  public OximetryModel$Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OximetryModel> getModelClass() {
    return OximetryModel.class;
  }

  @Override
  public final OximetryModel newInstance() {
    return new OximetryModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Inserts use INSERT OR REPLACE. In SQLite the statement's OR REPLACE overrides the ON
    // CONFLICT ABORT on DataRecord, so a row with an existing DataRecord replaces the old row
    // instead of failing.
    return ConflictAction.REPLACE;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backtick-quotes a bare name, so "id" and "`id`" both resolve. Any other name throws.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`DataRecord`": {
        return DataRecord;
      }
      case "`processed`": {
        return processed;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(OximetryModel oximetryModel, Number id) {
    // Receives the row id SQLite generated after an insert. intValue narrows it to the int field.
    oximetryModel.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(OximetryModel oximetryModel) {
    return oximetryModel.id;
  }

  @Override
  public final ModelSaver<OximetryModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<OximetryModel>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, OximetryModel oximetryModel) {
    values.put("`DataRecord`", oximetryModel.DataRecord);
    // processed is stored as INTEGER 1 or 0, the same encoding the statement binders use.
    values.put("`processed`", oximetryModel.processed ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, OximetryModel oximetryModel) {
    // Unlike bindToInsertValues, this includes the key, which is needed to write an existing row.
    values.put("`id`", oximetryModel.id);
    bindToInsertValues(values, oximetryModel);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, OximetryModel oximetryModel,
      int start) {
    // start shifts the parameter indexes. It is 0 for the two-placeholder insert query, and 1 when
    // bindToStatement has already put id in slot 1.
    statement.bindStringOrNull(1 + start, oximetryModel.DataRecord);
    statement.bindLong(2 + start, oximetryModel.processed ? 1L : 0L);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, OximetryModel oximetryModel) {
    // Fills the three placeholders of getCompiledStatementQuery: id at 1, then DataRecord and
    // processed at 2 and 3 through the offset.
    statement.bindLong(1, oximetryModel.id);
    bindToInsertStatement(statement, oximetryModel, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, OximetryModel oximetryModel) {
    // The update query names id twice, so it is bound at 1 for the SET list and again at 4 for the
    // WHERE match.
    statement.bindLong(1, oximetryModel.id);
    statement.bindStringOrNull(2, oximetryModel.DataRecord);
    statement.bindLong(3, oximetryModel.processed ? 1L : 0L);
    statement.bindLong(4, oximetryModel.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      OximetryModel oximetryModel) {
    statement.bindLong(1, oximetryModel.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OximetryModel oximetryModel) {
    // A missing or null column falls back to the cursor's default instead of throwing.
    oximetryModel.id = cursor.getIntOrDefault("id");
    oximetryModel.DataRecord = cursor.getStringOrDefault("DataRecord");
    final int indexprocessed = cursor.getColumnIndex("processed");
    // A missing column (index -1) or an SQL NULL reads as false.
    if (indexprocessed != -1 && !cursor.isNull(indexprocessed)) {
      oximetryModel.processed = cursor.getBoolean(indexprocessed);
    } else {
      oximetryModel.processed = false;
    }
  }

  @Override
  public final boolean exists(OximetryModel oximetryModel, DatabaseWrapper wrapper) {
    // An id of 0 or below counts as not stored and no query runs. Otherwise it checks for a row
    // with that id.
    return oximetryModel.id > 0 && SQLite.selectCountOf()
        .from(OximetryModel.class).where(getPrimaryConditionClause(oximetryModel)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OximetryModel oximetryModel) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(oximetryModel.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT OR REPLACE INTO `OximetryModel`(`id`,`DataRecord`,`processed`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // processed has no NOT NULL constraint, so it may hold NULL, which loadFromCursor maps to
    // false.
    return "CREATE TABLE IF NOT EXISTS `OximetryModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `DataRecord` TEXT UNIQUE ON CONFLICT ABORT, `processed` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `OximetryModel` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Leaves out id so AUTOINCREMENT assigns it. Pairs with bindToInsertStatement at offset 0.
    return "INSERT OR REPLACE INTO `OximetryModel`(`DataRecord`,`processed`) VALUES (?,?)";
  }

  @Override
  public final String getTableName() {
    return "`OximetryModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `OximetryModel` SET `id`=?,`DataRecord`=?,`processed`=? WHERE `id`=?";
  }
}
