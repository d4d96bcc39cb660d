/*
 * Renders an editable poster inside a custom view and also generates new poster layouts from text
 * items. Generation runs in GeneratePoster on a background task. It waits until the view has a
 * size, then picks random fonts, colours, word backgrounds, tilt and decorative shapes, shrinks
 * words until the stack fits, and hands the finished Poster to DrawPoster. DrawPoster bakes the
 * background, texture, border and every element except the selected one into poster_bmp, and
 * onDraw paints that bitmap and then draws the current selection live on top. Touch handling and
 * most public methods act on the shared checkElement selection, so many edits need only
 * invalidate, while background or texture changes re-run DrawPoster. The owner learns about
 * progress and panel changes through string actions sent to the callback listener.
 */
package com.teltano.postermaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

import com.teltano.postermaker.R;
import com.teltano.postermaker.activity.DrawActivity;
import com.teltano.postermaker.app.App;
import com.teltano.postermaker.draw.ElementBG;
import com.teltano.postermaker.draw.PosterBackground;
import com.teltano.postermaker.draw.PosterBorders;
import com.teltano.postermaker.draw.WordBackground;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Poster;
import com.teltano.postermaker.object.Rectangle;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.object.TextItem;
import com.teltano.postermaker.object.Theme;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.object.WordHeights;
import com.teltano.postermaker.storage.PreferenceHelper;
import com.teltano.postermaker.util.Constants;
import com.teltano.postermaker.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ImageCreator extends View {

    /**
     * Receives the action strings this view emits: "hide_panels", "show_panel_tools",
     * "file_not_found", "hide_dialog", "error" and "generate_end". Calls from the background tasks
     * are marshalled through post, or arrive in onPostExecute, so the listener runs on the UI
     * thread.
     */
    public interface ImageCreatorCallBackListener {
        void imageCreatorCallBack(String action);
    }

    private Context context;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the view. startGeneratePoster uses it for its 50 ms retries, and cancelHandler clears
     * every pending retry.
     */
    private Handler  handler      = new Handler();
    /**
     * When false, onMeasure forces a square view and GeneratePoster switches to its tighter
     * square-mode constants. When true, the view keeps the height it was given.
     */
    private boolean  full;
    private Theme    theme;
    private Poster   poster;
    /**
     * The last bitmap finished by DrawPoster. It leaves out the selected element, and it also
     * leaves out the border while the border is selected, because onDraw paints those live on top.
     * It stays null until the first render completes, and onDraw draws nothing until then.
     */
    private Bitmap   poster_bmp;
    /**
     * XML snapshot of the poster taken by setSaved. isSaved compares a fresh serialization against
     * it to detect unsaved edits.
     */
    private String   poster_saved;

    /**
     * Counts passes of the shrink loop in GeneratePoster. It is reset in onPreExecute, and past
     * certain counts it relaxes the size limits and finally aborts the generation.
     */
    private int iteration_count     = 0;
    private int width               = 0;
    private int height              = 0;
    /**
     * Interstitial counter for non-premium users. Starting at 19 makes the first generation reach
     * 20, which is a multiple of 20 and therefore triggers the ad attempt.
     */
    private int poster_draw_count   = 19;
    /**
     * Number of 50 ms size polls made by startGeneratePoster since the last generatePoster or
     * setPoster call. Once it passes 10, the code stops polling and falls back to the display
     * metrics.
     */
    private int count_wait_size     = 0;
    /**
     * Selection state. A value of 0 or more is an index into poster elements, and -1 means nothing
     * is selected. -2 selects the background and -4 the border; onTouchEvent sets both of these.
     * -3 selects the texture and is only reached through setCheckElement. Each getter and change
     * method checks for the value it expects and otherwise does nothing or returns a default.
     */
    private int checkElement        = -1;
    /**
     * Gesture mode chosen on ACTION_DOWN: -1 means none, 0 means drag the element, 1 means rotate
     * it, and 2 means the close handle was pressed. ACTION_UP resets it to -1.
     */
    private int action              = -1;
    private int theme_id            = -1;
    /**
     * Offset from the touch point to the element centre, recorded on ACTION_DOWN. Dragging adds it
     * back to each move position, so the element does not jump to centre itself under the finger.
     */
    private float dx                = 0;
    private float dy                = 0;
    /**
     * Rotation correction captured on the first ACTION_MOVE of a rotate gesture, so the element
     * keeps its angle when the finger first lands on the handle. ACTION_UP sets it back to 0, and
     * 0 means it has not been captured yet.
     */
    private float da                = 0;

    private GeneratePoster generatePoster;
    private DrawPoster drawPoster;

    private PreferenceHelper sPref;

    private Bitmap bmp_checked_frame_rotate;
    private Bitmap bmp_checked_frame_close;
    /**
     * Handle radius in pixels, equal to 10 dp. It is assigned in getCheckedFrame, so it only holds
     * a value after onDraw has drawn a selection once; the touch hit tests depend on that.
     */
    private int btn_check_radius;
    /**
     * Centres of the rotate and close handles in view coordinates, already rotated with the
     * element. onDraw recomputes them each time it draws a selected element, and onTouchEvent uses
     * them for hit testing.
     */
    private Point point_checked_frame_rotate;
    private Point point_checked_frame_close;

    private ImageCreatorCallBackListener callBackListener;

    /**
     * The only constructor that sets the context field, the listener, the full flag, the theme id
     * and the preference helper. Generation, rendering and the callbacks all rely on those fields.
     */
    public ImageCreator(Context context, boolean full, int theme_id, ImageCreatorCallBackListener imageCreatorCallBackListener) {
        super(context);
        this.context = context;
        this.full = full;
        this.theme_id = theme_id;
        this.callBackListener = imageCreatorCallBackListener;
        this.sPref = new PreferenceHelper(this.context);
    }

    /**
     * The inflation constructor leaves context, callBackListener and sPref unset, and it leaves
     * full false.
     */
    public ImageCreator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In non-full mode the height spec is replaced by the width spec, so the view comes out
        // square.
        if ( !full ) heightMeasureSpec = widthMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        // width and height are read by startGeneratePoster to decide when layout has happened, and
        // by GeneratePoster to size the poster.
        this.width = MeasureSpec.getSize(widthMeasureSpec);
        this.height = MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Clears any selection, gesture mode and wait counter before starting. This means a new
     * generation never inherits a stale selection index from the previous poster.
     */
    public void generatePoster(List<TextItem> text_items) {
        checkElement = -1;
        action = -1;
        count_wait_size = 0;
        startGeneratePoster(text_items);
    }

    /**
     * Drops every pending size-poll runnable, so no GeneratePoster is started later from a queued
     * retry.
     */
    public void cancelHandler() {
        this.handler.removeCallbacksAndMessages(null);
    }

    /**
     * Polls every 50 ms until onMeasure has supplied a non-zero size, then starts GeneratePoster.
     * The first call raises count_wait_size to 1, and each retry adds one. On the run where the
     * count exceeds 10, about eleven polls or roughly 550 ms later, the code gives up waiting and
     * falls back to the display metrics.
     */
    private void startGeneratePoster(final List<TextItem> text_items) {
        count_wait_size++;
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both sizes must be non-zero, because GeneratePoster divides by and allocates
                // from width and height.
                if ( (width != 0) & (height != 0)) {
                    generatePoster = new GeneratePoster(context, text_items);
                    generatePoster.execute();
                } else {
                    if (count_wait_size > 10) {

                        // The fallback works only when hosted by DrawActivity. With any other
                        // context the retries simply stop and no poster is generated.
                        if (context instanceof DrawActivity) {
                            DrawActivity drawActivity = (DrawActivity) context;

                            Rect r = new Rect();
                            Window window = drawActivity.getWindow();
                            window.getDecorView().getWindowVisibleDisplayFrame(r);
                            // The status bar height is the distance between the top of the visible
                            // frame and the top of the content view.
                            int statusBarHeight = Math.abs(r.top - window.findViewById(Window.ID_ANDROID_CONTENT).getTop());

                            int frameBottomHeight = drawActivity.getFrameBottomHeight();
                            DisplayMetrics metrics = new DisplayMetrics();
                            drawActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            width = metrics.widthPixels;

                            if (full) {
                                // Full mode fits between the status bar and the activity's bottom
                                // frame. For example, a 2340 px tall screen with a 63 px status
                                // bar and a 200 px bottom frame gives a height of 2077. Square
                                // mode copies the width instead.
                                height = metrics.heightPixels - statusBarHeight - frameBottomHeight;
                            } else {
                                height = width;
                            }

                            if ( (width != 0) & (height != 0) ) {
                                generatePoster = new GeneratePoster(context, text_items);
                                generatePoster.execute();
                            }

                        }
                    } else {
                        // Each retry increments count_wait_size before posting again, which is how
                        // the fallback threshold is eventually reached.
                        startGeneratePoster(text_items);
                    }
                }
            }
        }, 50);
    }

    /**
     * Cancels only the tasks most recently stored in the fields. DrawPoster tasks started earlier
     * by other updatePoster calls keep running.
     */
    public void cancelGeneratePoster() {
        if ( generatePoster != null ) {
            generatePoster.cancel(true);
        }
        if ( drawPoster != null ) {
            drawPoster.cancel(true);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // poster_bmp already holds the background, texture, border and unselected elements.
        // Everything after drawBitmap is an overlay for the current selection.
        if ( this.poster_bmp != null ) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(this.poster_bmp, 0, 0, paint);

            // The selected element is missing from poster_bmp, so it is drawn here on top of its
            // frame. That keeps it visible above the dimmed selection rectangle.
            if ( this.checkElement >= 0 ) {
                BaseObject element = this.poster.getElement(this.checkElement);

                int w1 = 0;
                int h1 = 0;
                int left = 0;
                int top = 0;

                boolean isWord = false;
                if ( element instanceof Word) {
                    isWord = true;
                    w1 = ((Word)element).getWidth();
                    h1 = ((Word)element).getHeight();
                    left = ((Word)element).getLeft();
                    top = ((Word)element).getTop();
                } else{
                    w1 = ((Shape)element).width;
                    h1 = ((Shape)element).height;
                    left = ((Shape)element).getLeft();
                    top = ((Shape)element).getTop();
                }

                // These are half the element size, used to place the handles outward from the
                // element's top corners.
                int w2 = w1 / 2;
                int h2 = h1 / 2;

                // The frame bitmap is the element size plus 2 × radius on every side. With w1 =
                // 200 and a radius of 30, it is 320 px wide.
                Bitmap bmp = getCheckedFrame(w1, h1);

                Point center = new Point(element.cx, element.cy);
                // The rotate handle sits one radius outward from the top-left corner, and the
                // close handle sits one radius outward from the top-right corner. Both are rotated
                // about the element centre by its angle, so the hit tests follow a tilted element.
                int x1 = element.cx - w2 - btn_check_radius;
                int y1 = element.cy - h2 - btn_check_radius;
                point_checked_frame_rotate = Utils.rotatePoint(new Point(x1, y1), center, element.angle);

                x1 = element.cx + w2 + btn_check_radius;
                y1 = element.cy - h2 - btn_check_radius;
                point_checked_frame_close = Utils.rotatePoint(new Point(x1, y1), center, element.angle);

                if ( bmp != null ) {
                    Matrix matrix = new Matrix();
                    // Shifting by 2 × radius lines the frame's inner rectangle up with the
                    // element. For example, with left = cx − 100 and a radius of 30, the handle
                    // centre lands at cx − 130, which matches x1 above.
                    matrix.postTranslate(left - 2*btn_check_radius, top - 2*btn_check_radius);
                    matrix.postRotate(element.angle, element.cx, element.cy);
                    canvas.drawBitmap(bmp, matrix, paint);
                }

                // Words are drawn the same way as in DrawPoster. The bitmap is offset by
                // shadow_radius because drawWord pads each side by that amount.
                if ( isWord ) {
                    Bitmap bmp_word = WordBackground.getBackgroundBmp((Word)element);
                    if (bmp_word != null) {
                        bmp_word = drawWord(context, bmp_word, (Word)element);
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(((Word)element).getLeft() - ((Word)element).shadow_radius, ((Word)element).getTop() - ((Word)element).shadow_radius);
                        matrix.postRotate(element.angle, element.cx, element.cy);
                        canvas.drawBitmap(bmp_word, matrix, paint);
                    }
                } else if ( element instanceof Shape ) {
                    Bitmap bmp_shape = ElementBG.getElementBmp(context, (Shape)element);
                    if ( bmp_shape != null ) {
                        Matrix matrix = new Matrix();
                        matrix.postTranslate(((Shape)element).getLeft(), ((Shape)element).getTop());
                        matrix.postRotate(element.angle, element.cx, element.cy);
                        canvas.drawBitmap(bmp_shape, matrix, paint);
                    }
                }

            } else if ( (this.checkElement == -2) || (this.checkElement == -3) ) {
                // Background (-2) and texture (-3) selection outline the whole poster. Half the
                // stroke width is inset, so the line stays inside the bitmap.
                int thickness = Utils.dpToPx(context,1.5f);
                // thickness / 2 is integer division, so a thickness of 3 gives 1.0.
                float th2 = thickness / 2;
                RectF rF = new RectF(th2, th2, this.poster.getWidth() - th2, this.poster.getHeight() - th2);

                // Draw Frame
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.RED);
                paint.setStrokeWidth(thickness);
                // A solid red stroke is drawn first. Then a white dashed stroke goes over it,
                // which gives a red-and-white dashed outline.
                canvas.drawRect(rF, paint);

                paint.setPathEffect(new DashPathEffect(new float[] {5 * thickness, 5 * thickness}, 0));
                paint.setColor(Color.WHITE);
                canvas.drawRect(rF, paint);

            } else if ( this.checkElement == -4 ) {

                // When the border is selected, DrawPoster skips it. Here the border is shaded,
                // outlined and then drawn last, so it appears above the dimming.
                Bitmap bmp_border = PosterBorders.getBorder(this.poster.getWidth(), this.poster.getHeight(), this.poster.getBorderWidth(), this.poster.getBorderColor1(), this.poster.getBorderColor2(), this.poster.getBorderType());
                if ( bmp_border != null ) {

                    int thickness = Utils.dpToPx(context,1.5f);
                    // The bands are 10 % wider than the border, so a 54 px border gives bands 59.4
                    // px wide, truncated to 59 for the rectangles.
                    float band_width = this.poster.getBorderWidth() * 1.1f;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.argb(100, 0, 0, 0));
                    // The top and bottom bands run between the left and right bands, and the side
                    // bands span the full height. The four rectangles therefore do not overlap,
                    // and the translucent fill is not doubled at the corners.
                    canvas.drawRect(new Rect((int) band_width, 0, this.poster.getWidth() - (int) band_width, (int)band_width), paint);
                    canvas.drawRect(new Rect(this.poster.getWidth() - (int) band_width, 0, this.poster.getWidth(), this.poster.getHeight()), paint);
                    canvas.drawRect(new Rect((int) band_width, this.poster.getHeight() - (int) band_width, this.poster.getWidth() - (int) band_width, this.poster.getHeight()), paint);
                    canvas.drawRect(new Rect(0, 0, (int) band_width, this.poster.getHeight()), paint);

                    RectF rF = new RectF(band_width, band_width, this.poster.getWidth() - band_width, this.poster.getHeight() - band_width);
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.RED);
                    paint.setStrokeWidth(thickness);
                    canvas.drawRect(rF, paint);

                    paint.setPathEffect(new DashPathEffect(new float[] {5 * thickness, 5 * thickness}, 0));
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(rF, paint);

                    // The border bitmap goes on top of its own highlight, so its colours stay
                    // unshaded.
                    canvas.drawBitmap(bmp_border, 0, 0, paint);
                }

            }

        }
    }

    /**
     * Builds a fresh ARGB bitmap on every call: a dimmed, dashed rectangle plus two round handles
     * carrying the rotate and close icons. It also updates btn_check_radius as a side effect.
     */
    private Bitmap getCheckedFrame(int w1, int h1) {
        // This is the only place btn_check_radius is assigned, so the touch hit tests rely on
        // onDraw having drawn a selection first.
        this.btn_check_radius = Utils.dpToPx(this.context, 10);
        int w = w1 + 4 * this.btn_check_radius;
        int h = h1 + 4 * this.btn_check_radius;

        // The rectangle is inset by one radius, so each handle circle, centred on a corner of this
        // rectangle, fits inside the bitmap.
        RectF rF = new RectF(this.btn_check_radius, this.btn_check_radius, w - this.btn_check_radius, h - this.btn_check_radius);

        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(100, 0, 0, 0));
        canvas.drawRect(rF, paint);

        int thickness = Utils.dpToPx(this.context,1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(thickness);
        canvas.drawRect(rF, paint);

        // The dash effect stays on the paint until the circle fills reset it to null.
        paint.setPathEffect(new DashPathEffect(new float[] {5 * thickness, 5 * thickness}, 0));
        paint.setColor(Color.WHITE);
        canvas.drawRect(rF, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        // The paint colour is still white from the dashed stroke, so the handle discs are filled
        // white.
        canvas.drawCircle(this.btn_check_radius, this.btn_check_radius, this.btn_check_radius, paint);
        canvas.drawCircle(w - this.btn_check_radius, this.btn_check_radius, this.btn_check_radius, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.RED);
        paint.setPathEffect(new DashPathEffect(new float[] {thickness * 3, thickness * 3}, 0));
        canvas.drawCircle(this.btn_check_radius, this.btn_check_radius , this.btn_check_radius, paint);
        canvas.drawCircle(w - this.btn_check_radius, this.btn_check_radius , this.btn_check_radius, paint);

        // Icon bitmaps are converted once and cached in fields. Later frames only scale them into
        // the handle squares.
        if ( this.bmp_checked_frame_rotate == null ) {
            Drawable d = ContextCompat.getDrawable(this.context, R.drawable.ic_checked_frame_rotate);
            this.bmp_checked_frame_rotate = Utils.drawableToBitmap(d);
        }
        int w_bmp_rotate = this.bmp_checked_frame_rotate.getWidth();
        int h_bmp_rotate = this.bmp_checked_frame_rotate.getHeight();
        Rect rect = new Rect(0, 0, w_bmp_rotate, h_bmp_rotate);
        // Each icon is scaled into the 2r × 2r square around its handle circle: top-left for
        // rotate, top-right for close.
        rF = new RectF(0, 0, this.btn_check_radius * 2, this.btn_check_radius * 2);
        canvas.drawBitmap(this.bmp_checked_frame_rotate, rect, rF, paint);

        if ( this.bmp_checked_frame_close == null ) {
            Drawable d = ContextCompat.getDrawable(this.context, R.drawable.ic_checked_frame_close);
            this.bmp_checked_frame_close = Utils.drawableToBitmap(d);
        }
        int w_bmp_close = this.bmp_checked_frame_close.getWidth();
        int h_bmp_close = this.bmp_checked_frame_close.getHeight();
        Rect rect1 = new Rect(0, 0, w_bmp_close, h_bmp_close);
        rF = new RectF(w - this.btn_check_radius * 2, 0, w, this.btn_check_radius * 2);
        canvas.drawBitmap(this.bmp_checked_frame_close, rect1, rF, paint);

        return bmp;

    }

    public Bitmap getPosterBmp() {
        return this.poster_bmp;
    }

    /**
     * Requires a rendered poster_bmp. The icon is 144 px wide and keeps the aspect ratio. For
     * example, 1080 × 1920 has a ratio of 0.5625, which gives a height of 256.
     */
    public Bitmap getPosterIcon() {
        int poster_gallery_size = 144;
        float aspectRatio = this.poster_bmp.getWidth() / (float) this.poster_bmp.getHeight();
        int height = (int)(poster_gallery_size / aspectRatio);

        return Bitmap.createScaledBitmap(this.poster_bmp, poster_gallery_size, height, false);
    }

    /**
     * Loads an existing poster. It reloads the theme, clears the selection and starts a render.
     * When saved is true, it records the current XML so isSaved starts out true.
     */
    public void setPoster(Poster poster, boolean saved) {
        this.theme = Utils.getTheme(this.context, this.theme_id);
        this.checkElement = -1;
        this.action = -1;
        this.count_wait_size = 0;
        this.poster = poster;
        updatePoster();
        if ( saved ) {
            setSaved();
        }
    }

    /**
     * Stacks the layout top to bottom: top element, margin_element, the words separated by
     * margin_words, margin_element after the last word, then the bottom element, and optionally the
     * signature below it with its top and bottom paddings. Example: top 100, element margin 20,
     * word margin 10, words 50 and 40, bottom 80. The word offsets are 120 and 180, the bottom
     * offset is 240, and the full height is 320 without a signature.
     */
    private static WordHeights getAllWordHeight(Shape element_top, Shape element_bottom, List<BaseObject> words, Word sign_word, int margin_words, int margin_element) {
        // The top element's offset is 0, so the first word starts below the top shape plus one
        // element margin.
        int next_offset = (element_top.height + margin_element);
        List<Integer> words_offset = new ArrayList<>();

        for (int i = 0; i < words.size(); i++) {
            Word word_i = (Word) words.get(i);
            words_offset.add(next_offset);

            if ( i == (words.size() - 1) ) {
                next_offset += (word_i.getHeight() + margin_element);
            } else {
                next_offset += (word_i.getHeight() + margin_words);
            }
        }

        // The bottom element's offset is next_offset, which already includes the margin after the
        // last word. Its height is added to get the block height.
        int height_full = next_offset + element_bottom.height;
        int sign_offset = height_full;
        if ( sign_word != null ) {
            // Indexes 1 and 3 of paddings are used as the signature's top and bottom padding. For
            // example, with full height 320, margin 20, paddings of 6 and 6, and a text height of
            // 30, the signature offset is 346 and the new full height is 382.
            sign_offset  += ( margin_element + sign_word.paddings[1] );
            height_full = sign_offset + sign_word.text_bounds.height() + sign_word.paddings[3];
        }

        // The second argument is the top element's offset (0), the fourth the bottom element's
        // offset, and the fifth the signature's offset.
        return new WordHeights(height_full, 0, words_offset, next_offset, sign_offset);
    }

    /**
     * Reports whether any two neighbouring entries are both non-zero. For example, [3, 0, 5] gives
     * false and [0, 3, 5] gives true. A single entry or an empty list gives false.
     */
    private static boolean getRepeatWordBG(List<Integer> bgtypes) {
        if ( bgtypes.size() == 1 ) {
            return false;
        }
        for (int i = 0; i < bgtypes.size(); i++) {
            if ( (i != 0)&&(!bgtypes.get(i).equals(0))&&(!bgtypes.get(i - 1).equals(0)) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Composes a word onto its background bitmap. The canvas is enlarged by shadow_radius on every
     * side, so the text shadow is not clipped. Callers offset the result back by the same radius.
     */
    public static Bitmap drawWord(Context context, Bitmap bmp_word, Word word) {

        int w_bmp = bmp_word.getWidth();
        int h_bmp = bmp_word.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w_bmp + 2 * word.shadow_radius, h_bmp + 2 * word.shadow_radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        canvas.drawBitmap(bmp_word, word.shadow_radius, word.shadow_radius, paint);

        // The typeface is loaded from the assets "fonts/" folder on every call, so text_font must
        // name a file in that folder.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + word.text_font);
        paint.setTypeface(tf);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Utils.dpToPx(context, word.text_size));
        paint.setColor(word.text_color);
        paint.setShadowLayer(word.shadow_radius, word.shadow_x, word.shadow_y, word.shadow_color);

        int row_space_px = Utils.dpToPx(context, 1);
        int row_off_set_y = 0;

        // Multi-line text is drawn line by line, each at the same x offset as computed by the
        // Word.
        String[] lines = word.text.split("\n");
        for (String s : lines) {
            Rect bound = getBounds(context, s, word.text_font, word.text_size);

            canvas.drawText(s, word.getTextXOffSet(bound) + word.shadow_radius, word.getTextYOffSet(bound) + row_off_set_y + word.shadow_radius, paint);

            // Each line moves the next one down by its own bound height plus 1 dp, which is the
            // same row spacing getWord uses when it measures the block.
            row_off_set_y += bound.height();
            row_off_set_y += row_space_px;
        }

        return bitmap;
    }

    /**
     * Finds the first text size below the given one at which a single-line measurement, plus the
     * left and right paddings for the background type, is narrower than width. The returned Word
     * always has a size at least one below the size passed in. GeneratePoster relies on this to
     * shrink a word by at least one step per call.
     */
    private static Word getWordAutoResize(Context context, int type, int width, String text, int text_color,  int size, String text_font, int bg_type, int bg_color, int border_color, float angle) {

        Paint textPaint = new Paint();
        Rect bound = new Rect();

        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + text_font));

        // The size is decremented before the first measurement. With a size of 50, the first size
        // tried is 49.
        do {
            size--;
            textPaint.setTextSize(Utils.dpToPx(context, size));
            textPaint.getTextBounds(text, 0, text.length(), bound);
            int[] paddings = Utils.getPaddings(bg_type, bound.width(), bound.height());

            // Indexes 0 and 2 of paddings serve as the horizontal paddings, and the comparison is
            // strict. For example, a text width of 780 with paddings of 20 + 20 passes for a limit
            // of 837.
            if ( bound.width() + paddings[0] + paddings[2] < width ) {

                return new Word(type, text, size, text_color, text_font, bound, bg_type, bg_color, border_color, paddings, angle);
            }

        } while (true);
    }

    /**
     * Measures a possibly multi-line text at the given size and builds a Word whose bound is the
     * block size centred on the last line's bound. It does not shrink anything. Callers copy the
     * border width, centre, padding coefficient and shadow onto the result themselves.
     */
    private static Word getWord(Context context, int type, String text, int text_color, int size, String text_font, int bg_type, int bg_color, int border_color, float angle) {
        int row_space_px = Utils.dpToPx(context, 1);
        int width = 0;
        int height = 0;
        Rect bound = new Rect();

        String[] lines = text.split("\n");
        for (String s : lines) {
            bound = getBounds(context, s, text_font, size);

            height += bound.height();
            height += row_space_px;

            if ( bound.width() > width ) width = bound.width();
        }

        int half_width = width / 2;
        int half_height = height / 2;

        // The centre comes from the last line measured, in text-baseline coordinates. The
        // rectangle below is rebuilt around it with the full block size.
        int cx = bound.centerX();
        int cy = bound.centerY();
        // Paddings are computed from the block width and the last line's height.
        int[] paddings = Utils.getPaddings(bg_type, width, bound.height());
        bound.left = cx - half_width;
        bound.right = cx + half_width;
        bound.top = cy - half_height;
        bound.bottom = cy + half_height;

        return new Word(type, text, size, text_color, text_font, bound, bg_type, bg_color, border_color, paddings, angle);
    }

    private static Rect getBounds(Context context, String text, String text_font, int size) {
        Rect bound = new Rect();
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + text_font));
        textPaint.setTextSize(Utils.dpToPx(context, size));
        textPaint.getTextBounds(text, 0, text.length(), bound);

        return bound;
    }

    /**
     * Picks a random id from the list Constants returns for -8. getBottomElement does the same
     * with -9.
     */
    private static int getTopElement() {
        List<Integer> list = Constants.getBgList(-8);
        return list.get(new Random().nextInt(list.size()));
    }

    private static int getBottomElement() {
        List<Integer> list = Constants.getBgList(-9);
        return list.get(new Random().nextInt(list.size()));
    }

    /**
     * Draws random indexes into a set until count distinct fonts are chosen. The folder must
     * therefore hold at least count files for the loop to end. If the asset listing fails, the
     * list is empty.
     */
    private static List<String> getFontList(Context context, int count) {
        String[] fonts = getFontArray(context);
        Random random = new Random();
        List<String> fonts_list = new ArrayList<>();

        if ( fonts != null ) {
            Set<Integer> set = new HashSet<>();

            while (set.size() < count) {
                set.add(random.nextInt(fonts.length));
            }

            // The order of the fonts follows the set's iteration order, not the order in which
            // they were drawn.
            for (Integer i : set) {
                fonts_list.add(fonts[i]);
            }
        }

        return fonts_list;
    }

    /**
     * Returns count distinct random values from 0 to 9. The caller shuffles the list afterwards,
     * so the set's iteration order does not matter.
     */
    private static List<Integer> getWordBGList(int count) {
        Random random = new Random();
        Set<Integer> set = new HashSet<>();

        while ( set.size() < count ) {
            set.add(random.nextInt(10));
        }

        return new ArrayList<>(set);
    }

    private static int getWordBGCount(int linesCount) {
        if ( linesCount <= 3) {
            return 1;
        } else if ( (linesCount > 3) && (linesCount <= 6)) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returns null if the asset folder cannot be listed. getFontList treats that as "no fonts".
     */
    private static String[] getFontArray(Context context) {
        String[] fonts;
        try {
            fonts = context.getAssets().list("fonts");
        } catch (IOException e) {
            return null;
        }

        return fonts;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Touches are consumed even with no poster, so the view keeps receiving the gesture.
        if ( this.poster == null ) return true;

        switch(motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Handle hits are only tested while an element is selected. With any other state,
                // action stays -1, and ACTION_UP then performs a selection.
                if ( this.checkElement >= 0 ) {

                    try {
                        BaseObject element = this.poster.getElement(this.checkElement);

                        // Each handle is hit-tested as a square of side 2 × radius around its
                        // rotated centre. The rotate handle is tested first, so it wins where the
                        // two squares overlap.
                        if ( (x >= this.point_checked_frame_rotate.x - this.btn_check_radius)&&(x <= this.point_checked_frame_rotate.x + this.btn_check_radius)&&(y >= this.point_checked_frame_rotate.y - this.btn_check_radius)&&(y <= this.point_checked_frame_rotate.y + this.btn_check_radius) ) {

                            this.action = 1;

                        } else if ( (x >= this.point_checked_frame_close.x - this.btn_check_radius)&&(x <= this.point_checked_frame_close.x + this.btn_check_radius)&&(y >= this.point_checked_frame_close.y - this.btn_check_radius)&&(y <= this.point_checked_frame_close.y + this.btn_check_radius)) {

                            this.action = 2;

                        } else if (Utils.pointInRectangle(new Point((int) x, (int) y), new Rectangle(element.vertex[0], element.vertex[1], element.vertex[2], element.vertex[3]))) {
                            // The offset from the touch to the centre is stored so that dragging
                            // keeps the element under the finger at the same relative spot.
                            this.dx = element.cx - x;
                            this.dy = element.cy - y;
                            this.action = 0;
                        }
                    } catch (Exception ignored) {
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                // With an element selected, MOVE acts only in drag (0) or rotate (1) mode. A press
                // on the close handle waits for ACTION_UP.
                if ( this.checkElement >= 0 ) {
                    BaseObject element = this.poster.getElement(this.checkElement);

                    if ( this.action == 0 ) {
                        if ( element instanceof Word) {
                            ((Word)element).setCoordinates(( (int)(x + this.dx)), ((int)(y + this.dy)) );
                        } else if ( element instanceof Shape ) {
                            ((Shape)element).setCoordinates(( (int)(x + this.dx)), ((int)(y + this.dy)) );
                        }

                        invalidate();

                    } else if( this.action == 1 ) {

                        // The raw angle is the one Utils.angleBetween2Lines reports between
                        // centre→finger and centre→(0, cy).
                        Point center = new Point(element.cx, element.cy);
                        Point temp_point1 = new Point((int)x, (int)y);
                        Point temp_point2 = new Point(0, element.cy);
                        float angle = Utils.angleBetween2Lines(center, temp_point1, temp_point2);

                        temp_point2 = element.vertex[0];
                        Point temp_point3 = element.vertex[3];
                        // offset_angle is half the angle vertex[0] and vertex[3] make at the
                        // centre. It is subtracted so the angle is measured relative to the
                        // handle's corner.
                        float offset_angle = Utils.angleBetween2Lines(center, temp_point2, temp_point3) / 2;

                        temp_point2 = element.vertex[4];
                        float da_angle = Utils.angleBetween2Lines(center, temp_point1, temp_point2);

                        // da is taken once per gesture, from the angle between the finger and
                        // vertex[4] on the first move. Subtracting it keeps the element from
                        // snapping when rotation starts.
                        if ( this.da == 0 ) {
                            this.da = da_angle - offset_angle;
                        }

                        angle = angle - offset_angle - this.da;

                        if ( element instanceof Word ) {
                            ((Word)this.poster.getElement(this.checkElement)).setAngle(angle);
                        } else if ( element instanceof Shape ) {
                            ((Shape)this.poster.getElement(this.checkElement)).setAngle(angle);
                        }

                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:

                // Releasing on the close handle deselects. After a drag or rotate, only the reset
                // below happens, and no reselection takes place.
                if ( this.action == 2 ) {
                    resetCheck();
                } else if ( this.action == -1 ) {
                    // No handle or body of the selected element was pressed, so the tap picks the
                    // topmost element under the finger.
                    this.checkElement = getClickElementNum((int)x, (int)y);
                    if ( this.checkElement == -1 ) {

                        // A tap on no element is classified by position. Inside the border band it
                        // selects the border (-4), otherwise the background (-2). For example,
                        // with a border of 54 on a width of 1080, x = 30 selects the border and
                        // (500, 500) selects the background.
                        if ( (x < this.poster.getBorderWidth()) || (x > this.poster.getWidth() - this.poster.getBorderWidth()) || (y < this.poster.getBorderWidth()) || (y > this.poster.getHeight() - this.poster.getBorderWidth()) ) {
                            this.checkElement = -4;
                        } else {
                            this.checkElement = -2;
                        }

                    }

                    // The re-render is needed because the newly selected element must be removed
                    // from poster_bmp and drawn as an overlay.
                    if ( this.checkElement != -1 ) {
                        updatePoster();
                        updateToolPanel();
                    }
                }

                // da and action are reset on every release, so the next gesture starts clean.
                this.da = 0;
                this.action = -1;
                break;
        }
        return true;
    }

    /**
     * Scans from the last element down to the first. The element drawn last is on top, so
     * overlapping hits resolve to the one the user sees.
     */
    private int getClickElementNum(int x, int y) {
        if ( this.poster.getElements() != null ) {
            int elements_count = this.poster.getElementCount();
            for (int i = elements_count - 1; i >= 0; i--) {
                BaseObject element = this.poster.getElement(i);
                if (Utils.pointInRectangle(new Point(x, y), new Rectangle(element.vertex[0], element.vertex[1], element.vertex[2], element.vertex[3]))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The selection getters return an empty string, 0, or a fixed fallback when the selection is
     * not of the kind they read. The tool panels get a value whatever is selected.
     */
    public String getCheckWordFont() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                return ((Word) element).text_font;
            }
        }
        return "";
    }

    public String getCheckWordText() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                return ((Word) element).text;
            }
        }
        return "";
    }

    public int getCheckWordTextColor() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                return ((Word) element).text_color;
            }
        }
        return 0;
    }

    public boolean isNotCheck() {
        return this.checkElement == -1;
    }

    public int getCheckElementBgColor() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).bg_color;
            } else if (element instanceof Shape) {
                return ((Shape) element).bg_color;
            }
        }
        return 0;
    }

    public int[] getCheckWordShadow() {
        int[] shadows = new int[4];

        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                shadows[0] = ((Word) element).shadow_radius;
                shadows[1] = ((Word) element).shadow_x;
                shadows[2] = ((Word) element).shadow_y;
                shadows[3] = ((Word) element).shadow_color;
            }
        }

        return shadows;
    }

    public int getCheckElementBorderColor() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).border_color;
            }
        }
        return 0;
    }

    public int getCheckWordBorderWidth() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).border_width;
            }
        }
        return 0;
    }

    public String getPosterBgName() {
        if ( this.checkElement == -2 ) {
            return this.poster.getBgName();
        }
        return "";
    }

    /**
     * For a selected Shape, its type is reported as the background type. Border (-4) and texture
     * (-3) selections report the poster's border and texture types.
     */
    public int getCheckElementBgType() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).bg_type;
            } else if (element instanceof Shape) {
                return ((Shape) element).type;
            }
        } else if ( this.checkElement == -4 ) {
            return this.poster.getBorderType();
        } else if ( this.checkElement == -3 ) {
            return this.poster.getTextureType();
        }

        return 0;
    }

    /**
     * Words report their text size and shapes their size. The border reports its width, and
     * anything else reports 16.
     */
    public int getCheckElementSize() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).text_size;
            } else if (element instanceof Shape) {
                return ((Shape) element).size;
            }
        } else if ( this.checkElement == -4 ) {
            return this.poster.getBorderWidth();
        }

        return 16; // default
    }

    /**
     * Only the texture has an alpha here. Every other selection reports fully opaque, 255.
     */
    public int getCheckElementAlpha() {
        if ( this.checkElement == -3 ) {
            return this.poster.getTextureAlpha();
        }
        return 255;
    }

    public float getCheckElementPaddingCoof() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                return ((Word) element).padding_coof;
            }
        }
        return 0;
    }

    /**
     * The index is removed first and the selection cleared afterwards. resetCheck then hides the
     * panels and re-renders without the element.
     */
    public void deleteCheckElement() {
        if ( this.checkElement >= 0 ) {
            this.poster.removeElement(this.checkElement);
            resetCheck();
        }
    }

    /**
     * Both layer moves clear the selection afterwards, since the selected element's index may have
     * changed.
     */
    public void layerTopCheckElement() {
        if ( this.checkElement >= 0 ) {
            this.poster.layerTopCheckElement(this.checkElement);
            resetCheck();
        }
    }

    public void layerBottomCheckElement() {
        if ( this.checkElement >= 0 ) {
            this.poster.layerBottomCheckElement(this.checkElement);
            resetCheck();
        }
    }

    /**
     * Maps an element selection to -5 for a Word and -7 for any other element. Otherwise it
     * returns the raw selection state (-1 to -4).
     */
    public int getCheckObject() {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                return -5;
            } else {
                return -7;
            }
        }

        return this.checkElement;
    }

    public int[] getPosterBorderColor() {
        int[] colors = new int[2];

        if ( this.checkElement == -4 ) {
            colors[0] = this.poster.getBorderColor1();
            colors[1] = this.poster.getBorderColor2();
        }

        return colors;
    }

    /**
     * Without a background selection, this falls back to the app's primary colour resource.
     */
    public int getPosterBgColor() {
        if ( this.checkElement == -2 ) {
            return this.poster.getBGColor();
        }
        return ContextCompat.getColor(this.context, R.color.colorPrimary);
    }

    public List<BaseObject> getElements() {
        return this.poster.getElements();
    }

    /**
     * The text, size, font and background type all change the measured bound. So, as in the three
     * sibling methods, the Word is rebuilt by getWord. The fields getWord does not take — border
     * width, centre, padding coefficient and shadow — are then copied from the old instance before
     * it is replaced.
     */
    public void changeWordText(String text) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                Word word = (Word) element;
                word = getWord(this.context, word.type, text, word.text_color, word.text_size, word.text_font, word.bg_type, word.bg_color, word.border_color, word.angle);
                word.border_width = ((Word)element).border_width;
                word.setCoordinates(element.cx, element.cy);
                word.setPaddingCoof(((Word)element).padding_coof);
                word.setShadow(((Word)element).shadow_radius, ((Word)element).shadow_x, ((Word)element).shadow_y, ((Word)element).shadow_color);
                this.poster.setElement(this.checkElement, word);
                // invalidate is enough here. The selected element is drawn live in onDraw, and
                // poster_bmp already excludes it.
                invalidate();
            }
        }
    }

    /**
     * The plain field edits from here on mutate the selected Word in place and only invalidate.
     * onDraw redraws the selection from its fields each frame.
     */
    public void changeWordTextColor(int text_color) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).text_color = text_color;
                invalidate();
            }
        }
    }

    public void changeWordShadowColor(int shadow_color) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).shadow_color = shadow_color;
                invalidate();
            }
        }
    }

    public void changeWordShadowRadius(int shadow_radius) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).shadow_radius = shadow_radius;
                invalidate();
            }
        }
    }

    public void changeWordShadowX(int shadow_x) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).shadow_x = shadow_x;
                invalidate();
            }
        }
    }

    public void changeWordShadowY(int shadow_y) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).shadow_y = shadow_y;
                invalidate();
            }
        }
    }

    /**
     * A Shape is rebuilt with the new size, keeping its type, angle, colour and centre. With the
     * border selected, the value is applied as the border width.
     */
    public void changeElementSize(int size) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                Word word = (Word) element;
                word = getWord(this.context, word.type, word.text, word.text_color, size, word.text_font, word.bg_type, word.bg_color, word.border_color, word.angle);
                word.border_width = ((Word)element).border_width;
                word.setCoordinates(element.cx, element.cy);
                word.setPaddingCoof(((Word)element).padding_coof);
                word.setShadow(((Word)element).shadow_radius, ((Word)element).shadow_x, ((Word)element).shadow_y, ((Word)element).shadow_color);
                this.poster.setElement(this.checkElement, word);
                invalidate();
            } else if (element instanceof Shape) {
                Shape shape = (Shape) element;
                shape = new Shape(this.context, shape.type, size, shape.angle, shape.bg_color);
                shape.setCoordinates(element.cx, element.cy);
                this.poster.setElement(this.checkElement, shape);
                invalidate();
            }
        } else if ( checkElement == -4 ) {
            // The border is drawn live while selected, so invalidate is enough.
            this.poster.setBorderWidth(size);
            invalidate();
        }
    }

    /**
     * The texture is baked into poster_bmp, so changing its alpha needs a full re-render.
     */
    public void changeElementAlpha(int alpha) {
        if ( this.checkElement == -3 ) {
            this.poster.setTextureAlpha(alpha);
            updatePoster();
        }
    }

    public void changeElementPaddingCoof(float padding_coof) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                ((Word)this.poster.getElement(this.checkElement)).setPaddingCoof(padding_coof);
                invalidate();
            }
        }
    }

    public void changeWordTextFont(String text_font) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);
            if (element instanceof Word) {
                Word word = (Word) element;
                word = getWord(this.context, word.type, word.text, word.text_color, word.text_size, text_font, word.bg_type, word.bg_color, word.border_color, word.angle);
                word.border_width = ((Word)element).border_width;
                word.setCoordinates(element.cx, element.cy);
                word.setPaddingCoof(((Word)element).padding_coof);
                word.setShadow(((Word)element).shadow_radius, ((Word)element).shadow_x, ((Word)element).shadow_y, ((Word)element).shadow_color);
                this.poster.setElement(this.checkElement, word);
                invalidate();
            }
        }
    }

    /**
     * Any non-word element is cast to Shape and rebuilt with the new type, keeping its size,
     * angle, colour and centre.
     */
    public void changeElementBgType(int bg_type) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                Word word = (Word) element;
                word = getWord(this.context, word.type, word.text, word.text_color, word.text_size, word.text_font, bg_type, word.bg_color, word.border_color, word.angle);
                word.border_width = ((Word)element).border_width;
                word.setCoordinates(element.cx, element.cy);
                word.setPaddingCoof(((Word)element).padding_coof);
                word.setShadow(((Word)element).shadow_radius, ((Word)element).shadow_x, ((Word)element).shadow_y, ((Word)element).shadow_color);
                this.poster.setElement(this.checkElement, word);
                invalidate();
            } else {
                Shape shape = (Shape) element;
                shape = new Shape(this.context, bg_type, shape.size, shape.angle, shape.bg_color);
                shape.setCoordinates(element.cx, element.cy);
                this.poster.setElement(this.checkElement, shape);
                invalidate();
            }
        }
    }

    public void changeElementBgColor(int bg_color) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).bg_color = bg_color;
                invalidate();
            } else if (element instanceof Shape) {
                ((Shape) this.poster.getElement(this.checkElement)).bg_color = bg_color;
                invalidate();
            }

        }
    }

    public void changeWordBorderWidth(int border_width) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).border_width = border_width;
                invalidate();
            }
        }
    }

    public void changeWordBorderColor(int border_color) {
        if ( this.checkElement >= 0 ) {
            BaseObject element = this.poster.getElement(this.checkElement);

            if (element instanceof Word) {
                ((Word) this.poster.getElement(this.checkElement)).border_color = border_color;
                invalidate();
            }
        }
    }

    /**
     * Border colour and type edits just invalidate, for the same reason as the border width.
     */
    public void changePosterBorderColor1(int border_color) {
        if ( this.checkElement == -4 ) {
            this.poster.setBorderColor1(border_color);
            invalidate();
        }
    }

    public void changePosterBorderColor2(int border_color) {
        if ( this.checkElement == -4 ) {
            this.poster.setBorderColor2(border_color);
            invalidate();
        }
    }

    /**
     * Background changes are baked into poster_bmp, so they start a new DrawPoster.
     */
    public void changePosterBg(String bg_name) {
        if ( this.checkElement == -2 ) {
            this.poster.setBgName(bg_name);
            updatePoster();
        }
    }

    /**
     * Setting a colour clears the background name. DrawPoster then paints the plain colour instead
     * of loading an image.
     */
    public void changePosterBgColor(int color) {
        if ( this.checkElement == -2 ) {
            this.poster.setBGColor(color);
            this.poster.setBgName("");
            updatePoster();
        }
    }

    public void changePosterBorderType(int border_type) {
        if ( this.checkElement == -4 ) {
            this.poster.setBorderType(border_type);
            invalidate();
        }
    }

    public void changePosterTexture(int texture_type) {
        if ( this.checkElement == -3 ) {
            this.poster.setTextureType(texture_type);
            updatePoster();
        }
    }

    public void addWord(String text) {
        // A new word starts with text size 30, the asset font "arial.ttf", background type 2, the
        // theme's first graphic colours and no tilt. It is centred in the view.
        Word word = getWord(this.context, 0, text, theme.text_on_graphic_1, 30, "arial.ttf", 2, theme.graphic_1, theme.text_on_graphic_1, 0);
        word.setPaddingCoof(1.5f);
        word.setCoordinates(width / 2, height / 2);
        this.poster.addElement(word);
        // The element is appended last, so it is on top, and selected right away. The render then
        // leaves it out of poster_bmp, and the tool panel opens.
        this.checkElement = this.poster.getElementCount() - 1;

        updatePoster();
        updateToolPanel();
    }

    public void addElement() {
        // A new shape uses type 6004, size 50, no tilt and the theme's first graphic colour. It is
        // centred, appended and selected like addWord.
        Shape shape = new Shape(this.context, 6004, 50, 0, this.theme.graphic_1);
        shape.setCoordinates(width / 2, height / 2);
        this.poster.addElement(shape);
        this.checkElement = this.poster.getElementCount() - 1;

        updatePoster();
        updateToolPanel();
    }

    /**
     * Needs callBackListener, so it requires the four-argument constructor. It re-renders so the
     * formerly selected element is baked back into poster_bmp.
     */
    public void resetCheck() {
        this.checkElement = -1;
        callBackListener.imageCreatorCallBack("hide_panels");
        updatePoster();
    }

    /**
     * Each call creates a new task. Only the newest is kept in drawPoster, and poster_bmp receives
     * each task's bitmap as it finishes.
     */
    public void updatePoster() {
        this.drawPoster = new DrawPoster(context);
        drawPoster.execute();
    }

    private void updateToolPanel() {
        callBackListener.imageCreatorCallBack("show_panel_tools");
    }

    /**
     * The template and the saved-state check both use the same Utils.writeXml serialization, so
     * any edit that changes the XML marks the poster unsaved.
     */
    public String getTemplate() {
        return Utils.writeXml(this.poster);
    }

    public void setSaved() {
        this.poster_saved = Utils.writeXml(this.poster);
    }

    public boolean isSaved() {
        return Utils.writeXml(this.poster).equals(this.poster_saved);
    }

    /**
     * Selects directly by state value. This is the only way the texture state -3 is reached in
     * this view.
     */
    public void setCheckElement(int element) {
        this.checkElement = element;
        updatePoster();
        updateToolPanel();
    }

    /**
     * These four methods delegate the reset to Poster and re-render, since background, texture and
     * border are all baked into poster_bmp.
     */
    public void clearBG() {
        this.poster.clearBg();
        updatePoster();
    }

    public void removeBG() {
        this.poster.removeBg();
        updatePoster();
    }

    public void removeTexture() {
        this.poster.removeTexture();
        updatePoster();
    }

    public void removeBorder() {
        this.poster.removeBorder();
        updatePoster();
    }

    /**
     * Renders the poster into a new bitmap off the UI thread. The layers go in order: background
     * image or colour, texture, border, elements, and the watermark for non-premium users. It
     * reads poster and checkElement directly from the view.
     */
    private class DrawPoster extends AsyncTask<Void, Integer[], Bitmap > {

        final Context context;

        DrawPoster(Context context) {
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            // The bitmap uses the poster's own size, not the view's, so a loaded poster keeps its
            // dimensions.
            Bitmap dstBmp = Bitmap.createBitmap(poster.getWidth(), poster.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dstBmp);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setDither(true);
            paint.setFilterBitmap(true);

            // isCancelled is checked between the layers, so a cancelled render stops adding work.
            // It still reaches the return, which yields null.
            if (! isCancelled() ) {
                if ( !poster.getBgName().isEmpty() ) {

                    // A background name that points to a missing file reports "file_not_found" on
                    // the UI thread and falls back to the plain background colour. A decode
                    // failure falls back to the colour without reporting.
                    if (Utils.checkFile(poster.getBgPath())) {
                        try {
                            Uri dstUri = Uri.parse(poster.getBgPath());
                            if (dstUri != null) {
                                Bitmap bmp = MediaStore.Images.Media.getBitmap(this.context.getContentResolver(), Uri.fromFile(new File(poster.getBgPath())));

                                // The image is resized proportionally and then drawn stretched
                                // into the full poster rectangle.
                                bmp = Utils.getBitmapProportionalResize(bmp, poster.getWidth(), poster.getHeight(), false);

                                Rect srcRectTemp = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
                                Rect destRectTemp = new Rect(0, 0, dstBmp.getWidth(), dstBmp.getHeight());

                                canvas.drawBitmap(bmp, srcRectTemp, destRectTemp, new Paint(Paint.ANTI_ALIAS_FLAG));
                            }
                        } catch (Exception e) {
                            canvas.drawColor(poster.getBGColor());
                        }
                    } else {
                        post(() -> callBackListener.imageCreatorCallBack("file_not_found"));
                        canvas.drawColor(poster.getBGColor());
                    }
                } else {
                    canvas.drawColor(poster.getBGColor());
                }
            }

            // A null texture bitmap means nothing is drawn for the current texture type.
            if ( !isCancelled() ) {
                Bitmap bmp_bg = PosterBackground.getPosterBgTextureBmp(this.context, poster.getWidth(), poster.getHeight(), poster.getTextureType(), poster.getTextureAlpha());
                if (bmp_bg != null) {
                    canvas.drawBitmap(bmp_bg, 0, 0, paint);
                }
            }

            // The border is left out while it is selected. onDraw draws it above the selection
            // shading instead.
            if ( (!isCancelled()) && (checkElement != -4) ) {
                Bitmap bmp_border = PosterBorders.getBorder(poster.getWidth(), poster.getHeight(), poster.getBorderWidth(), poster.getBorderColor1(), poster.getBorderColor2(), poster.getBorderType());
                if (bmp_border != null) {
                    canvas.drawBitmap(bmp_border, 0, 0, paint);
                }
            }

            // Elements are drawn in list order, so later elements cover earlier ones.
            // getClickElementNum follows the same order.
            for (int i = 0; i < poster.getElementCount(); i++) {

                // The selected index is skipped so onDraw can draw that element above its frame.
                if ( (! isCancelled()) && (checkElement != i) ) {
                    BaseObject element = poster.getElement(i);

                    if ( element instanceof Word ) {
                        Bitmap bmp_word = WordBackground.getBackgroundBmp((Word)element);

                        if ( bmp_word != null ) {
                            bmp_word = drawWord(context, bmp_word, (Word)element);

                            Matrix matrix = new Matrix();
                            matrix.postTranslate(((Word)element).getLeft() - ((Word)element).shadow_radius, ((Word)element).getTop() - ((Word)element).shadow_radius);
                            matrix.postRotate(element.angle, element.cx, element.cy);
                            canvas.drawBitmap(bmp_word, matrix, paint);
                        }
                    } else if ( element instanceof Shape ) {
                        Bitmap bmp_shape = ElementBG.getElementBmp(context, (Shape)element);
                        if ( bmp_shape != null ) {

                            Matrix matrix = new Matrix();
                            matrix.postTranslate(((Shape)element).getLeft(), ((Shape)element).getTop());
                            matrix.postRotate(element.angle, element.cx, element.cy);
                            // Shapes are drawn without a paint, so the anti-alias and filtering
                            // flags set above do not apply to them.
                            canvas.drawBitmap(bmp_shape, matrix, null);
                        }
                    }

                }
            }

            if ( !sPref.isPremium() ) {

                // For non-premium users, the app name is drawn as a small word with white text,
                // background type 3 and the primary colour.
                Word word = getWord(context, 0, context.getString(R.string.app_name), Color.WHITE, 10, "arial.ttf", 3, ContextCompat.getColor(context, R.color.colorPrimary), Color.WHITE, 0);

                Bitmap bmp_adert = WordBackground.getBackgroundBmp(word);
                if ( bmp_adert != null) {

                    bmp_adert = drawWord(context, bmp_adert, word);
                    Matrix matrix = new Matrix();
                    // The watermark is placed 5 px in from the bottom-right corner of the poster.
                    matrix.postTranslate(poster.getWidth() - bmp_adert.getWidth() - 5, poster.getHeight() - bmp_adert.getHeight() - 5);
                    canvas.drawBitmap(bmp_adert, matrix, paint);

                }

            }

            // A cancelled run returns null, and AsyncTask then skips onPostExecute.
            return isCancelled() ? null : dstBmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A finished render replaces poster_bmp, redraws the view and asks the owner to close
            // its progress dialog.
            if ( result != null ) {
                poster_bmp = result;
                invalidate();
                callBackListener.imageCreatorCallBack("hide_dialog");
            } else {
                callBackListener.imageCreatorCallBack("error");
            }
        }

    }

    /**
     * Builds a new random Poster from the text items. Items of type 0 become the stacked word
     * lines, and a trailing item of type 1 becomes a quoted signature. The stack is framed by
     * random top and bottom shapes, shrunk until it fits inside the border, and then centred
     * vertically.
     */
    private class GeneratePoster extends AsyncTask<Void, Integer[], Poster> {

        final Context context;
        final List<TextItem> text_items;

        GeneratePoster(Context context, List<TextItem> text_items) {
            this.context = context;
            this.text_items = text_items;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The counter is reset on the UI thread before doInBackground starts using it.
            iteration_count = 0;
        }

        @Override
        protected Poster doInBackground(Void... voids) {

            Random random = new Random();
            // The initial word margin and minimum text size come from the first row and first
            // column of the Constants arrays in both modes. The shrink loop switches to
            // mode-specific columns later.
            int margin = Constants.margin_arr[0][0];
            int element_margin = 16;
            int text_size = 40;
            int min_text_size = Constants.min_text_size_arr[0][0];
            int border_divisor = 15;
            int text_size_range = 30;
            int word_margin_rand = 8;
            int element_margin_rand = 8;
            int angle = 7;

            // Square mode uses smaller base sizes, narrower random ranges and wider border
            // divisors than full mode.
            if ( !full ) {
                border_divisor = 20;
                text_size_range = 25;
                word_margin_rand = 10;
                element_margin_rand = 10;
                angle = 5;
                element_margin = 12;
                text_size = 35;
            }

            // border_width is the poster border width. In full mode the divisor is 15–29. For
            // example, width 1080 and divisor 20 give border_width 54, and text_w = 1080 - 108 -
            // 1080/8 = 837.
            int border_width = (width / (border_divisor + random.nextInt(border_divisor)));
            // In square mode the divisor is 20 to 39, so with a width of 1080 the border width is
            // 27 to 54. Height reserves height / element_margin_rand the same way the width
            // reserves width / word_margin_rand.
            int text_w = width - border_width * 2 - (width / word_margin_rand);
            int text_h = height - border_width * 2 - (height / element_margin_rand);
            // The tilt is a random whole number from −angle to angle − 1, so −7 to 6 in full mode.
            // The same tilt is shared by every word, both shapes and the signature.
            float tilt_angle = random.nextInt(angle * 2) - angle;

            theme = Utils.getTheme(this.context, theme_id);

            // Each row pairs a graphic colour with the text colour meant for it. Words that have a
            // background take both from one row.
            int[][] g_colors = new int[][]
                    {{theme.graphic_1, theme.text_on_graphic_1}
                            , {theme.graphic_2, theme.text_on_graphic_2}
                            , {theme.graphic_3, theme.text_on_graphic_3}};

            // These plain text colours are used for words with background type 0 and for the
            // signature.
            int[] t_colors = new int[] {theme.text_1, theme.text_2, theme.text_3};

            // Holds the words first, then the top/bottom elements and the signature are added
            List<BaseObject> words = new ArrayList<>();

            // Random texture and border types are passed to the Poster constructor. Their meaning
            // is defined by Poster.
            int texture_type = new Random().nextInt(21);
            int border_type = new Random().nextInt(13);
            // Both shapes share a random graphic colour and the tilt. Their sizes come from
            // Utils.getElementSize, based on the view width.
            int element_top_id = getTopElement();
            int element_bottom_id = getBottomElement();
            int type_element = random.nextInt(3);
            Shape element_top = new Shape(this.context, element_top_id, Utils.getElementSize(this.context, element_top_id, width), tilt_angle, g_colors[type_element][0]);
            Shape element_bottom = new Shape(this.context, element_bottom_id, Utils.getElementSize(this.context, element_bottom_id, width), tilt_angle, g_colors[type_element][0]);

            // With null text items, words stays empty. The poster then has only its background,
            // texture and border.
            if ( this.text_items != null ) {
                List<String> text_items_n = new ArrayList<>();

                for (TextItem text_item : this.text_items) {
                    // Only type 0 items become lines, in their original order.
                    if (text_item.text_type == 0) {
                        text_items_n.add(text_item.text);
                    }
                }
                int textLines = text_items_n.size();
                // Four distinct fonts are chosen. fonts_arr has one more slot than there are
                // lines, and the last slot is for the signature.
                List<String> font_list = getFontList(this.context, 4);

                String[] fonts_arr = new String[textLines + 1];
                for (int i = 0; i < (textLines + 1); i++) {

                    if ( isCancelled() ) break;

                    String font_name = font_list.get(random.nextInt(4));
                    if (i != 0) {
                        // A font is redrawn until it differs from the previous slot, so two
                        // neighbouring lines never share a font.
                        while (font_name.equals(fonts_arr[i - 1])) {
                            font_name = font_list.get(random.nextInt(4));
                        }
                    }
                    fonts_arr[i] = font_name;
                }

                // The background list starts with 1 to 3 random values from 0 to 9. It is then
                // padded with zeros to one entry per line. For example, 5 lines get 2 values and 3
                // zeros.
                int word_bg_count = getWordBGCount(text_items_n.size());
                List<Integer> words_bg_arr = getWordBGList(word_bg_count);

                for (int i = 0; i < (textLines - word_bg_count); i++) {
                    if ( isCancelled() ) break;
                    words_bg_arr.add(0);
                }

                // The list is reshuffled until no two neighbouring lines both have a background,
                // or until 11 extra shuffles have been done. After that the remaining layout is
                // accepted.
                Collections.shuffle(words_bg_arr);

                int count = 0;
                while ( ! isCancelled() ) {

                    if (getRepeatWordBG(words_bg_arr) && (count <= 10)) {
                        Collections.shuffle(words_bg_arr);
                        count++;
                    } else break;
                }

                // Only the first line of three characters or fewer whose type is 0 or 4 to 9 gets
                // 10 or 0 at random. The break stops after that one line.
                for (int i = 0; i < textLines; i++) {
                    if ( isCancelled() ) break;

                    if ( text_items_n.get(i).length() <= 3 ) {
                        if ( (words_bg_arr.get(i) == 0) || (words_bg_arr.get(i) == 4) || (words_bg_arr.get(i) == 5) || (words_bg_arr.get(i) == 6) || (words_bg_arr.get(i) == 7) || (words_bg_arr.get(i) == 8) || (words_bg_arr.get(i) == 9) ) {
                            words_bg_arr.set(i, random.nextBoolean() ? 10 : 0);
                            break;
                        }
                    }
                }

                // Any other short line still holding 4 to 9 falls back to 0. Short lines therefore
                // end with 0, 1, 2, 3 or 10. For example, "Hi" with 5 and "OK" with 7 become 10 or
                // 0, and 0.
                for (int i = 0; i < textLines; i++) {
                    if ( isCancelled() ) break;

                    if ( text_items_n.get(i).length() <= 3 ) {
                        if ( (words_bg_arr.get(i) == 4) || (words_bg_arr.get(i) == 5) || (words_bg_arr.get(i) == 6) || (words_bg_arr.get(i) == 7) || (words_bg_arr.get(i) == 8) || (words_bg_arr.get(i) == 9) ) {
                            words_bg_arr.set(i, 0);
                        }
                    }
                }

                // A graphic colour row is picked for each line, redrawn until it differs from the
                // previous line's row. The same rule applies to the text colours below.
                int[] g_color_type_arr = new int[textLines];
                for (int i = 0; i < textLines; i++) {

                    if ( isCancelled() ) break;

                    int g_color_type = random.nextInt(3);
                    if (i != 0) {
                        while (g_color_type == g_color_type_arr[i - 1]) {
                            g_color_type = random.nextInt(3);
                        }
                    }
                    g_color_type_arr[i] = g_color_type;
                }

                int[] t_color_type_arr = new int[textLines];
                for (int i = 0; i < textLines; i++)  {

                    if ( isCancelled() ) break;

                    int t_color_type = random.nextInt(3);
                    if (i != 0) {
                        while (t_color_type == t_color_type_arr[i - 1]) {
                            t_color_type = random.nextInt(3);
                        }
                    }
                    t_color_type_arr[i] = t_color_type;
                }

                for (int i = 0; i < text_items_n.size(); i++) {
                    if ( isCancelled() ) break;

                    int words_bg = words_bg_arr.get(i);
                    // A line without a background uses a plain theme text colour. A line with a
                    // background uses the text colour paired with its graphic colour. The border
                    // colour matches the text colour.
                    int word_color = (words_bg == 0) ? t_colors[t_color_type_arr[i]] : g_colors[g_color_type_arr[i]][1];
                    // The starting size is text_size plus a random amount: 40 to 69 in full mode
                    // and 35 to 59 in square mode. getWordAutoResize then lowers it at least once
                    // and until the line fits text_w.
                    Word word = getWordAutoResize(this.context, 0, text_w, text_items_n.get(i), word_color, text_size + random.nextInt(text_size_range), fonts_arr[i], words_bg, g_colors[g_color_type_arr[i]][0], word_color, tilt_angle);
                    words.add(word);
                }

                // The signature is the last item only when its type is 1. It is wrapped in a
                // random pair of characters from Constants.apostrof_arr, starts at size 20, has no
                // background and uses the extra font slot.
                char[] quotes = Constants.apostrof_arr[random.nextInt(Constants.apostrof_arr.length)];
                int sign_text_color = t_colors[random.nextInt(3)];
                String sign_text = (this.text_items.get(this.text_items.size()-1).text_type == 1) ? this.text_items.get(this.text_items.size()-1).text : "";
                Word sign_word = null;
                if ( !sign_text.isEmpty() ) {
                    sign_word = getWordAutoResize(this.context, 1, text_w, quotes[0] + sign_text + quotes[1], sign_text_color, 20, fonts_arr[textLines], 0, 0, sign_text_color, tilt_angle);
                }

                int margin_words_px = Utils.dpToPx(this.context, margin);
                int margin_element_px = Utils.dpToPx(this.context, element_margin);
                WordHeights word_heights = getAllWordHeight(element_top, element_bottom, words, sign_word, margin_words_px, margin_element_px);
                // Each pass shrinks one random word by at least one size step, as long as it is
                // above min_text_size, and then re-measures the stack. The signature and the
                // shapes are never shrunk.
                while ( word_heights.height >= text_h ) {

                    if ( isCancelled() ) break;

                    iteration_count++;

                    // Beyond 300 passes, every further 100 passes relax one limit, alternating
                    // between a smaller minimum text size and a smaller word margin. The values
                    // come from column 0 in full mode and column 1 in square mode.
                    if ((iteration_count > 300) && (iteration_count <= 400)) {
                        min_text_size = Constants.min_text_size_arr[1][full ? 0 : 1];
                    }
                    if ((iteration_count > 400) && (iteration_count <= 500)) {
                        margin = Constants.margin_arr[1][full ? 0 : 1];
                    }
                    if ((iteration_count > 500) && (iteration_count <= 600)) {
                        min_text_size = Constants.min_text_size_arr[2][full ? 0 : 1];
                    }
                    if ((iteration_count > 600) && (iteration_count <= 700)) {
                        margin = Constants.margin_arr[2][full ? 0 : 1];
                    }
                    if ((iteration_count > 700) && (iteration_count <= 800)) {
                        min_text_size = Constants.min_text_size_arr[3][full ? 0 : 1];
                    }
                    if ((iteration_count > 800) && (iteration_count <= 900)) {
                        margin = Constants.margin_arr[3][full ? 0 : 1];
                    }
                    if ((iteration_count > 900) && (iteration_count <= 1000)) {
                        min_text_size = Constants.min_text_size_arr[4][full ? 0 : 1];
                    }
                    if ((iteration_count > 1000) && (iteration_count <= 1100)) {
                        margin = Constants.margin_arr[4][full ? 0 : 1];
                    }
                    if ( iteration_count > 1100 ) {
                        // After cancel(true), AsyncTask will not call onPostExecute, so the error
                        // is posted to the UI thread from here. The next pass of the loop then
                        // exits on isCancelled().
                        cancel(true);
                        post(() -> callBackListener.imageCreatorCallBack("error"));
                    }

                    // A word already at the minimum size is left alone. The pass still counts
                    // toward the relaxation thresholds.
                    int k = random.nextInt(words.size());
                    Word word = (Word) words.get(k);

                    if (word.text_size > min_text_size) {
                        words.set(k, getWordAutoResize(this.context, word.type, text_w, word.text, word.text_color, word.text_size, word.text_font, word.bg_type, word.bg_color, word.border_color, word.angle));
                    }
                    margin_words_px = Utils.dpToPx(this.context, margin);
                    margin_element_px = Utils.dpToPx(this.context, element_margin);
                    word_heights = getAllWordHeight(element_top, element_bottom, words, sign_word, margin_words_px, margin_element_px);
                }

                // The stack is centred vertically. For example, a height of 1080 and a stack of
                // 900 give a top gap of 90. The top shape's centre is then 90 plus half its
                // height, and every item is centred horizontally.
                int v_centr_px = (height - word_heights.height) / 2;
                element_top.setCoordinates(width / 2, v_centr_px + word_heights.top_element_off_set + element_top.height / 2);
                for (int i = 0; i < words.size(); i++) {
                    Word word = (Word) words.get(i);
                    word.setCoordinates(width / 2, v_centr_px + word_heights.words_off_set.get(i) + word.getHeight() / 2);
                }
                element_bottom.setCoordinates(width / 2, v_centr_px + word_heights.bottom_element_off_set + element_bottom.height / 2);

                // The final order puts the top shape first, then the words, then the bottom shape,
                // then the signature if there is one. This is also the drawing and hit-testing
                // order.
                words.add(0, element_top);
                words.add(element_bottom);

                if (sign_word != null) {
                    sign_word.setCoordinates(width / 2, v_centr_px + word_heights.sign_off_set + sign_word.getHeight() / 2);
                    words.add(sign_word);
                }

            }

            // The border colours and background colour come from the theme, together with the
            // random texture type, border type and border width.
            return isCancelled() ? null : new Poster(width, height, theme.bg_color, texture_type, border_type, border_width, theme.border_1, theme.border_2, words);
        }

        @Override
        protected void onPostExecute(Poster result) {
            // "generate_end" is sent whether or not a poster was produced, and "error" follows it
            // when the result is null.
            callBackListener.imageCreatorCallBack("generate_end");
            if ( result != null ) {
                poster = result;
                updatePoster();
            } else {
                callBackListener.imageCreatorCallBack("error");
            }

            // For non-premium users, every 20th generation tries the interstitial. If
            // App.showAdMobInterstitialAD returns false, the counter drops back to 19, so the next
            // generation tries again.
            if ( !sPref.isPremium() ) {
                poster_draw_count++;
                if ((poster_draw_count % 20 == 0) && (!App.showAdMobInterstitialAD())) {
                    poster_draw_count = 19;
                }
            }
        }

    }

}
