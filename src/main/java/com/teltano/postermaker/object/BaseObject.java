/*
 * Common poster element state: center, rotation angle and five vertex points, all null until set.
 */
package com.teltano.postermaker.object;

import android.graphics.Point;

public class BaseObject {

    public int cx;
    public int cy;
    public float angle;
    public Point[] vertex = new Point[5];

}
