package com.teltano.postermaker.item;

/**
 * Font choice row pairing a font string with a mutable check flag for selection.
 */
public class FontItem {

    public final String font;

    public boolean check;

    public FontItem(String font, boolean check) {
        this.font = font;
        this.check = check;
    }

}
