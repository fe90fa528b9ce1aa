/*
 * Maps Dv5SmartcodeModel objects to and from a SQLite table through DBFlow's ModelAdapter
 * contract. The static Property constants name each column for query building, and the SQL strings
 * define the create, insert, update and delete statements. The bind methods fill those strings'
 * "?" placeholders in the same column order, and loadFromCursor turns a result row back into a
 * model. The autoincrementing id is the only key used by update, delete and exists. Each
 * placeholder position must line up with the column list of the query it serves, so adding or
 * reordering a column means editing the strings and every bind method together.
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

public final class Dv5SmartcodeModel$Table extends ModelAdapter<Dv5SmartcodeModel> {
  /**
   * Typed column handles used to build queries against this table; getPrimaryConditionClause uses
   * id.eq(...), for example.
   */
  public static final Property<Integer> id = new Property<Integer>(Dv5SmartcodeModel.class, "id");
  public static final Property<String> date = new Property<String>(Dv5SmartcodeModel.class, "date");
  public static final Property<Integer> dayCount = new Property<Integer>(Dv5SmartcodeModel.class, "dayCount");
  public static final Property<String> adherenceScore = new Property<String>(Dv5SmartcodeModel.class, "adherenceScore");

  public static final Property<Float> ahi = new Property<Float>(Dv5SmartcodeModel.class, "ahi");
  public static final Property<Float> epi = new Property<Float>(Dv5SmartcodeModel.class, "epi");
  public static final Property<Float> leakTime = new Property<Float>(Dv5SmartcodeModel.class, "leakTime");
  public static final Property<String> maskLeakPerformance = new Property<String>(Dv5SmartcodeModel.class, "maskLeakPerformance");
  public static final Property<Float> minimumUseThreshold = new Property<Float>(Dv5SmartcodeModel.class, "minimumUseThreshold");
  public static final Property<Float> nri = new Property<Float>(Dv5SmartcodeModel.class, "nri");
  public static final Property<Float> percentDaysAtLeastXHours = new Property<Float>(Dv5SmartcodeModel.class, "percentDaysAtLeastXHours");
  public static final Property<Float> percentilePressure90Th = new Property<Float>(Dv5SmartcodeModel.class, "percentilePressure90Th");
  public static final Property<Float> percentilePressure95Th = new Property<Float>(Dv5SmartcodeModel.class, "percentilePressure95Th");
  public static final Property<Float> pressurePlateauTime = new Property<Float>(Dv5SmartcodeModel.class, "pressurePlateauTime");
  public static final Property<String> smartCode = new Property<String>(Dv5SmartcodeModel.class, "smartCode");
  public static final Property<Float> whileBreathingHours = new Property<Float>(Dv5SmartcodeModel.class, "whileBreathingHours");
  public static final Property<String> titrationMode = new Property<String>(Dv5SmartcodeModel.class, "titrationMode");
  public static final Property<Float> percentPoorMaskFit = new Property<Float>(Dv5SmartcodeModel.class, "percentPoorMaskFit");

  /**
   * Returned by getAllColumnProperties, listing every column in the same order as the creation
   * query.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{
      id, date, dayCount, adherenceScore,
      ahi, epi, leakTime, maskLeakPerformance,
      minimumUseThreshold, nri, percentDaysAtLeastXHours,
      percentilePressure90Th, percentilePressure95Th, pressurePlateauTime,
      smartCode, whileBreathingHours, titrationMode, percentPoorMaskFit };

  public Dv5SmartcodeModel$Table(DatabaseDefinition definition) {
    super(definition);
  }

  @Override
  public final Class<Dv5SmartcodeModel> getModelClass() {
    return Dv5SmartcodeModel.class;
  }

  @Override
  public final Dv5SmartcodeModel newInstance() {
    return new Dv5SmartcodeModel();
  }

  @Override
  public final ConflictAction getInsertOnConflictAction() {
    // Pairs with the INSERT OR REPLACE text of the insert queries, so an insert that hits a
    // constraint overwrites the existing row instead of aborting.
    return ConflictAction.REPLACE;
  }

  @SuppressWarnings("unchecked")
  @Override
  public final Property getProperty(String columnName) {
    // Normalises the name to backtick-quoted form so callers may pass either "ahi" or "`ahi`";
    // both become "`ahi`" and return the ahi property. A name matching no column falls through to
    // the exception below.
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`":
        return id;
      case "`date`":
        return date;
      case "`dayCount`":
        return dayCount;
      case "`adherenceScore`":
        return adherenceScore;
      case "`ahi`":
        return ahi;
      case "`epi`":
        return epi;
      case "`leakTime`":
        return leakTime;
      case "`maskLeakPerformance`":
        return maskLeakPerformance;
      case "`minimumUseThreshold`":
        return minimumUseThreshold;
      case "`nri`":
        return nri;
      case "`percentDaysAtLeastXHours`":
        return percentDaysAtLeastXHours;
      case "`percentilePressure90Th`":
        return percentilePressure90Th;
      case "`percentilePressure95Th`":
        return percentilePressure95Th;
      case "`pressurePlateauTime`":
        return pressurePlateauTime;
      case "`smartCode`":
        return smartCode;
      case "`whileBreathingHours`":
        return whileBreathingHours;
      case "`titrationMode`":
        return titrationMode;
      case "`percentPoorMaskFit`":
        return percentPoorMaskFit;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(Dv5SmartcodeModel model, Number id) {
    // Called with the row id SQLite generated for a fresh insert; intValue truncates it to the
    // model's int field.
    model.id = id.intValue();
  }

  @Override
  public final Number getAutoIncrementingId(Dv5SmartcodeModel model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * This saver inserts through the id-less getInsertStatementQuery and writes the generated key
   * back with updateAutoIncrement, so the model's id need not be set before saving.
   */
  @Override
  public final ModelSaver<Dv5SmartcodeModel> createSingleModelSaver() {
    return new AutoIncrementModelSaver<Dv5SmartcodeModel>();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Dv5SmartcodeModel model) {
    // The id is left out so that SQLite assigns it; the key set matches the column list of
    // getInsertStatementQuery.
    values.put("`date`", model.date);
    values.put("`dayCount`", model.dayCount);
    values.put("`adherenceScore`", model.adherenceScore);
    values.put("`ahi`", model.ahi);
    values.put("`epi`", model.epi);
    values.put("`leakTime`", model.leakTime);
    values.put("`maskLeakPerformance`", model.maskLeakPerformance);
    values.put("`minimumUseThreshold`", model.minimumUseThreshold);
    values.put("`nri`", model.nri);
    values.put("`percentDaysAtLeastXHours`", model.percentDaysAtLeastXHours);
    values.put("`percentilePressure90Th`", model.percentilePressure90Th);
    values.put("`percentilePressure95Th`", model.percentilePressure95Th);
    values.put("`pressurePlateauTime`", model.pressurePlateauTime);
    values.put("`smartCode`", model.smartCode);
    values.put("`whileBreathingHours`", model.whileBreathingHours);
    values.put("`titrationMode`", model.titrationMode);
    values.put("`percentPoorMaskFit`", model.percentPoorMaskFit);
  }

  @Override
  public final void bindToContentValues(ContentValues values, Dv5SmartcodeModel model) {
    // Same as the insert values plus the id, for writes that must target an existing row.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Dv5SmartcodeModel model, int start) {
    // The start offset lets one binder serve two queries. With start 0 (the id-less insert), date
    // goes to placeholder 1. With start 1 (from bindToStatement), date goes to placeholder 2,
    // after the id at 1 in getCompiledStatementQuery.
    statement.bindStringOrNull(1 + start, model.date);
    // dayCount is a primitive int, so it is bound with bindLong and is never NULL, unlike the
    // nullable Float and String columns around it.
    statement.bindLong(2 + start, model.dayCount);
    statement.bindStringOrNull(3 + start, model.adherenceScore);
    statement.bindFloatOrNull(4 + start, model.ahi);
    statement.bindFloatOrNull(5 + start, model.epi);
    statement.bindFloatOrNull(6 + start, model.leakTime);
    statement.bindStringOrNull(7 + start, model.maskLeakPerformance);
    statement.bindFloatOrNull(8 + start, model.minimumUseThreshold);
    statement.bindFloatOrNull(9 + start, model.nri);
    statement.bindFloatOrNull(10 + start, model.percentDaysAtLeastXHours);
    statement.bindFloatOrNull(11 + start, model.percentilePressure90Th);
    statement.bindFloatOrNull(12 + start, model.percentilePressure95Th);
    statement.bindFloatOrNull(13 + start, model.pressurePlateauTime);
    statement.bindStringOrNull(14 + start, model.smartCode);
    statement.bindFloatOrNull(15 + start, model.whileBreathingHours);
    statement.bindStringOrNull(16 + start, model.titrationMode);
    statement.bindFloatOrNull(17 + start, model.percentPoorMaskFit);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Dv5SmartcodeModel model) {
    // Placeholder 1 is the id column of getCompiledStatementQuery; the remaining 17 values follow,
    // shifted by one.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Dv5SmartcodeModel model) {
    // The update query has 19 placeholders: 18 for the SET list, starting with id, and a 19th for
    // the WHERE id, so the id is bound twice.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.date);
    statement.bindLong(3, model.dayCount);
    statement.bindStringOrNull(4, model.adherenceScore);
    statement.bindFloatOrNull(5, model.ahi);
    statement.bindFloatOrNull(6, model.epi);
    statement.bindFloatOrNull(7, model.leakTime);
    statement.bindStringOrNull(8, model.maskLeakPerformance);
    statement.bindFloatOrNull(9, model.minimumUseThreshold);
    statement.bindFloatOrNull(10, model.nri);
    statement.bindFloatOrNull(11, model.percentDaysAtLeastXHours);
    statement.bindFloatOrNull(12, model.percentilePressure90Th);
    statement.bindFloatOrNull(13, model.percentilePressure95Th);
    statement.bindFloatOrNull(14, model.pressurePlateauTime);
    statement.bindStringOrNull(15, model.smartCode);
    statement.bindFloatOrNull(16, model.whileBreathingHours);
    statement.bindStringOrNull(17, model.titrationMode);
    statement.bindFloatOrNull(18, model.percentPoorMaskFit);
    statement.bindLong(19, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Dv5SmartcodeModel model) {
    // The single placeholder is the WHERE id of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(Dv5SmartcodeModel model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or below has never received a generated key, so it is reported as
    // absent without running the count query.
    return model.id > 0 && SQLite.selectCountOf()
        .from(Dv5SmartcodeModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Dv5SmartcodeModel model) {
    // The row is identified by id alone; date and dayCount play no part in the match.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT OR REPLACE INTO `Dv5SmartcodeModel`(`date`,`dayCount`,`adherenceScore`,`ahi`,`epi`,`leakTime`,`maskLeakPerformance`,`minimumUseThreshold`,`nri`,`percentDaysAtLeastXHours`,`percentilePressure90Th`,`percentilePressure95Th`,`pressurePlateauTime`,`smartCode`,`whileBreathingHours`,`titrationMode`,`percentPoorMaskFit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id holds the generated key. date together with dayCount must be unique. Because the insert
    // strings say INSERT OR REPLACE, and in SQLite that statement-level choice overrides a
    // constraint's own ON CONFLICT clause, inserting an existing date and dayCount pair deletes
    // the old row and stores the new one rather than failing.
    return "CREATE TABLE IF NOT EXISTS `Dv5SmartcodeModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `date` TEXT, `dayCount` INTEGER, `adherenceScore` TEXT, `ahi` REAL, `epi` REAL, `leakTime` REAL, `maskLeakPerformance` TEXT, `minimumUseThreshold` REAL, `nri` REAL, `percentDaysAtLeastXHours` REAL, `percentilePressure90Th` REAL, `percentilePressure95Th` REAL, `pressurePlateauTime` REAL, `smartCode` TEXT, `whileBreathingHours` REAL, `titrationMode` TEXT, `percentPoorMaskFit` REAL, UNIQUE(`date`,`dayCount`) ON CONFLICT FAIL)";
  }

  @Override
  public final String getTableName() {
    return "`Dv5SmartcodeModel`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Both the SET list and the WHERE clause take the model's id, matching the binding order in
    // bindToUpdateStatement.
    return "UPDATE `Dv5SmartcodeModel` SET `id`=?,`date`=?,`dayCount`=?,`adherenceScore`=?,`ahi`=?,`epi`=?,`leakTime`=?,`maskLeakPerformance`=?,`minimumUseThreshold`=?,`nri`=?,`percentDaysAtLeastXHours`=?,`percentilePressure90Th`=?,`percentilePressure95Th`=?,`pressurePlateauTime`=?,`smartCode`=?,`whileBreathingHours`=?,`titrationMode`=?,`percentPoorMaskFit`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Dv5SmartcodeModel` WHERE `id`=?";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Like the insert query but with id as the first column, matching bindToStatement's layout.
    return "INSERT OR REPLACE INTO `Dv5SmartcodeModel`(`id`,`date`,`dayCount`,`adherenceScore`,`ahi`,`epi`,`leakTime`,`maskLeakPerformance`,`minimumUseThreshold`,`nri`,`percentDaysAtLeastXHours`,`percentilePressure90Th`,`percentilePressure95Th`,`pressurePlateauTime`,`smartCode`,`whileBreathingHours`,`titrationMode`,`percentPoorMaskFit`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Dv5SmartcodeModel model) {
    // id and dayCount are primitive, so a NULL or absent column is read as the cursor's int
    // default.
    model.id = cursor.getIntOrDefault("id");
    model.date = cursor.getStringOrDefault("date");
    model.dayCount = cursor.getIntOrDefault("dayCount");
    model.adherenceScore = cursor.getStringOrDefault("adherenceScore");

    // The Float columns pass null as the default, so a NULL in the row stays null on the model
    // instead of becoming 0.
    model.ahi = cursor.getFloatOrDefault("ahi", null);
    model.epi = cursor.getFloatOrDefault("epi", null);
    model.leakTime = cursor.getFloatOrDefault("leakTime", null);
    model.maskLeakPerformance = cursor.getStringOrDefault("maskLeakPerformance");
    model.minimumUseThreshold = cursor.getFloatOrDefault("minimumUseThreshold", null);
    model.nri = cursor.getFloatOrDefault("nri", null);
    model.percentDaysAtLeastXHours = cursor.getFloatOrDefault("percentDaysAtLeastXHours", null);
    model.percentilePressure90Th = cursor.getFloatOrDefault("percentilePressure90Th", null);
    model.percentilePressure95Th = cursor.getFloatOrDefault("percentilePressure95Th", null);
    model.pressurePlateauTime = cursor.getFloatOrDefault("pressurePlateauTime", null);
    model.smartCode = cursor.getStringOrDefault("smartCode");
    model.whileBreathingHours = cursor.getFloatOrDefault("whileBreathingHours", null);
    model.titrationMode = cursor.getStringOrDefault("titrationMode");

    model.percentPoorMaskFit = cursor.getFloatOrDefault("percentPoorMaskFit", null);
  }
}
