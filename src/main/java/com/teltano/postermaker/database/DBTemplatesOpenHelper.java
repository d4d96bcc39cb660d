/*
 * Creates the db_templates database at version 1 with a single table_templates table. onCreate
 * runs when SQLiteOpenHelper first creates the file, for example during DBTemplatesLib's
 * getWritableDatabase call.
 */
package com.teltano.postermaker.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTemplatesOpenHelper extends SQLiteOpenHelper {

  private SQLiteDatabase database;

  DBTemplatesOpenHelper(Context context) {
    super(context, "db_templates", null, 1);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  SQLiteDatabase openDataBase() throws SQLException {
    if (database == null) {
      database = SQLiteDatabase.openDatabase("db_templates", null,
              SQLiteDatabase.OPEN_READWRITE);
    }
    return database;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // With autoincrement, ids of removed templates are not handed out again.
    String TEMPLATES_TABLE = "create table table_templates (" +
            "id integer primary key autoincrement," +
            "date_update integer," +
            "title TEXT," +
            "template BLOB," +
            "icon BLOB" +
            ");";
    db.execSQL(TEMPLATES_TABLE);
  }

  @Override
  public synchronized void close() {
    // Closes the database opened by openDataBase, if there is one, before the helper closes its
    // own.
    if (database != null) database.close();
    super.close();
  }
}
