/*
 * Static helpers shared across the app: dp and pixel sizes, paddings for word backgrounds, point
 * rotation and hit tests for rotated boxes, colour blends, bitmap conversion and cropping, paths
 * under external storage, and a poster's round trip through XML text. writeXml and parseXml form a
 * pair. They must agree on attribute names, on the comma and space formats of bounds, paddings and
 * vertex, and on the five-point vertex count; otherwise parseXml returns null for the saved text.
 * No state is held, and the private constructor keeps the class from being instantiated.
 */
package com.teltano.postermaker.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.util.Xml;

import com.teltano.postermaker.database.DBLib;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Rectangle;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.object.Theme;
import com.teltano.postermaker.object.Word;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Utils {

    private Utils() {
    }

    /* sizes */

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5, which becomes 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getToolBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // The theme's actionBarSize is converted to pixels for the current display; 0 comes back
        // when the theme does not resolve it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Size in dp for a top or bottom ornament: about half the poster width wide (Shape.setSize
     * makes the width size times the type's factor), and at most a tenth of the width high.
     */
    public static int getElementSize(Context context, int type, int posterWidthPx) {
        // Example: a 1080 px poster at density 3 is 360 dp wide. Type 11002 (factor 8) gives
        // min(360*0.5/8 = 22.5, 36), cast to 22. Type 2000 (factor 1.25) gives min(144, 36) = 36,
        // so wide factors decide and the rest hit the tenth-of-width cap.
        float widthDp = posterWidthPx / context.getResources().getDisplayMetrics().density;
        float factor;
        switch (type) {
            case 2000:
                factor = 1.25f;
                break;
            case 3000:
                factor = 1.5f;
                break;
            case 8003:
            case 8004:
                factor = 2;
                break;
            case 8001:
                factor = 3;
                break;
            case 8002:
                factor = 5;
                break;
            case 11000:
            case 11001:
                factor = 6;
                break;
            case 11002:
                factor = 8;
                break;
            default:
                factor = 1;
                break;
        }
        // The cast truncates toward zero.
        return (int) Math.min(widthDp * 0.5f / factor, widthDp / 10);
    }

    /**
     * Paddings {left, top, right, bottom} for a word background, from the text width and height.
     * Ribbons need wide sides for their ends; 6 and 7 need the bottom (top) padding larger than
     * the other vertical one for the folds; the circle (10) pads only vertically, so the box is at
     * least as high as wide and the square around it holds the text.
     */
    public static int[] getPaddings(int bgType, int width, int height) {
        // v is a quarter of the text height and side is 1.25 heights, both in integer division.
        // Example: height 40 gives v 10 and side 50, so case 0 pads 5 on each side and case 6
        // gives {50, 10, 50, 30}.
        int v = height / 4;
        int side = height + v;
        switch (bgType) {
            case 0:
                return new int[]{v / 2, v / 2, v / 2, v / 2};
            case 1:
            case 2:
                return new int[]{height / 2, v, height / 2, v};
            case 3:
                return new int[]{height, v, height, v};
            case 4:
            case 5:
                return new int[]{side, v, side, v};
            case 6:
                return new int[]{side, v, side, v + height / 2};
            case 7:
                return new int[]{side, v + height / 2, side, v};
            case 8:
            case 9:
                return new int[]{side, height / 2, side, height / 2};
            case 10:
                // Example: text 100 by 40 gives p = 50, so the box is 100 wide and 140 high, tall
                // enough for the circle's square.
                int p = Math.max(width, height) / 2;
                return new int[]{0, p, 0, p};
            default:
                return new int[]{v, v, v, v};
        }
    }

    /* geometry */

    /**
     * Rotates p about center by angle degrees, clockwise on screen, as Matrix.postRotate does.
     */
    public static Point rotatePoint(Point p, Point center, float angle) {
        // In screen coordinates y grows downwards, so the usual rotation formula turns clockwise
        // on screen. Example: p (10,0) about (0,0) by 90 gives dx 10, dy 0, so x = round(10*cos
        // 90) = 0 and y = 10, the point below the centre.
        double rad = Math.toRadians(angle);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        int dx = p.x - center.x;
        int dy = p.y - center.y;
        return new Point((int) Math.round(center.x + dx * cos - dy * sin),
                (int) Math.round(center.y + dx * sin + dy * cos));
    }

    /**
     * Direction of center->p1 minus direction of center->p2, in degrees, within (-180, 180].
     */
    public static float angleBetween2Lines(Point center, Point p1, Point p2) {
        // atan2 takes y first. Example: centre (0,0), p1 (0,10) at 90° and p2 (10,0) at 0° give
        // 90. If p1 is at 170° and p2 at -170°, the raw 340 is wrapped to -20.
        double angle1 = Math.atan2(p1.y - center.y, p1.x - center.x);
        double angle2 = Math.atan2(p2.y - center.y, p2.x - center.x);
        float angle = (float) Math.toDegrees(angle1 - angle2);
        if (angle > 180) angle -= 360;
        else if (angle <= -180) angle += 360;
        return angle;
    }

    // the point lies on the same side of all four edges
    public static boolean pointInRectangle(Point p, Rectangle r) {
        // Each edge's cross product tells which side of the edge p lies on. Inside, every non-zero
        // sign matches, whichever way the corners wind. Zeros are ignored, so a point on an edge
        // counts as inside. A box whose four products are all zero leaves both flags false and
        // gives false.
        Point[] v = {r.a, r.b, r.c, r.d};
        boolean left = false;
        boolean right = false;
        for (int i = 0; i < 4; i++) {
            Point s = v[i];
            Point e = v[(i + 1) % 4];
            // Widened to long so the product of two coordinate differences cannot overflow int.
            long cross = (long) (e.x - s.x) * (p.y - s.y) - (long) (e.y - s.y) * (p.x - s.x);
            if (cross > 0) left = true;
            else if (cross < 0) right = true;
        }
        return left != right;
    }

    /* colors */

    // blends towards white by f, alpha kept
    public static int getColorLighter(int color, float f) {
        // Example: red 100 with f 0.5 becomes 100 + 155*0.5 = 177.5, truncated to 177; f 0 keeps
        // the colour and f 1 gives white.
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(Color.alpha(color),
                (int) (r + (255 - r) * f),
                (int) (g + (255 - g) * f),
                (int) (b + (255 - b) * f));
    }

    // scales RGB by f, alpha kept
    public static int getColorDarker(int color, float f) {
        // Example: 200 with f 0.5 becomes 100; f 1 keeps the colour and f 0 gives black.
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * f),
                (int) (Color.green(color) * f),
                (int) (Color.blue(color) * f));
    }

    public static int getColorAlpha(int color, int alpha) {
        // Keeps the RGB channels and replaces only alpha.
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /* bitmaps */

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // When the drawable already wraps a bitmap, that same bitmap instance is returned, not a
        // drawn copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the size is raised to 1 because
        // createBitmap rejects sizes under 1.
        int w = Math.max(drawable.getIntrinsicWidth(), 1);
        int h = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Crops the centre of bmp to the w:h proportion, then scales it to w x h. filter is passed to
     * Bitmap.createScaledBitmap.
     */
    public static Bitmap getBitmapProportionalResize(Bitmap bmp, int w, int h, boolean filter) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        int cropW = bw;
        int cropH = bh;
        // Aspect ratios are compared by cross-multiplying in long, avoiding division and overflow.
        // Example: a 400x300 source for 100x100 has 40000 > 30000. That crops the width to 300 at
        // x offset 50, and the 300x300 result is scaled to 100x100. w and h must be positive, as
        // they are divisors here.
        if ((long) bw * h > (long) bh * w) {
            cropW = Math.max(1, (int) ((long) bh * w / h));
        } else {
            cropH = Math.max(1, (int) ((long) bw * h / w));
        }
        Bitmap crop = Bitmap.createBitmap(bmp, (bw - cropW) / 2, (bh - cropH) / 2, cropW, cropH);
        return Bitmap.createScaledBitmap(crop, w, h, filter);
    }

    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        // BitmapFactory returns null when the bytes do not decode as an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static byte[] stringToByteArray(String str) {
        // UTF-8 is fixed on both sides, so the round trip does not depend on the device's default
        // charset.
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String byteArrayToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /* files */

    // saved posters
    public static String getSavedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/Posters").getPath();
    }

    public static String getSavedFullPath(String fileName) {
        // The file name is joined under the saved-posters folder with the platform separator.
        return new File(getSavedDir(), fileName).getPath();
    }

    // background images picked by the user
    public static String getPosterBgDir() {
        return new File(Environment.getExternalStorageDirectory(), "Posters/.backgrounds").getPath();
    }

    public static String getPosterBgFullPath(String fileName) {
        return new File(getPosterBgDir(), fileName).getPath();
    }

    // the image handed to other apps when sharing
    public static String getSharedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Posters/.shared").getPath();
    }

    public static boolean checkFile(String path) {
        return new File(path).exists();
    }

    public static boolean deleteFileFromPath(String path) {
        // Returns false when the file is missing or cannot be deleted.
        return new File(path).delete();
    }

    /**
     * File path of a picked image: the path of a file Uri, the MediaStore DATA column of a content
     * Uri, or else a copy of the content in the cache dir.
     */
    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // A null projection asks for every column; DATA can be absent (index -1) or hold null, and
        // in both cases the code falls through to copying. The cursor is closed whether or not a
        // path was found.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index != -1 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        if (path != null) {
            return path;
        }
        // The copy always goes to the same cache file name, so each copy replaces the previous
        // one, and a returned path holds only until the next copy.
        File file = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        }
        return file.getPath();
    }

    // newest first
    public static List<File> sortByDate(List<File> files) {
        // Sorts the given list in place and returns that same list; Long.compare avoids the
        // overflow that subtracting timestamps could cause.
        Collections.sort(files, (f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));
        return files;
    }

    public static String getFileSizeLabel(File file) {
        // Example: 1023 bytes gives "1023 B" and 1536 bytes gives "1.5 KB". The default locale may
        // print a comma as the decimal separator.
        long size = file.length();
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1f MB", size / (1024f * 1024f));
    }

    /* dates */

    public static String getTimeFromFormat(long millis, String pattern) {
        // Locale.US keeps digits and month names the same whatever the device language.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String getDateFormat(long millis) {
        // Medium date with short time, in the device's default locale.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    /* themes */

    // -1 picks a random theme
    public static Theme getTheme(Context context, int themeId) {
        // A DBLib is opened for this one lookup and closed before returning.
        DBLib dbLib = new DBLib(context);
        Theme theme = dbLib.getTheme(themeId);
        dbLib.closeDBLib();
        return theme;
    }

    /* poster xml */

    /**
     * The poster as text, for templates and the unsaved copy. Elements keep their list order
     * (the layer order); a word's text is the element's content, so line breaks survive.
     * Equal posters give equal strings, which isSaved relies on. No poster yet gives empty text.
     */
    public static String writeXml(Poster poster) {
        if (poster == null)
            return "";
        // The serializer methods declare IOException; it is rethrown unchecked so callers need no
        // try block.
        try {
            StringWriter writer = new StringWriter();
            XmlSerializer xml = Xml.newSerializer();
            xml.setOutput(writer);
            // Writes an XML declaration with UTF-8 encoding and standalone set to yes.
            xml.startDocument("UTF-8", true);

            xml.startTag(null, "poster");
            // Numbers are written as decimal text, and parseXml hands them back as strings to the
            // Poster constructor in the same order.
            xml.attribute(null, "width", String.valueOf(poster.getWidth()));
            xml.attribute(null, "height", String.valueOf(poster.getHeight()));
            xml.attribute(null, "color", String.valueOf(poster.getBGColor()));
            xml.attribute(null, "bg_name", poster.getBgName());
            xml.attribute(null, "texture_type", String.valueOf(poster.getTextureType()));
            xml.attribute(null, "texture_alpha", String.valueOf(poster.getTextureAlpha()));
            xml.attribute(null, "border_type", String.valueOf(poster.getBorderType()));
            xml.attribute(null, "border_width", String.valueOf(poster.getBorderWidth()));
            xml.attribute(null, "border_color_1", String.valueOf(poster.getBorderColor1()));
            xml.attribute(null, "border_color_2", String.valueOf(poster.getBorderColor2()));

            // Only Word and Shape elements are written; an element of any other class is left out
            // of the text.
            for (BaseObject element : poster.getElements()) {
                if (element instanceof Word) {
                    Word word = (Word) element;
                    xml.startTag(null, "word");
                    // parseXml reads the word type with Integer.parseInt, so it must be
                    // whole-number text.
                    xml.attribute(null, "type", String.valueOf(word.type));
                    xml.attribute(null, "cx", String.valueOf(word.cx));
                    xml.attribute(null, "cy", String.valueOf(word.cy));
                    xml.attribute(null, "angle", String.valueOf(word.angle));
                    xml.attribute(null, "text_size", String.valueOf(word.text_size));
                    xml.attribute(null, "text_color", String.valueOf(word.text_color));
                    xml.attribute(null, "bg_type", String.valueOf(word.bg_type));
                    xml.attribute(null, "bg_color", String.valueOf(word.bg_color));
                    xml.attribute(null, "border_color", String.valueOf(word.border_color));
                    xml.attribute(null, "border_width", String.valueOf(word.border_width));
                    xml.attribute(null, "shadow_radius", String.valueOf(word.shadow_radius));
                    xml.attribute(null, "shadow_x", String.valueOf(word.shadow_x));
                    xml.attribute(null, "shadow_y", String.valueOf(word.shadow_y));
                    xml.attribute(null, "shadow_color", String.valueOf(word.shadow_color));
                    xml.attribute(null, "padding_coof", String.valueOf(word.padding_coof));
                    xml.attribute(null, "font_name", word.text_font);
                    Rect b = word.text_bounds;
                    // Written as "left,top,right,bottom" and read back with stringToInts(..., 4).
                    xml.attribute(null, "text_bounds", b.left + "," + b.top + "," + b.right + "," + b.bottom);
                    int[] p = word.paddings;
                    xml.attribute(null, "paddings", p[0] + "," + p[1] + "," + p[2] + "," + p[3]);
                    // The vertex array must hold exactly five points, or stringToPoints rejects it
                    // on reading.
                    xml.attribute(null, "vertex", pointsToString(word.vertex));
                    // The serializer escapes the text, so characters such as < and & survive.
                    xml.text(word.text);
                    xml.endTag(null, "word");
                } else if (element instanceof Shape) {
                    Shape shape = (Shape) element;
                    xml.startTag(null, "shape");
                    xml.attribute(null, "cx", String.valueOf(shape.cx));
                    xml.attribute(null, "cy", String.valueOf(shape.cy));
                    xml.attribute(null, "angle", String.valueOf(shape.angle));
                    xml.attribute(null, "type", String.valueOf(shape.type));
                    xml.attribute(null, "width", String.valueOf(shape.width));
                    xml.attribute(null, "height", String.valueOf(shape.height));
                    xml.attribute(null, "size", String.valueOf(shape.size));
                    xml.attribute(null, "color", String.valueOf(shape.bg_color));
                    xml.attribute(null, "vertex", pointsToString(shape.vertex));
                    xml.endTag(null, "shape");
                }
            }

            xml.endTag(null, "poster");
            xml.endDocument();
            return writer.toString();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rebuilds a poster written by writeXml, or returns null when the text cannot be read.
     */
    public static Poster parseXml(String str) {
        // Any failure gives null: a bad number, or a missing attribute whose null reaches split. A
        // word or shape that appears before the poster tag fails too, because poster is still
        // null.
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(str));
            Poster poster = null;
            int event = parser.getEventType();
            // Walks every parser event; only start tags are acted on.
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    Map<String, String> a = getAttributes(parser);
                    switch (parser.getName()) {
                        case "poster":
                            poster = new Poster(a.get("width"), a.get("height"), a.get("color"),
                                    a.get("bg_name"), a.get("texture_type"), a.get("texture_alpha"),
                                    a.get("border_type"), a.get("border_width"),
                                    a.get("border_color_1"), a.get("border_color_2"));
                            break;
                        case "word":
                            // nextText moves to the end tag, so the attributes are read first
                            String text = parser.nextText();
                            // Only the type is parsed here; the other values go to the Word
                            // constructor as strings.
                            Word word = new Word(Integer.parseInt(a.get("type")), a.get("cx"), a.get("cy"),
                                    a.get("angle"), text, a.get("text_size"), a.get("text_color"),
                                    a.get("bg_type"), a.get("bg_color"), a.get("border_color"),
                                    a.get("border_width"), a.get("shadow_radius"), a.get("shadow_x"),
                                    a.get("shadow_y"), a.get("shadow_color"), a.get("padding_coof"),
                                    a.get("font_name"));
                            int[] b = stringToInts(a.get("text_bounds"), 4);
                            word.setTextBounds(new Rect(b[0], b[1], b[2], b[3]));
                            word.setPaddings(stringToInts(a.get("paddings"), 4));
                            word.setVertex(stringToPoints(a.get("vertex")));
                            poster.addElement(word);
                            break;
                        case "shape":
                            Shape shape = new Shape(a.get("cx"), a.get("cy"), a.get("angle"), a.get("type"),
                                    a.get("width"), a.get("height"), a.get("size"), a.get("color"));
                            shape.setVertex(stringToPoints(a.get("vertex")));
                            poster.addElement(shape);
                            break;
                    }
                }
                // After nextText the parser sits on the word's end tag, so next moves past it.
                event = parser.next();
            }
            return poster;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, String> getAttributes(XmlPullParser parser) {
        // Attributes are keyed by name; a repeated name keeps its last value.
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            map.put(parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        return map;
    }

    // "x,y x,y ..." for the five vertex points
    private static String pointsToString(Point[] points) {
        // Example: points (1,2) and (3,4) give "1,2 3,4".
        StringBuilder builder = new StringBuilder();
        for (Point point : points) {
            if (builder.length() > 0) builder.append(' ');
            builder.append(point.x).append(',').append(point.y);
        }
        return builder.toString();
    }

    private static Point[] stringToPoints(String str) {
        // Exactly five space-separated parts are required, or NumberFormatException is thrown,
        // which parseXml turns into null. An empty string splits to one part and so fails.
        String[] parts = str.split(" ");
        if (parts.length != 5) {
            throw new NumberFormatException(str);
        }
        Point[] points = new Point[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int[] xy = stringToInts(parts[i], 2);
            points[i] = new Point(xy[0], xy[1]);
        }
        return points;
    }

    private static int[] stringToInts(String str, int count) {
        // split drops trailing empty parts, so "1,2,3," yields three parts and fails the count
        // check for 4. An inner empty part, as in "1,,2,3", fails in parseInt.
        String[] parts = str.split(",");
        if (parts.length != count) {
            throw new NumberFormatException(str);
        }
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = Integer.parseInt(parts[i]);
        }
        return values;
    }
}
