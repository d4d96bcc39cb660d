/*
 * Pairs a theme's database id with its Theme for a list row; id and theme are fixed at
 * construction, and only check changes, through setCheck.
 */
package com.teltano.postermaker.item;

import com.teltano.postermaker.object.Theme;

/**
 * A theme row from the database; the check flag starts false.
 */
public class ThemeItem {

    private final int id;
    private final Theme theme;
    private boolean check;

    public ThemeItem(int id, Theme theme) {
        this.id = id;
        this.theme = theme;
    }

    public int getId() {
        return id;
    }

    public Theme getTheme() {
        return theme;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
