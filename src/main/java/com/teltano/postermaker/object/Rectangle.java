package com.teltano.postermaker.object;

import android.graphics.Point;

/**
 * Four corners of a possibly rotated box, in vertex order: top-left, top-right, bottom-right,
 * bottom-left.
 */
public class Rectangle {

    public final Point a;
    public final Point b;
    public final Point c;
    public final Point d;

    public Rectangle(Point a, Point b, Point c, Point d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

}
