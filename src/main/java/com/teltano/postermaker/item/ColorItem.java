package com.teltano.postermaker.item;

/**
 * Color choice row: a color string plus a mutable check flag for selection.
 */
public class ColorItem {

    public final String color;
    public boolean check;

    public ColorItem(String color, boolean check) {
        this.color = color;
        this.check = check;
    }

}
