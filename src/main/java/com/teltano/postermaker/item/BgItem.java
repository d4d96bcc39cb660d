package com.teltano.postermaker.item;

/**
 * One row of a picker: either a type code (word background, texture, border, element) or the file
 * name of a background image. Only check changes later.
 */
public class BgItem {

    public int bg_type;
    public boolean check;
    private String name;

    public BgItem(int bgType, boolean check) {
        this.bg_type = bgType;
        this.check = check;
    }

    public BgItem(String fileName, boolean check) {
        this.name = fileName;
        this.check = check;
    }

    public String getName() {
        return name;
    }
}
