/*
 * A text element on a poster that holds its text, colours, shadow, background, border and
 * paddings, and works out its box size and rotated outline. Effective paddings come from a base
 * array scaled by padding_coof; getSize adds both paddings on each axis, the text bounds and the
 * border on both sides. When bg_type is 10, width and height both become the larger side, giving a
 * square. setCoordinates and setAngle fill the inherited vertex array, so setVertex must supply an
 * array with at least five slots before either is called.
 */
package com.teltano.postermaker.object;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;

import com.teltano.postermaker.util.Utils;

public class Word extends BaseObject {
    public int type;
    public String text;
    public String text_font;

    public int text_size;
    public int text_color;

    public Rect text_bounds;
    public int shadow_radius;
    public int shadow_x;
    public int shadow_y;
    public int shadow_color;
    public int bg_type;
    public int bg_color;
    public int border_color;
    public int border_width;
    /**
     * Effective paddings as left, top, right, bottom: indices 0 and 2 add to width, 1 and 3 to
     * height, and 0 and 1 feed the text offsets.
     */
    public int[] paddings;
    public float padding_coof;
    /**
     * Unscaled base that setPaddingCoof multiplies; it needs four entries.
     */
    private int[] paddings_def;

    public Word(int type, String text, int text_size, int text_color, String text_font, Rect text_bounds,
                int bg_type, int bg_color, int border_color, int[] paddings, float angle) {
        this.type = type;
        this.text = text;
        this.text_size = text_size;
        this.text_color = text_color;
        this.text_font = text_font;
        this.text_bounds = text_bounds;
        this.bg_type = bg_type;
        this.bg_color = bg_color;
        this.border_color = border_color;
        this.angle = angle;
        // paddings_def must be assigned before setPaddingCoof runs below, because that method reads
        // it.
        paddings_def = paddings;
        border_width = 1;
        shadow_radius = 10;
        shadow_x = 5;
        shadow_y = 5;
        shadow_color = Utils.getColorAlpha(Color.BLACK, 128);
        // With a base of {10,10,10,10} this leaves paddings at {9,12,9,12}, because 10*1.2*0.75 is
        // 9 and 10*1.2 is 12.
        setPaddingCoof(1.2f);
    }

    /**
     * These paddings are stored without scaling, and they also become the base for any later
     * setPaddingCoof call.
     */
    public void setPaddings(int[] paddings) {
        this.paddings = paddings;
        paddings_def = paddings;
    }

    public void setVertex(Point[] vertex) {
        this.vertex = vertex;
    }

    public void setTextBounds(Rect text_bounds) {
        this.text_bounds = text_bounds;
    }

    /**
     * Always builds a new array from paddings_def, so repeated calls never compound; the int cast
     * truncates, e.g. coof 2 with base 8 gives horizontal (int)(8*1.5)=12 and vertical 16.
     */
    public void setPaddingCoof(float padding_coof) {
        this.padding_coof = padding_coof;
        paddings = new int[4];
        // horizontal paddings are scaled at three quarters of the vertical ones
        paddings[0] = (int) (paddings_def[0] * (padding_coof * 0.75));
        paddings[1] = (int) (paddings_def[1] * padding_coof);
        paddings[2] = (int) (paddings_def[2] * (padding_coof * 0.75));
        paddings[3] = (int) (paddings_def[3] * padding_coof);
    }

    public void setCoordinates(int cx, int cy) {
        this.cx = cx;
        this.cy = cy;
        calcRectVertex();
    }

    public void setShadow(int radius, int x, int y, int color) {
        this.shadow_radius = radius;
        this.shadow_x = x;
        this.shadow_y = y;
        this.shadow_color = color;
    }

    public void setAngle(float angle) {
        this.angle = angle;
        calcRectVertex();
    }

    /**
     * Rotates the unrotated box corners, listed clockwise from top-left, plus the midpoint of the
     * left edge, about the centre; integer halving means an odd width of 11 spans only cx-5 to
     * cx+5.
     */
    private void calcRectVertex() {
        int half_w = getWidth() / 2;
        int half_h = getHeight() / 2;

        int left = cx - half_w;
        int top = cy - half_h;
        int right = cx + half_w;
        int bottom = cy + half_h;

        Point center = new Point(cx, cy);
        vertex[0] = Utils.rotatePoint(new Point(left, top), center, angle);
        vertex[1] = Utils.rotatePoint(new Point(right, top), center, angle);
        vertex[2] = Utils.rotatePoint(new Point(right, bottom), center, angle);
        vertex[3] = Utils.rotatePoint(new Point(left, bottom), center, angle);
        vertex[4] = Utils.rotatePoint(new Point(left, cy), center, angle);
    }

    /**
     * Left padding and border place the text inside the box, subtracting the given bounds' left
     * removes its side bearing, and half the width difference to the stored bounds centres it; for
     * bg_type 10 with size {40,60} it shifts a further 10 into the square.
     */
    public int getTextXOffSet(Rect text_bounds) {
        int[] size = getSize();
        return paddings[0]
                - text_bounds.left
                + border_width
                + (this.text_bounds.width() - text_bounds.width()) / 2
                + (bg_type == 10 ? (size[1] - size[0]) / 2 : 0);
    }

    /**
     * Since height() is bottom minus top, this equals top padding plus border minus bounds.top, so
     * the text's top edge lands just inside padding and border.
     */
    public int getTextYOffSet(Rect text_bounds) {
        return paddings[1] + text_bounds.height() -
                text_bounds.bottom
                + border_width
                ;
    }

    public int getWidth() {
        int[] size = getSize();
        return bg_type != 10 ? size[0] : (size[0] > size[1] ? size[0] : size[1]);
    }

    public int getHeight() {
        int[] size = getSize();
        return bg_type != 10 ? size[1] : (size[0] > size[1] ? size[0] : size[1]);
    }

    /**
     * With paddings {9,12,9,12}, bounds 100x30 and border 1, this returns {120,56}.
     */
    private int[] getSize() {
        return new int[]{paddings[0] + text_bounds.width() + paddings[2] + border_width * 2,
                paddings[1] + text_bounds.height() + paddings[3] + border_width * 2
        };
    }

    /**
     * Uses the unrotated box, halved the same way as calcRectVertex.
     */
    public int getLeft() {
        return cx - getWidth() / 2;
    }

    public int getTop() {
        return cy - getHeight() / 2;
    }

    /**
     * Parses saved values with Integer.parseInt and Float.parseFloat, which throw
     * NumberFormatException on non-numeric text; paddings, paddings_def, text_bounds and vertex
     * are not assigned here, and padding_coof is stored without recomputing paddings.
     */
    public Word(int type, String str_cx, String str_cy, String str_angle, String text, String text_size,
                String text_color, String bg_type, String bg_color, String border_color,
                String border_width, String shadow_radius, String shadow_x, String shadow_y,
                String shadow_color, String padding_coof, String font_name) {
        this.type = type;
        cx = Integer.parseInt(str_cx);
        cy = Integer.parseInt(str_cy);
        angle = Float.parseFloat(str_angle);
        this.text = text;
        this.text_size = Integer.parseInt(text_size);
        this.text_color = Integer.parseInt(text_color);
        this.bg_type = Integer.parseInt(bg_type);
        this.bg_color = Integer.parseInt(bg_color);
        this.border_color = Integer.parseInt(border_color);
        this.border_width = Integer.parseInt(border_width);
        this.shadow_radius = Integer.parseInt(shadow_radius);
        this.shadow_x = Integer.parseInt(shadow_x);
        this.shadow_y = Integer.parseInt(shadow_y);
        this.shadow_color = Integer.parseInt(shadow_color);
        this.padding_coof = Float.parseFloat(padding_coof);
        this.text_font = font_name;
    }
}
