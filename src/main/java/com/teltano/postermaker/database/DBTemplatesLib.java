/*
 * Stores user templates in the writable db_templates database, one row per template holding an
 * update time, a title, the template bytes and an icon. Template text and icon bitmaps are turned
 * into byte arrays with Utils before writing. They are read back as raw blobs inside Template
 * objects. close releases both the database and its helper.
 */
package com.teltano.postermaker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.teltano.postermaker.item.TemplateItem;
import com.teltano.postermaker.object.Template;
import com.teltano.postermaker.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DBTemplatesLib {

  private DBTemplatesOpenHelper dbHelper;
  private SQLiteDatabase db;

  public DBTemplatesLib(Context context) {
    dbHelper = new DBTemplatesOpenHelper(context);
    db = dbHelper.getWritableDatabase();
  }

  public void close() {
    db.close();
    dbHelper.close();
  }

  private Cursor getCursor(String rawQuery) {
    return db.rawQuery(rawQuery, null);
  }

  private int getindex(Cursor cursor, String name) {
    return cursor.getColumnIndex(name);
  }

  public List<TemplateItem> getTemplateItemList(int sortBy) {
    final List<TemplateItem> list = new ArrayList<>();
    // A sortBy of 1 sorts by title. Any other value lists the most recently edited templates
    // first.
    final Cursor cursor = getCursor("SELECT * FROM table_templates ORDER BY " +
        (sortBy == 1 ? "title ASC" : "date_update DESC"));

    if (cursor.moveToFirst()) {
      final int id = getindex(cursor, "id");
      final int date_update = getindex(cursor, "date_update");
      final int title = getindex(cursor, "title");
      final int template = getindex(cursor, "template");
      final int icon = getindex(cursor, "icon");

      do {
        list.add(new TemplateItem(1, new Template(
                cursor.getInt(id)
                , cursor.getLong(date_update)
                , cursor.getString(title)
                , cursor.getBlob(template), cursor.getBlob(icon))
        ));
      } while (cursor.moveToNext());
    }
    cursor.close();
    // An empty table still yields a single TemplateItem(0) entry, so callers never receive an
    // empty list. Stored rows are wrapped with 1 as the first argument.
    if (list.isEmpty()) list.add(new TemplateItem(0));
    return list;
  }

  public Template getTemplate(int id) {
    final Cursor cursor = getCursor("SELECT * FROM table_templates WHERE id = " + id);

    // A date_update of -1 marks "not found", and the method then returns null.
    long update = -1;
    String title = "";
    byte[] template = null, icon = null;

    if (cursor.moveToFirst()) {
      do {
        update = cursor.getLong(getindex(cursor, "date_update"));
        title = cursor.getString(getindex(cursor, "title"));
        template = cursor.getBlob(getindex(cursor, "template"));
        icon = cursor.getBlob(getindex(cursor, "icon"));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return update != -1 ? new Template(id, update, title, template, icon) : null;
  }

  /**
   * Returns the new row id, or the -1 that SQLiteDatabase.insert gives on failure, narrowed to
   * int.
   */
  public int addTemplate(String title, String template_string, Bitmap icon_bmp) {
    final long date_update = System.currentTimeMillis();
    final byte[] template = Utils.stringToByteArray(template_string);
    final byte[] icon = Utils.bitmapToByteArray(icon_bmp);

    final ContentValues cv = new ContentValues();
    cv.put("date_update", date_update);
    cv.put("title", title);
    cv.put("template", template);
    cv.put("icon", icon);

    return (int)db.insert("table_templates", null, cv);
  }

  /**
   * Refreshes date_update, which moves the template to the top under sort 0. The title is left as
   * is.
   */
  public void editTemplate(int id, String template_string, Bitmap icon_bmp) {
    final byte[] template = Utils.stringToByteArray(template_string);
    final byte[] icon = Utils.bitmapToByteArray(icon_bmp);

    final ContentValues cv = new ContentValues();
    cv.put("date_update", System.currentTimeMillis());
    cv.put("template", template);
    cv.put("icon", icon);
    db.update("table_templates", cv, "id="+id, null);
  }

  /**
   * Also refreshes date_update, so renaming moves the template to the top under the default sort.
   * Returns false only when update throws.
   */
  public boolean editTemplateTitle(int id, String title) {
    try {
      final ContentValues cv = new ContentValues();
      cv.put("date_update", System.currentTimeMillis());
      cv.put("title", title);
      db.update("table_templates", cv, "id="+id, null);
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }

  /**
   * Returns true even when no row has this id, because only an exception yields false.
   */
  public boolean removeTemplate(int id) {
    try {
      db.execSQL("DELETE FROM `table_templates` WHERE `id` = '" + id + "'");
      return true;
    } catch (Exception ignored) {
      return false;
    }
  }
}
