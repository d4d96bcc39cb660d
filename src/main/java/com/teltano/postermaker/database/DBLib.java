/*
 * Reads themes and library credits from the bundled SQLite database opened through DBOpenHelper.
 * Each query runs as a raw SQL string via getCursor. Column indexes are looked up by name, and
 * each cursor is closed before the result is returned. The constructor keeps the database open for
 * the object's lifetime, so callers release it with closeDBLib.
 */
package com.teltano.postermaker.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.postermaker.item.LibItem;
import com.teltano.postermaker.item.ThemeItem;
import com.teltano.postermaker.object.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DBLib {

  private final SQLiteDatabase db;

  public DBLib(Context context) {
    db = new DBOpenHelper(context).openDataBase();
  }

  public void closeDBLib() {
    db.close();
  }

  private Cursor getCursor(String rawQuery) {
    return db.rawQuery(rawQuery, null);
  }

  /**
   * Returns -1 for a column name the cursor does not have, as Cursor.getColumnIndex does.
   */
  private int getindex(Cursor cursor, String name) {
    return cursor.getColumnIndex(name);
  }

  /* Select themes */

  public List<ThemeItem> getThemeList() {
    // Builds one ThemeItem per row, pairing the row id with a Theme made from the twelve color
    // columns read as strings. An empty table gives an empty list.
    final List<ThemeItem> list = new ArrayList<>();
    Cursor cursor = getCursor("SELECT * FROM themes");

    // Column indexes are resolved once here rather than on every row.
    if (cursor.moveToFirst()) {
      final int id = getindex(cursor, "id");
      final int bg_color = getindex(cursor, "bg_color");
      final int border_1 = getindex(cursor, "border_1");
      final int border_2 = getindex(cursor, "border_2");
      final int text_1 = getindex(cursor, "text_1");
      final int text_2 = getindex(cursor, "text_2");
      final int text_3 = getindex(cursor, "text_3");
      final int graphic_1 = getindex(cursor, "graphic_1");
      final int graphic_2 = getindex(cursor, "graphic_2");
      final int graphic_3 = getindex(cursor, "graphic_3");
      final int text_on_graphic_1 = getindex(cursor, "text_on_graphic_1");
      final int text_on_graphic_2 = getindex(cursor, "text_on_graphic_2");
      final int text_on_graphic_3 = getindex(cursor, "text_on_graphic_3");

      do {
        final Theme theme = new Theme(cursor.getString(bg_color)
                , cursor.getString(border_1), cursor.getString(border_2)
                , cursor.getString(text_1), cursor.getString(text_2), cursor.getString(text_3)
                , cursor.getString(graphic_1), cursor.getString(graphic_2)
                , cursor.getString(graphic_3), cursor.getString(text_on_graphic_1)
                , cursor.getString(text_on_graphic_2), cursor.getString(text_on_graphic_3));
        list.add(new ThemeItem(cursor.getInt(id), theme));
      } while (cursor.moveToNext());

    }
    cursor.close();
    return list;
  }

  /**
   * An id of -1 picks a random theme. With 5 rows, nextInt(5) yields 0 to 4 and the +1 shifts this
   * to 1 to 5, so the pick assumes ids run from 1 up to the row count.
   */
  public Theme getTheme(int id) {
    if (id == -1) {
      Random random = new Random();
      id = random.nextInt(getThemeCount()) + 1;
    }
    final Cursor cursor = getCursor("SELECT * FROM themes WHERE id = '" + id + "'");
    Theme theme = null;

    // Returns null when no row has this id. If several rows matched, the loop keeps the last one.
    if (cursor.moveToFirst()) {
      do {
        theme = new Theme(cursor.getString(getindex(cursor, "bg_color"))
                , cursor.getString(getindex(cursor, "border_1"))
                , cursor.getString(getindex(cursor, "border_2"))
                , cursor.getString(getindex(cursor, "text_1"))
                , cursor.getString(getindex(cursor, "text_2"))
                , cursor.getString(getindex(cursor, "text_3"))
                , cursor.getString(getindex(cursor, "graphic_1"))
                , cursor.getString(getindex(cursor, "graphic_2"))
                , cursor.getString(getindex(cursor, "graphic_3"))
                , cursor.getString(getindex(cursor, "text_on_graphic_1"))
                , cursor.getString(getindex(cursor, "text_on_graphic_2"))
                , cursor.getString(getindex(cursor, "text_on_graphic_3")));
      } while (cursor.moveToNext());
    }
    cursor.close();
    return theme;
  }

  /**
   * Counts rows by fetching the whole table and reading the cursor's size.
   */
  private int getThemeCount() {
    Cursor cursor = getCursor("SELECT * FROM themes");
    final int cnt = cursor.getCount();
    cursor.close();
    return cnt;
  }

  /**
   * The inner join leaves out libraries with no matching license row. The license title is filled
   * in only for license id 2 and is an empty string otherwise. Rows are sorted by license id, then
   * by title.
   */
  public List<LibItem> getLibList() {
    final List<LibItem> list = new ArrayList<>();
    final Cursor cursor = getCursor("select "
            + "libs.title, libs.copyrighter, libs.year, libs.link, " +
            "CASE WHEN libs.license == 2 THEN license.title ELSE '' END AS license_title" +
            ", license.text as license_text " +
            "from libs inner join license on libs.license = license.id " +
            "order by libs.license, libs.title");
    if (cursor.moveToFirst()) {
      final int title = getindex(cursor, "title");
      final int copyrighter = getindex(cursor, "copyrighter");
      final int year = getindex(cursor, "year");
      final int link = getindex(cursor, "link");
      final int license_title = getindex(cursor, "license_title");
      final int license_text = getindex(cursor, "license_text");

      do {
        list.add(new LibItem(0, cursor.getString(title), cursor.getString(copyrighter)
                , cursor.getString(year), cursor.getString(link), cursor.getString(license_title)
                , cursor.getString(license_text)));
      } while (cursor.moveToNext());

    }
    cursor.close();
    return list;
  }
}
