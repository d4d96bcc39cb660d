/*
 * Renders decorative poster frames and the small tinted icons that stand for them. getBorder sends
 * a border type to one drawing routine. Each routine returns a new posterW x posterH bitmap that
 * is transparent except for the frame, sized from borderSize and drawn in the accent colour. Some
 * routines also use bgColor to cover or cut parts of the frame. getBorderIcon uses the same type
 * numbers 1 to 12 to pick a matching drawable. Nothing is shared between calls, and only the
 * ragged border uses randomness.
 */
package com.teltano.postermaker.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.teltano.postermaker.R;
import com.teltano.postermaker.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PosterBorders {

    /**
     * Type 0 and any unknown value return an empty transparent bitmap. Types 7 to 10 share one
     * routine that stamps a different shape along the frame.
     */
    public static Bitmap getBorder(int posterW, int posterH, int borderSize, int accentColor, int bgColor, int borderType) {

        switch (borderType) {
            case 0: return Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
            case 1: return drawSingleRectBorder(posterW, posterH, borderSize, accentColor);
            case 2: return drawDoubleRectBorder(posterW, posterH, borderSize, accentColor, bgColor);
            case 3: return drawDoubleLineBorder(posterW, posterH, borderSize, accentColor, bgColor);
            case 4: return drawRoundCornerBorder(posterW, posterH, borderSize, accentColor, bgColor);
            case 5: return drawSingleLineBorder(posterW, posterH, borderSize, accentColor);
            case 6: return drawDashedBorder(posterW, posterH, borderSize, accentColor);
            case 7:
            case 8:
            case 9:
            case 10: return drawShapeBorder(borderType, posterW, posterH, borderSize, accentColor);
            case 11: return drawSixPointBorder(posterW, posterH, borderSize, accentColor, bgColor);
            case 12: return drawRaggedBorder(posterW, posterH, borderSize, accentColor, bgColor);
            default: return Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        }

    }

    /**
     * Returns null for type 0 and for any value outside 1 to 12, so callers must handle a missing
     * icon.
     */
    public static Bitmap getBorderIcon(Context context, int type, int iconColor) {
        switch (type) {
            case 0: return null;
            case 1: return drawBorderFromRes(context, iconColor, R.drawable.border_single_rect);
            case 2: return drawBorderFromRes(context, iconColor, R.drawable.border_double_rect);
            case 3: return drawBorderFromRes(context, iconColor, R.drawable.border_double_line);
            case 4: return drawBorderFromRes(context, iconColor, R.drawable.border_round_corner);
            case 5: return drawBorderFromRes(context, iconColor, R.drawable.border_single_line);
            case 6: return drawBorderFromRes(context, iconColor, R.drawable.border_dashed);
            case 7: return drawBorderFromRes(context, iconColor, R.drawable.border_dotted);
            case 8: return drawBorderFromRes(context, iconColor, R.drawable.border_circles);
            case 9: return drawBorderFromRes(context, iconColor, R.drawable.border_arrows);
            case 10: return drawBorderFromRes(context, iconColor, R.drawable.border_triangles);
            case 11: return drawBorderFromRes(context, iconColor, R.drawable.border_six_point);
            case 12: return drawBorderFromRes(context, iconColor, R.drawable.border_ragged);
            default: return null;
        }
    }

    /**
     * The icon is a square 32 dp on a side, converted to pixels. The SRC_IN filter keeps each
     * source pixel's alpha but replaces its colour with iconColor, so the drawable becomes a
     * one-colour silhouette. Mapping the full source rectangle onto the square stretches any
     * resource that is not square.
     */
    private static Bitmap drawBorderFromRes(Context context, int iconColor, int resourceId) {
        int iconSize = Utils.dpToPx(context, 32f);
        Bitmap iconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN));
        Drawable drawable = ContextCompat.getDrawable(context, resourceId);
        Bitmap resourceBitmap = Utils.drawableToBitmap(drawable);
        canvas.drawBitmap(resourceBitmap, new Rect(0, 0, resourceBitmap.getWidth(), resourceBitmap.getHeight()),
                new RectF(0, 0, iconSize, iconSize), paint);
        return iconBitmap;
    }

    /**
     * Fills the whole bitmap with the accent colour, then uses CLEAR to erase everything inside
     * the borderSize inset. For a 600x900 poster with borderSize 40, the hole spans x 40 to 560
     * and y 40 to 860.
     */
    private static Bitmap drawSingleRectBorder(int posterW, int posterH, int borderSize, int borderColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        canvas.drawColor(borderColor);
        Paint transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentPaint.setFilterBitmap(true);
        transparentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(borderSize, borderSize, posterW - borderSize, posterH - borderSize, transparentPaint);
        return border;
    }

    /**
     * Draws three layers: bgColor over everything, accent from 0.66 of borderSize inward, then a
     * CLEAR cut from borderSize inward. With borderSize 50, the outer 33 pixels are bgColor,
     * pixels 33 to 49 are accent, and the centre is transparent.
     */
    private static Bitmap drawDoubleRectBorder(int posterW, int posterH, int borderSize, int borderColor, int bgColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        canvas.drawColor(bgColor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.FILL);
        int doubleOffset = (int) (borderSize * .66f);
        canvas.drawRect(doubleOffset, doubleOffset, posterW - doubleOffset, posterH - doubleOffset, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(borderSize, borderSize, posterW - borderSize, posterH - borderSize, paint);
        return border;
    }

    private static Bitmap drawSingleLineBorder(int posterW, int posterH, int borderSize, int borderColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        // The stroke is centred on a rectangle inset by half of borderSize and is one eighth of
        // borderSize wide. With borderSize 40 it covers roughly 17.5 to 22.5 pixels from each
        // edge.
        int borderOffset = borderSize / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize / 8f);
        canvas.drawRect(borderOffset, borderOffset, posterW - borderOffset, posterH - borderOffset, paint);
        return border;
    }

    private static Bitmap drawDoubleLineBorder(int posterW, int posterH, int borderSize, int borderColor, int bgColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        int doubleOffset = borderSize;
        int borderOffset = borderSize / 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize / 8f);
        // The accent rectangle is inset borderSize/2 horizontally and borderSize vertically, and
        // the bgColor one is inset the other way round. The two outlines therefore cross near each
        // corner, and the bgColor one, drawn second, covers the accent line at the crossings.
        canvas.drawRect(borderOffset, doubleOffset, posterW - borderOffset, posterH - doubleOffset, paint);
        paint.setColor(bgColor);
        canvas.drawRect(doubleOffset, borderOffset, posterW - doubleOffset, posterH - borderOffset, paint);
        return border;
    }

    private static Bitmap drawRoundCornerBorder(int posterW, int posterH, int borderSize, int borderColor, int bgColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        int rectOffset = borderSize;
        int borderOffset = borderSize / 2;
        int circleSize = borderSize * 2;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize / 8f);
        canvas.drawRect(rectOffset, rectOffset, posterW - rectOffset, posterH - rectOffset, paint);
        paint.setColor(bgColor);
        // The bgColor outline is made of four straight sides at half the inset. Each side stops 2
        // x borderSize short of the corners, and quarter arcs join the sides.
        canvas.drawLine(circleSize, borderOffset, posterW - circleSize, borderOffset, paint);
        canvas.drawLine(posterW - borderOffset, circleSize, posterW - borderOffset, posterH - circleSize, paint);
        canvas.drawLine(circleSize, posterH - borderOffset, posterW - circleSize, posterH - borderOffset, paint);
        canvas.drawLine(borderOffset, circleSize, borderOffset, posterH - circleSize, paint);
        // Each arc's oval is centred half a borderSize in from the corner, with radius 1.5 x
        // borderSize, so its ends meet the straight sides and it curves inward, away from the
        // corner. With borderSize 40, the top-left arc runs from (80, 20) to (20, 80) around
        // centre (20, 20).
        canvas.drawArc(new RectF(-rectOffset, -rectOffset, circleSize, circleSize), 0, 90, false, paint);
        canvas.drawArc(new RectF(posterW - circleSize, -rectOffset, posterW + rectOffset, circleSize), 90, 90, false, paint);
        canvas.drawArc(new RectF(posterW - circleSize, posterH - circleSize, posterW + rectOffset, posterH + rectOffset), 180, 90, false, paint);
        canvas.drawArc(new RectF(-rectOffset, posterH - circleSize, circleSize, posterH + rectOffset), 270, 90, false, paint);
        return border;
    }

    private static Bitmap drawSixPointBorder(int posterW, int posterH, int borderSize, int borderColor, int bgColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        int pointOffset = (int) (borderSize * .8f);
        int largeRad = (int) (borderSize * .5f);
        int smallRad = (int) (borderSize * .35f);
        int[][] pointPos = new int[6][];
        pointPos[0] = new int[]{pointOffset, pointOffset};
        pointPos[1] = new int[]{pointOffset, posterH / 2};
        pointPos[2] = new int[]{pointOffset, posterH - pointOffset};
        pointPos[3] = new int[]{posterW - pointOffset, pointOffset};
        pointPos[4] = new int[]{posterW - pointOffset, posterH / 2};
        pointPos[5] = new int[]{posterW - pointOffset, posterH - pointOffset};
        // Places three markers down each side edge. Each marker is an accent disc of radius 0.5 x
        // borderSize covered by a bgColor disc of radius 0.35 x borderSize, both centred 0.8 x
        // borderSize in from the edges. With borderSize 40, the ring is 6 pixels wide.
        for (int[] pos : pointPos) {
            paint.setColor(borderColor);
            canvas.drawCircle(pos[0], pos[1], largeRad, paint);
            paint.setColor(bgColor);
            canvas.drawCircle(pos[0], pos[1], smallRad, paint);
        }
        return border;
    }

    private static Bitmap drawShapeBorder(int shapeType, int posterW, int posterH, int borderSize, int shapeColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        int borderOffset = borderSize / 2;
        int shapeSize = borderSize / 4;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(shapeColor);
        Path pathRect = new Path();
        // Stamps the shape every borderSize pixels along this clockwise rectangle. Each copy is
        // rotated to follow the direction of travel and filled, because the paint keeps its
        // default FILL style.
        pathRect.addRect(borderOffset, borderOffset, posterW - borderOffset, posterH - borderOffset, Path.Direction.CW);
        // Shape stamped repeatedly along the rectangle path
        Path pathShape = new Path();
        switch (shapeType) {
            case 7:
                pathShape.addRect(-shapeSize, -shapeSize, shapeSize, shapeSize, Path.Direction.CW);
                break;
            case 8:
                pathShape.addCircle(0, 0, shapeSize, Path.Direction.CW);
                break;
            // With no moveTo, the contour starts at the origin. The shape has four points, (0,0),
            // (-s,-s), (s,0) and (-s,s), forming a notched arrowhead whose tip points along the
            // path.
            case 9:
                pathShape.lineTo(-shapeSize, -shapeSize);
                pathShape.lineTo(shapeSize, 0);
                pathShape.lineTo(-shapeSize, shapeSize);
                pathShape.close();
                break;
            // The apex lies on the negative local y side. With a clockwise path and ROTATE, that
            // side faces away from the poster centre on every edge.
            case 10:
                pathShape.moveTo(0, -shapeSize);
                pathShape.lineTo(shapeSize, shapeSize);
                pathShape.lineTo(-shapeSize, shapeSize);
                pathShape.close();
                break;
        }
        paint.setPathEffect(new PathDashPathEffect(pathShape, borderSize, 0, PathDashPathEffect.Style.ROTATE));
        canvas.drawPath(pathRect, paint);
        return border;
    }

    private static Bitmap drawDashedBorder(int posterW, int posterH, int borderSize, int borderColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize / 8f);
        int borderOffset = borderSize / 2;
        // The dash pattern is on for borderSize/2 and off for borderSize. With borderSize 40, that
        // gives 20 pixel dashes and 40 pixel gaps.
        paint.setPathEffect(new DashPathEffect(new float[]{borderOffset, borderSize}, 0));
        canvas.drawRect(borderOffset, borderOffset, posterW - borderOffset, posterH - borderOffset, paint);
        return border;
    }

    /**
     * Fills the band between the poster edge and a jagged inner outline with bgColor, then strokes
     * that outline in the accent colour. A new Random on each call makes each result different.
     */
    private static Bitmap drawRaggedBorder(int posterW, int posterH, int borderSize, int borderColor, int bgColor) {
        Bitmap border = Bitmap.createBitmap(posterW, posterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(border);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        Random random = new Random();
        // step comes from the height but is used on both axes; with posterH 900 it is 15. posterH
        // must be at least 60, or step is 0 and the walk loops never end.
        int step = posterH / 60;
        // offset2 must be at least 1, which needs a borderSize of at least 2, because
        // Random.nextInt rejects a bound of 0.
        int offset1 = (int) (borderSize * .3f);
        int offset2 = (int) (borderSize * .7f);
        Path pathBG = new Path();
        // The outer rectangle runs clockwise, and the jagged loop runs the opposite way. Under the
        // default winding fill, the enclosed middle cancels to zero and stays transparent.
        pathBG.moveTo(0, 0);
        pathBG.lineTo(posterW, 0);
        pathBG.lineTo(posterW, posterH);
        pathBG.lineTo(0, posterH);
        pathBG.lineTo(0, 0);
        pathBG.lineTo(offset2, offset2);
        // Randomly jittered points walking around the inner edge: left, bottom, right, top
        List<Point> pointList = new ArrayList<>();
        int xPos = offset2;
        int yPos = offset2;
        // Each loop resumes where the previous one stopped, so a side's last point can overshoot
        // by up to one step. The overshoot becomes the start of the next side.
        while (yPos < posterH - offset2) {
            yPos += step;
            // Each point sits offset1 plus up to offset2 - 1 pixels in from its edge. With
            // borderSize 40, that is 12 to 39 pixels.
            pointList.add(new Point(offset1 + random.nextInt(offset2), yPos));
        }
        while (xPos < posterW - offset2) {
            xPos += step;
            pointList.add(new Point(xPos, posterH - offset1 - random.nextInt(offset2)));
        }
        while (yPos > offset2) {
            yPos -= step;
            pointList.add(new Point(posterW - offset1 - random.nextInt(offset2), yPos));
        }
        while (xPos > offset2) {
            xPos -= step;
            pointList.add(new Point(xPos, offset1 + random.nextInt(offset2)));
        }
        pointList.add(new Point(offset2, offset2));
        for (Point point : pointList) {
            pathBG.lineTo(point.x, point.y);
        }
        canvas.drawPath(pathBG, paint);
        paint.setColor(borderColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(borderSize / 10f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // drawLines reads four floats per segment. Each point joins the next, and the last point
        // joins back to the first, so the outline is closed.
        float[] lines = new float[pointList.size() * 4];
        for (int i = 0; i < pointList.size(); i++) {
            lines[i * 4] = pointList.get(i).x;
            lines[i * 4 + 1] = pointList.get(i).y;
            if (i < pointList.size() - 1) {
                lines[i * 4 + 2] = pointList.get(i + 1).x;
                lines[i * 4 + 3] = pointList.get(i + 1).y;
            } else {
                lines[i * 4 + 2] = lines[0];
                lines[i * 4 + 3] = lines[1];
            }
        }
        canvas.drawLines(lines, paint);
        return border;
    }

}
