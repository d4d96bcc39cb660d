/*
 * Saved template record: id, update timestamp, title, and template content and icon stored as byte
 * arrays. The getters convert the bytes to a string and a Bitmap, and the timestamp to a formatted
 * date, through Utils on every call, with no caching.
 */
package com.teltano.postermaker.object;

import android.graphics.Bitmap;

import com.teltano.postermaker.util.Utils;

public class Template {

    private int id;
    private long date_update;
    private String title;
    private byte[] template;
    private byte[] icon;

    public Template(int id, long date_update, String title, byte[] template, byte[] icon) {
        this.id = id;
        this.date_update = date_update;
        this.title = title;
        this.template = template;
        this.icon = icon;
    }

    public String getTemplate() {
        return Utils.byteArrayToString(template);
    }

    public Bitmap getIcon() {
        return Utils.byteArrayToBitmap(icon);
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return Utils.getDateFormat(date_update);
    }

    /**
     * The title is the only field that can change after construction.
     */
    public void setTitle(String title) {
        this.title = title;
    }
}
