/*
 * Copies a prebuilt SQLite file from the app's assets into the databases folder and opens it
 * read-write. openDataBase runs createDataBase once per helper. That step copies the asset only
 * when the version saved in preferences is below NUMDB, then records NUMDB so later opens skip the
 * copy. The path fields are static and are reassigned by each constructor.
 */
package com.teltano.postermaker.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.teltano.postermaker.storage.PreferenceHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class DBOpenHelper extends SQLiteOpenHelper {

  private static String DB_PATH;
  private static String DB_FOLDER;
  private static String DB_ASSETS_PATH;
  private static final String DB_NAME = "POSTER_MAKER_DB.db";
  /**
   * Raising this value makes the next open copy the asset again, because the stored version will
   * then be lower.
   */
  private final static int NUMDB = 3;
  private final Context context;
  private SQLiteDatabase database;
  private PreferenceHelper sPref;

  DBOpenHelper(Context context) {
    super(context, DB_NAME, null, 1);
    this.context = context;
    DB_FOLDER = context.getDatabasePath(DB_NAME).getParent() + "/";
    DB_PATH = DB_FOLDER + DB_NAME;
    DB_ASSETS_PATH = "db/" + DB_NAME;
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  SQLiteDatabase openDataBase() throws SQLException {
    if (database == null) {
      createDataBase();
      database = SQLiteDatabase.openDatabase(DB_PATH, null,
              SQLiteDatabase.OPEN_READWRITE);
    }
    return database;
  }

  @Override
  public synchronized void close() {
    if (database != null) database.close();
    super.close();
  }

  private void createDataBase() {
    sPref = new PreferenceHelper(context);
    final int pastVersion = sPref.getDbVersion();
    if (pastVersion < NUMDB) {
      try {
        copyDataBase();
      } catch (IOException ignored) {
      }
    }
    // Opening through SQLiteOpenHelper creates the file, with the empty onCreate, when no copy
    // exists yet, so the openDatabase call that follows has a file to open.
    SQLiteDatabase db = getReadableDatabase();
    db.close();
  }

  /**
   * Streams the asset 1 KB at a time. The version is saved only after the whole copy succeeds, so
   * a failed copy is tried again on the next open.
   */
  private void copyDataBase() throws IOException {
    try {
      InputStream myInput = new BufferedInputStream(context.getAssets().open(DB_ASSETS_PATH));
      //проверить, существует ли такая директория
      File destDirectory = new File(DB_FOLDER);
      if (!destDirectory.exists()) destDirectory.mkdir();
      OutputStream myOutput = new BufferedOutputStream(new FileOutputStream(DB_PATH));
      //перемещение байтов из входящего файла в исходящий
      byte[] buffer = new byte[1024];
      int length;
      while ((length = myInput.read(buffer)) > 0) myOutput.write(buffer, 0, length);

      myOutput.flush();
      myOutput.close();
      myInput.close();
      sPref.setDbVersion(NUMDB);
    } catch (IOException ignored) {
    }
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }
}
