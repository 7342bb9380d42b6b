/*
 * Maps HistoryTable model objects to and from a SQLite table for the DBFlow library. The static
 * Property fields name each column, and the adapter uses them to look up columns by name, list all
 * columns and match a row by id. The insert, update and delete paths bind model fields into
 * statements whose placeholder order must match the SQL strings at the end of the class, while
 * loadFromCursor fills a model back from a query row. The id column is AUTOINCREMENT, so plain
 * inserts leave it out and the database assigns it.
 */
package com.sylelio.testspeed.model;

import android.content.ContentValues;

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

public final class HistoryTable_Table extends ModelAdapter<HistoryTable> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(HistoryTable.class, "id");

  public static final Property<String> net_type = new Property<String>(HistoryTable.class, "net_type");

  public static final Property<String> download = new Property<String>(HistoryTable.class, "download");

  public static final Property<String> upload = new Property<String>(HistoryTable.class, "upload");

  public static final Property<Boolean> is_pass = new Property<Boolean>(HistoryTable.class, "is_pass");

  public static final Property<String> time = new Property<String>(HistoryTable.class, "time");

  public static final Property<String> result = new Property<String>(HistoryTable.class, "result");

  public static final Property<String> account = new Property<String>(HistoryTable.class, "account");

  public static final Property<String> daikuan = new Property<String>(HistoryTable.class, "daikuan");

  public static final Property<String> testResult = new Property<String>(HistoryTable.class, "testResult");

  public static final Property<Boolean> isUpload = new Property<Boolean>(HistoryTable.class, "isUpload");

  public static final Property<Boolean> isCheck = new Property<Boolean>(HistoryTable.class, "isCheck");

  /**
   * Order matches the column order of getCompiledStatementQuery and getCreationQuery, and
   * getAllColumnProperties hands out this same array instance on every call.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,net_type,download,upload,is_pass,time,result,account,daikuan,testResult,isUpload,isCheck};

  public HistoryTable_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<HistoryTable> getModelClass() {
    return HistoryTable.class;
  }

  @Override
  public final HistoryTable newInstance() {
    return new HistoryTable();
  }

  @Override
  public final Property getProperty(String name) {
    // Wraps a bare name in backticks so that "net_type" and "`net_type`" both reach the same case
    // and return net_type.
    name = QueryBuilder.quoteIfNeeded(name);
    switch (name) {
      case "`id`": {
        return id;
      }
      case "`net_type`": {
        return net_type;
      }
      case "`download`": {
        return download;
      }
      case "`upload`": {
        return upload;
      }
      case "`is_pass`": {
        return is_pass;
      }
      case "`time`": {
        return time;
      }
      case "`result`": {
        return result;
      }
      case "`account`": {
        return account;
      }
      case "`daikuan`": {
        return daikuan;
      }
      case "`testResult`": {
        return testResult;
      }
      case "`isUpload`": {
        return isUpload;
      }
      case "`isCheck`": {
        return isCheck;
      }
      // The switch is case-sensitive, so a name in a different letter case, or a column of another
      // table, throws here instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(HistoryTable model, Number id) {
    // Stores the key the database assigned after an insert; longValue accepts any Number, so an
    // Integer 7 becomes 7L.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(HistoryTable model) {
    return model.id;
  }

  @Override
  public final ModelSaver<HistoryTable> createSingleModelSaver() {
    // The auto-increment saver works with updateAutoIncrement and getAutoIncrementingId, treating
    // id as the key the database assigns.
    return new AutoIncrementModelSaver<HistoryTable>();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, HistoryTable model) {
    // Keys carry backticks to match the quoted column names in the SQL. id is left out so
    // AUTOINCREMENT picks it, and each boolean is written as 1 or 0 because its column is INTEGER.
    values.put("`net_type`", model.net_type);
    values.put("`download`", model.download);
    values.put("`upload`", model.upload);
    values.put("`is_pass`", model.is_pass ? 1 : 0);
    values.put("`time`", model.time);
    values.put("`result`", model.result);
    values.put("`account`", model.account);
    values.put("`daikuan`", model.daikuan);
    values.put("`testResult`", model.testResult);
    values.put("`isUpload`", model.isUpload ? 1 : 0);
    values.put("`isCheck`", model.isCheck ? 1 : 0);
  }

  @Override
  public final void bindToContentValues(ContentValues values, HistoryTable model) {
    // Puts id first and then the same eleven columns an insert uses, giving all twelve columns.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, HistoryTable model,
      int start) {
    // Positions are offset by start. With start 0 they fill the eleven placeholders of
    // getInsertStatementQuery; bindToStatement passes 1, so they fill positions 2 to 12 of
    // getCompiledStatementQuery after id at 1. A null string is bound as SQL NULL.
    sqLiteStatement.bindStringOrNull(1 + start, model.net_type);
    sqLiteStatement.bindStringOrNull(2 + start, model.download);
    sqLiteStatement.bindStringOrNull(3 + start, model.upload);
    sqLiteStatement.bindLong(4 + start, model.is_pass ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(5 + start, model.time);
    sqLiteStatement.bindStringOrNull(6 + start, model.result);
    sqLiteStatement.bindStringOrNull(7 + start, model.account);
    sqLiteStatement.bindStringOrNull(8 + start, model.daikuan);
    sqLiteStatement.bindStringOrNull(9 + start, model.testResult);
    sqLiteStatement.bindLong(10 + start, model.isUpload ? 1L : 0L);
    sqLiteStatement.bindLong(11 + start, model.isCheck ? 1L : 0L);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, HistoryTable model) {
    // id takes position 1 of the twelve-column compiled insert, so the remaining columns are
    // shifted by one.
    sqLiteStatement.bindLong(1, model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, HistoryTable model) {
    // Positions 1 to 12 fill the SET list of getUpdateStatementQuery in column order, and 13 fills
    // WHERE `id`=?, so id is bound twice. Reordering the columns in either place has to be
    // mirrored in the other.
    sqLiteStatement.bindLong(1, model.id);
    sqLiteStatement.bindStringOrNull(2, model.net_type);
    sqLiteStatement.bindStringOrNull(3, model.download);
    sqLiteStatement.bindStringOrNull(4, model.upload);
    sqLiteStatement.bindLong(5, model.is_pass ? 1L : 0L);
    sqLiteStatement.bindStringOrNull(6, model.time);
    sqLiteStatement.bindStringOrNull(7, model.result);
    sqLiteStatement.bindStringOrNull(8, model.account);
    sqLiteStatement.bindStringOrNull(9, model.daikuan);
    sqLiteStatement.bindStringOrNull(10, model.testResult);
    sqLiteStatement.bindLong(11, model.isUpload ? 1L : 0L);
    sqLiteStatement.bindLong(12, model.isCheck ? 1L : 0L);
    sqLiteStatement.bindLong(13, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, HistoryTable model) {
    // Fills the single placeholder of getDeleteStatementQuery.
    sqLiteStatement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, HistoryTable model) {
    // Reads by column name, so the cursor may hold the columns in any order or only some of them;
    // the OrDefault getters fall back to a default when a column is absent or NULL.
    model.id = cursor.getLongOrDefault("id");
    model.net_type = cursor.getStringOrDefault("net_type");
    model.download = cursor.getStringOrDefault("download");
    model.upload = cursor.getStringOrDefault("upload");
    // Booleans are read by index so that a missing column (-1) or a NULL value gives false instead
    // of failing; a query that leaves out is_pass still loads, with is_pass false.
    int index_is_pass = cursor.getColumnIndex("is_pass");
    if(index_is_pass != -1 && !cursor.isNull(index_is_pass)) {
      model.is_pass = cursor.getBoolean(index_is_pass);
    } else {
      model.is_pass = false;
    }
    model.time = cursor.getStringOrDefault("time");
    model.result = cursor.getStringOrDefault("result");
    model.account = cursor.getStringOrDefault("account");
    model.daikuan = cursor.getStringOrDefault("daikuan");
    model.testResult = cursor.getStringOrDefault("testResult");
    int index_isUpload = cursor.getColumnIndex("isUpload");
    if(index_isUpload != -1 && !cursor.isNull(index_isUpload)) {
      model.isUpload = cursor.getBoolean(index_isUpload);
    } else {
      model.isUpload = false;
    }
    int index_isCheck = cursor.getColumnIndex("isCheck");
    if(index_isCheck != -1 && !cursor.isNull(index_isCheck)) {
      model.isCheck = cursor.getBoolean(index_isCheck);
    } else {
      model.isCheck = false;
    }
  }

  @Override
  public final boolean exists(HistoryTable model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as unsaved and returns false without running a query; otherwise
    // the row count for this id decides.
    return model.id > 0 && SQLite.selectCountOf()
    .from(HistoryTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(HistoryTable model) {
    // The primary-key clause is just id equal to the model's id.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery this includes id; its twelve placeholders are the ones
    // bindToStatement fills.
    return "INSERT INTO `HistoryTable`(`id`,`net_type`,`download`,`upload`,`is_pass`,`time`,`result`,`account`,`daikuan`,`testResult`,`isUpload`,`isCheck`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation a no-op, and the booleans live in INTEGER columns.
    return "CREATE TABLE IF NOT EXISTS `HistoryTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `net_type` TEXT, `download` TEXT, `upload` TEXT, `is_pass` INTEGER, `time` TEXT, `result` TEXT, `account` TEXT, `daikuan` TEXT, `testResult` TEXT, `isUpload` INTEGER, `isCheck` INTEGER)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `HistoryTable` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    // Eleven placeholders with no id, filled by bindToInsertStatement with start 0.
    return "INSERT INTO `HistoryTable`(`net_type`,`download`,`upload`,`is_pass`,`time`,`result`,`account`,`daikuan`,`testResult`,`isUpload`,`isCheck`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    // The name is returned already wrapped in backticks.
    return "`HistoryTable`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // Thirteen placeholders, the last being the WHERE id.
    return "UPDATE `HistoryTable` SET `id`=?,`net_type`=?,`download`=?,`upload`=?,`is_pass`=?,`time`=?,`result`=?,`account`=?,`daikuan`=?,`testResult`=?,`isUpload`=?,`isCheck`=? WHERE `id`=?";
  }
}
