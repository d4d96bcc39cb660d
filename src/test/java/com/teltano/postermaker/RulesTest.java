/*
 * Robolectric tests for the rules the poster code rests on. They check ImageCreator's template XML
 * through Utils.parseXml and writeXml, and a rotated Shape's vertices against Matrix and
 * Utils.pointInRectangle. They also cover Utils' colour helpers, the draw classes for each code in
 * the Constants lists, MyToggleButton, and Utils' path and date-sort helpers. Each test builds its
 * own inputs and shares only the application context. drawn() and fields() turn bitmaps and
 * elements into values that can be compared, and toward() makes points at a set distance from a
 * corner or edge.
 */
package com.teltano.postermaker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;

import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.draw.ElementBG;
import com.teltano.postermaker.draw.PosterBackground;
import com.teltano.postermaker.draw.PosterBorders;
import com.teltano.postermaker.draw.WordBackground;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Rectangle;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;
import com.teltano.postermaker.view.ImageCreator;
import com.teltano.postermaker.view.toggle.MyToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules that the poster jobs rest on: the poster's text form, the geometry of rotated
 * elements, the colour shades, the draw classes for every listed code, and the file helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Application context for building Shapes and for the draw calls that take one.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Templates and the unsaved copy: a generated poster read back from writeXml is the same poster and text. */
    @Test
    public void generatedPosterSurvivesXml() throws Exception {
        // The text holds &, < and >, characters that XML must escape and restore.
        TestSupport.prefs().edit()
                .putString("poster_text", "Summer sale & <fun> today")
                .putString("poster_sign", "The Shop").commit();
        DrawActivity activity = TestSupport.openEditor(new Intent(context, DrawActivity.class));
        ImageCreator creator = TestSupport.creator(activity);
        List<BaseObject> elements = creator.getElements();
        // The generated poster begins with a Shape, then a Word. Element 1 is selected, and its
        // text (with a line break), shadow offset and border colour are edited so that these
        // values go through the XML.
        assertTrue(elements.get(0) instanceof Shape && elements.get(1) instanceof Word);
        creator.setCheckElement(1);
        creator.changeWordText("two\nlines");
        creator.changeWordShadowY(3);
        creator.changeWordBorderColor(0xFF123456);

        String xml = creator.getTemplate();
        Poster poster = Utils.parseXml(xml);
        // Writing the parsed poster must give the same string back, and each element's public
        // fields must match element by element.
        assertEquals(xml, Utils.writeXml(poster));
        assertEquals(elements.size(), poster.getElementCount());
        for (int i = 0; i < elements.size(); i++) {
            assertEquals(fields(elements.get(i)), fields(poster.getElement(i)));
        }
        assertEquals("two\nlines", ((Word) poster.getElement(1)).text);
        assertEquals(creator.getWidth(), poster.getWidth());
        assertEquals(creator.getHeight(), poster.getHeight());
        // setCheckElement with -2, -3 and -4 selects the poster background, the texture and the
        // border, whose getters are then compared with the parsed Poster.
        creator.setCheckElement(-2);
        assertEquals(creator.getPosterBgColor(), poster.getBGColor());
        assertEquals(creator.getPosterBgName(), poster.getBgName());
        creator.setCheckElement(-3);
        assertEquals(creator.getCheckElementBgType(), poster.getTextureType());
        assertEquals(creator.getCheckElementAlpha(), poster.getTextureAlpha());
        creator.setCheckElement(-4);
        assertEquals(creator.getCheckElementBgType(), poster.getBorderType());
        assertEquals(creator.getCheckElementSize(), poster.getBorderWidth());
        assertArrayEquals(creator.getPosterBorderColor(), new int[]{poster.getBorderColor1(), poster.getBorderColor2()});
    }

    /** Opening a template or the unsaved copy: parseXml gives null for text it cannot read. */
    @Test
    public void parseXmlGivesNullForBadText() {
        // One Shape on a 300 x 400 poster. The written XML must parse, and each bad input below is
        // cut or changed from it.
        Shape shape = new Shape(context, 6004, 50, 0, Color.RED);
        shape.setCoordinates(150, 100);
        List<BaseObject> elements = new ArrayList<>();
        elements.add(shape);
        String xml = Utils.writeXml(new Poster(300, 400, Color.WHITE, 2, 1, 20, Color.BLACK, Color.RED, elements));
        assertNotNull(Utils.parseXml(xml));

        // Drops the fifth point of the first vertex attribute, leaving four. The assertFalse
        // proves the pattern matched, so this case differs from the good XML.
        String fourPoints = xml.replaceFirst("vertex=\"(\\S+ \\S+ \\S+ \\S+) \\S+\"", "vertex=\"$1\"");
        assertFalse(fourPoints.equals(xml));
        // Empty text, text with no poster, the first half of the XML, a non-numeric width and a
        // four-point vertex must each give null.
        for (String bad : new String[]{"", "no poster here", xml.substring(0, xml.length() / 2),
                xml.replace("width=\"300\"", "width=\"wide\""), fourPoints}) {
            assertNull(bad, Utils.parseXml(bad));
        }
    }

    /** Selecting and drawing a rotated element: its corners follow Matrix.postRotate, and a tap near a corner hits only inside. */
    @Test
    public void rotatedElementCornersAndHits() {
        Shape shape = new Shape(context, 8003, 40, 30, Color.RED);
        shape.setCoordinates(200, 150);
        // r and b are worked out from the centre and half sizes, so l, t, r, b is the unrotated
        // box. The fifth point is the left edge at centre height.
        int l = shape.getLeft(), t = shape.getTop(), r = shape.cx + shape.width / 2, b = shape.cy + shape.height / 2;
        float[] drawn = {l, t, r, t, r, b, l, b, l, shape.cy};
        Matrix matrix = new Matrix();
        // Rotating the five points by the shape's angle about its centre must give vertex[0] to
        // vertex[4] within 1 pixel, in the order top-left, top-right, bottom-right, bottom-left,
        // left middle.
        matrix.postRotate(shape.angle, shape.cx, shape.cy);
        matrix.mapPoints(drawn);
        Point[] v = shape.vertex;
        for (int i = 0; i < 5; i++) {
            assertEquals(drawn[2 * i], v[i].x, 1);
            assertEquals(drawn[2 * i + 1], v[i].y, 1);
        }

        // The first four vertices form the hit rectangle. For each corner, a point 6 pixels toward
        // the centre must hit and one 6 pixels away must miss; for each edge midpoint, the same
        // holds at 4 pixels.
        Rectangle rect = new Rectangle(v[0], v[1], v[2], v[3]);
        Point centre = new Point(shape.cx, shape.cy);
        for (int i = 0; i < 4; i++) {
            Point mid = new Point((v[i].x + v[(i + 1) % 4].x) / 2, (v[i].y + v[(i + 1) % 4].y) / 2);
            assertTrue(Utils.pointInRectangle(toward(v[i], centre, 6), rect));
            assertFalse(Utils.pointInRectangle(toward(v[i], centre, -6), rect));
            assertTrue(Utils.pointInRectangle(toward(mid, centre, 4), rect));
            assertFalse(Utils.pointInRectangle(toward(mid, centre, -4), rect));
        }
    }

    /** Colour pickers and ribbons: lighter goes towards white, darker towards black, alpha kept; getColorAlpha swaps alpha only. */
    @Test
    public void colourShades() {
        // Alpha is 0x80 and RGB is 0x33, 0x66, 0x99. Lighter by 0.5 moves each channel half way to
        // 255, rounded down: 0x66 gives 102 + 76.5 = 178, which is 0xB2. Darker by 0.5 halves each
        // channel: 0x33 gives 25, which is 0x19. The factor runs in opposite directions: lighter 0
        // and darker 1 both leave the colour unchanged.
        int color = Color.argb(0x80, 0x33, 0x66, 0x99);
        assertEquals(Color.argb(0x80, 0x33, 0x66, 0x99), Utils.getColorLighter(color, 0));
        assertEquals(Color.argb(0x80, 255, 255, 255), Utils.getColorLighter(color, 1));
        assertEquals(Color.argb(0x80, 0x99, 0xB2, 0xCC), Utils.getColorLighter(color, 0.5f));
        assertEquals(Color.argb(0x80, 0x33, 0x66, 0x99), Utils.getColorDarker(color, 1));
        assertEquals(Color.argb(0x80, 0, 0, 0), Utils.getColorDarker(color, 0));
        assertEquals(Color.argb(0x80, 0x19, 0x33, 0x4C), Utils.getColorDarker(color, 0.5f));
        assertEquals(Color.argb(0x20, 0x33, 0x66, 0x99), Utils.getColorAlpha(color, 0x20));
    }

    /** Word background, texture and border pickers and the poster: every listed code draws something, code 0 draws nothing. */
    @Test
    public void everyListedBackgroundTextureAndBorderDraws() {
        // Each code in list -5 is drawn as a Word background on a 160 x 40 box. drawn() must be
        // true exactly when the code is not 0, and every non-zero code must also draw an icon.
        for (int type : Constants.getBgList(-5)) {
            Word word = new Word(0, "Sale", 30, Color.WHITE, "arial.ttf", new Rect(0, -40, 160, 0),
                    type, Color.RED, Color.BLACK, Utils.getPaddings(type, 160, 40), 0);
            assertEquals("word background " + type, type != 0, drawn(WordBackground.getBackgroundBmp(word)));
            if (type != 0)
                assertTrue("word background icon " + type, drawn(WordBackground.getBackgroundIcon(type, Color.RED)));
        }
        for (int type : Constants.getBgList(-3)) {
            // Each texture is drawn in portrait (120 x 200) and in landscape (200 x 120), so both
            // orientations must produce pixels.
            assertEquals("texture " + type, type != 0, drawn(PosterBackground.getPosterBgTextureBmp(context, 120, 200, type, 255)));
            assertEquals("landscape texture " + type, type != 0, drawn(PosterBackground.getPosterBgTextureBmp(context, 200, 120, type, 255)));
        }
        for (int type : Constants.getBgList(-4)) {
            assertEquals("border " + type, type != 0, drawn(PosterBorders.getBorder(300, 400, 20, Color.BLUE, Color.WHITE, type)));
            if (type != 0)
                assertTrue("border icon " + type, drawn(PosterBorders.getBorderIcon(context, type, Color.BLUE)));
        }
    }

    /** Element pickers and the generator's ornaments: every group member and ornament draws something. */
    @Test
    public void everyListedElementDraws() {
        // List -6 holds group codes. Each group's own list starts with the group code, and all
        // members, groups included, are collected.
        List<Integer> members = new ArrayList<>();
        for (int group : Constants.getBgList(-6)) {
            List<Integer> list = Constants.getBgList(group);
            assertEquals(group, (int) list.get(0));
            members.addAll(list);
        }
        for (int type : members) {
            // Each member must draw both as a 48-pixel Shape and as a red icon.
            assertTrue("element " + type, drawn(ElementBG.getElementBmp(context, new Shape(context, type, 48, 0, Color.RED))));
            assertTrue("element icon " + type, drawn(ElementBG.getElementIcon(context, type, Color.RED)));
        }
        // Every code in lists -8 and -9 must belong to some group, and each is drawn at the size
        // Utils.getElementSize gives for 720.
        List<Integer> ornaments = new ArrayList<>(Constants.getBgList(-8));
        ornaments.addAll(Constants.getBgList(-9));
        for (int type : ornaments) {
            assertTrue("ornament in a group " + type, members.contains(type));
            Shape shape = new Shape(context, type, Utils.getElementSize(context, type, 720), 0, Color.RED);
            assertTrue("ornament " + type, drawn(ElementBG.getElementBmp(context, shape)));
        }
    }

    /** The create page's switches: a second drawing looks like the first, and asking for the state held keeps it. */
    @Test
    public void toggleRedrawsAndKeepsRequestedState() {
        MyToggleButton toggle = new MyToggleButton(context);
        // Laid out at 400 x 100 so that draw has a size. Two draws onto fresh bitmaps must match
        // pixel for pixel.
        toggle.layout(0, 0, 400, 100);
        Bitmap first = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        Bitmap second = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(first));
        toggle.draw(new Canvas(second));
        assertTrue(first.sameAs(second));

        List<Boolean> requested = new ArrayList<>();
        toggle.setOnCheckChangeListener((v, checked) -> requested.add(checked));
        toggle.init(true);
        toggle.setChecked(true);
        // A second of looper time lets any slide finish, so the click that follows is not dropped.
        // The listener must then have recorded true followed by false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toggle.performClick();
        assertEquals(Arrays.asList(true, false), requested);
    }

    /** Picking a background image and listing files: getPath for file and content Uris, sortByDate newest first. */
    @Test
    public void pickedPathAndFileOrder() throws Exception {
        // A file Uri gives its path as it stands. A content Uri gives the path of a local file
        // with the same bytes as the stream the resolver returns.
        assertEquals("/sdcard/Pictures/a.png", Utils.getPath(context, Uri.parse("file:///sdcard/Pictures/a.png")));
        Uri content = Uri.parse("content://com.example.pictures/images/7");
        shadowOf(context.getContentResolver()).registerInputStream(content, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(new File(Utils.getPath(context, content)).toPath()));

        File dir = context.getCacheDir();
        File old = new File(dir, "old"), mid = new File(dir, "mid"), fresh = new File(dir, "fresh");
        // Created in a mixed order and given times of 1.0, 1.1 and 1.2 × 10^12 ms, so sortByDate
        // must return fresh, mid, old from the input mid, old, fresh.
        for (File f : new File[]{mid, fresh, old}) {
            assertTrue(f.createNewFile());
        }
        assertTrue(old.setLastModified(1_000_000_000_000L));
        assertTrue(mid.setLastModified(1_100_000_000_000L));
        assertTrue(fresh.setLastModified(1_200_000_000_000L));
        assertEquals(Arrays.asList(fresh, mid, old), Utils.sortByDate(new ArrayList<>(Arrays.asList(mid, old, fresh))));
    }

    // d pixels from p towards target (away from it when d is negative)
    private static Point toward(Point p, Point target, int d) {
        // Scales the unit vector from p to target by d and rounds to whole pixels. For example, p
        // (0,0), target (3,4) and d 5 give (3,4), while d -5 gives (-3,-4). p must differ from
        // target, or len is 0.
        double dx = target.x - p.x, dy = target.y - p.y, len = Math.hypot(dx, dy);
        return new Point((int) Math.round(p.x + dx / len * d), (int) Math.round(p.y + dy / len * d));
    }

    /**
     * True when any pixel has non-zero alpha. A null bitmap counts as nothing drawn, so code 0
     * passes whether it gives null or a blank bitmap.
     */
    private static boolean drawn(Bitmap bmp) {
        if (bmp == null)
            return false;
        int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
        bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0)
                return true;
        }
        return false;
    }

    // the element's public fields, arrays spelt out
    private static String fields(Object o) throws IllegalAccessException {
        // Gives the class name, then name=value for each public field from getFields, inherited
        // ones included. Object and int arrays are written out by content, because their own
        // toString shows only identity, so two equal elements give equal strings.
        StringBuilder s = new StringBuilder(o.getClass().getSimpleName());
        for (Field f : o.getClass().getFields()) {
            Object v = f.get(o);
            s.append(' ').append(f.getName()).append('=')
                    .append(v instanceof Object[] ? Arrays.deepToString((Object[]) v)
                            : v instanceof int[] ? Arrays.toString((int[]) v) : v);
        }
        return s.toString();
    }
}
