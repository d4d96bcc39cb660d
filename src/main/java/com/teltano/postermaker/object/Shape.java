/*
 * Rectangular poster element whose bounds come from a type code and a size, with rotation applied
 * to its corner points. The Context constructor derives pixel width and height from a size in dp
 * but sets no center or vertices. The string constructor restores stored pixel values directly.
 * setCoordinates and setAngle both recompute the vertices, so the vertex array is filled only
 * after one of them runs.
 */
package com.teltano.postermaker.object;

import android.content.Context;
import android.graphics.Point;

import com.teltano.postermaker.util.Utils;

public class Shape extends BaseObject {

    public int width;
    public int height;
    public int bg_color;
    public int type;
    public int size;

    public Shape(Context c, int type, int size, float angle, int color) {
        this.type = type;
        this.angle = angle;
        this.bg_color = color;
        // Only width, height and size are set here; the center stays 0,0 and the vertices stay
        // unset until setCoordinates.
        setSize(c, size);
    }

    public Shape(String cx, String cy, String angle, String type, String width, String height, String size, String color) {
        this.cx = Integer.parseInt(cx);
        this.cy = Integer.parseInt(cy);
        this.angle = Float.parseFloat(angle);
        this.type = Integer.parseInt(type);
        this.width = Integer.parseInt(width);
        this.height = Integer.parseInt(height);
        this.size = Integer.parseInt(size);
        this.bg_color = Integer.parseInt(color);
    }

    public void setVertex(Point[] vertex) {
        this.vertex = vertex;
    }

    // width depends on the shape type, height is always the size
    private void setSize(Context c, int size) {
        this.size = size;
        // For example, type 3000 with size 40 gives 60 dp by 40 dp before dpToPx. The float
        // multiple is cut down to an int, so type 2000 with size 3 gives 3.75, which becomes 3 dp.
        switch (type) {
            case 3000:
                width = Utils.dpToPx(c, (int) (1.5f * size));
                height = Utils.dpToPx(c, size);
                break;
            case 2000:
                width = Utils.dpToPx(c, (int) (1.25f * size));
                height = Utils.dpToPx(c, size);
                break;
            case 8003:
            case 8004:
                width = Utils.dpToPx(c, size * 2);
                height = Utils.dpToPx(c, size);
                break;
            case 11000:
            case 11001:
                width = Utils.dpToPx(c, size * 6);
                height = Utils.dpToPx(c, size);
                break;
            case 11002:
                width = Utils.dpToPx(c, size * 8);
                height = Utils.dpToPx(c, size);
                break;
            case 8001:
                width = Utils.dpToPx(c, size * 3);
                height = Utils.dpToPx(c, size);
                break;
            case 8002:
                width = Utils.dpToPx(c, size * 5);
                height = Utils.dpToPx(c, size);
                break;
            // Any unlisted type is a square of size by size dp.
            default:
                width = Utils.dpToPx(c, size);
                height = Utils.dpToPx(c, size);
                break;
        }
    }

    public void setCoordinates(int cx, int cy) {
        this.cx = cx;
        this.cy = cy;
        setRectVertex();
    }

    public void setAngle(float angle) {
        this.angle = angle;
        setRectVertex();
    }

    private void setRectVertex() {
        // Halving uses integer division, so an odd width of 101 gives 50 on each side, and the box
        // spans 100 pixels around cx.
        int x1 = cx + width / 2;
        int x2 = cx - width / 2;
        int y1 = cy + height / 2;
        int y2 = cy - height / 2;

        Point center = new Point(cx, cy);
        // Vertices go top-left, top-right, bottom-right and bottom-left, then the middle of the
        // left edge, each rotated around the center by angle.
        vertex[0] = Utils.rotatePoint(new Point(x2, y2), center, angle);
        vertex[1] = Utils.rotatePoint(new Point(x1, y2), center, angle);
        vertex[2] = Utils.rotatePoint(new Point(x1, y1), center, angle);
        vertex[3] = Utils.rotatePoint(new Point(x2, y1), center, angle);
        vertex[4] = Utils.rotatePoint(new Point(x2, cy), center, angle);
    }

    public int getLeft() {
        // Unrotated left edge, ignoring angle.
        return cx - width / 2;
    }

    public int getTop() {
        return cy - height / 2;
    }

}
