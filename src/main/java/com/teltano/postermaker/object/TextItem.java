package com.teltano.postermaker.object;

/**
 * Immutable pair of a text string and an integer text type code.
 */
public class TextItem {

    public final String text;
    public final int text_type;

    public TextItem(String str, int type) {
        this.text = str;
        this.text_type = type;
    }

}
