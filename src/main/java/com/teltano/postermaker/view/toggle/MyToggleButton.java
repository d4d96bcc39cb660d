/*
 * Draws a two-position switch: a pill-shaped frame with a label on each half and a rounded handle
 * that covers one half and slides across when the view is clicked. Settings come from layout
 * attributes through ToggleSettings. onSizeChanged derives the geometry fields, onDraw paints from
 * them, and animateToggle moves toggleCenterX frame by frame. A click runs performClick, then
 * setChecked, then the listener, then the slide, and on a click the checked flag changes when the
 * slide ends.
 */
package com.teltano.postermaker.view.toggle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.postermaker.R;

public class MyToggleButton extends View {

    private Path pathToggle,pathFrame;
    private Paint framePaint,togglePaint;
    private RectF left, right;
    /**
     * Set in setUp: centerY is half the height and also the radius of the end caps, and quartX is
     * the centre of the left half. The toggle values bound the handle.
     */
    private int centerY, quartX, toggleWidthHalf, toggleBottom, toggleRadius;
    /**
     * At rest this is quartX when unchecked and width minus quartX when checked; during a slide it
     * takes values in between.
     */
    private float toggleCenterX;
    private boolean mChecked, mIsAnimating;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private ToggleSettings toggleSettings;
    private ValueAnimator mToggleAnimator;
    private String text1,text2;

    public MyToggleButton(Context context) {
        super(context);
        framePaint = new Paint();
        togglePaint = new Paint();
        mChecked = false;
        init(null);
    }

    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint = new Paint();
        togglePaint = new Paint();
        mChecked = false;
        init(attrs);
    }

    public MyToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        framePaint = new Paint();
        togglePaint = new Paint();
        mChecked = false;
        init(attrs);
    }

    /**
     * Without attributes every setting keeps its builder default.
     */
    private void init(AttributeSet attrs) {
        ToggleSettings lToggleSettings;
        if (attrs != null) {
            // Unset attributes fall back to the ToggleSettings defaults; an unset text reads as
            // null, which the builder skips.
            TypedArray lTypedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MyToggleButton);
            lToggleSettings = new ToggleSettings.Builder()
                    .setBgColor(lTypedArray.getColor(R.styleable.MyToggleButton_mtb_bgColor, ToggleSettings.BG_COLOR_DEFAULT))
                    .setCheckedColor(lTypedArray.getColor(R.styleable.MyToggleButton_mtb_checkedColor, ToggleSettings.CHECKED_COLOR_DEFAULT))
                    .setDuration(lTypedArray.getInt(R.styleable.MyToggleButton_mtb_duration, ToggleSettings.DURATION_DEFAULT))
                    .setPadding(lTypedArray.getDimensionPixelSize(R.styleable.MyToggleButton_mtb_togglePadding, ToggleSettings.PADDING_DEFAULT))
                    .setTextSize(lTypedArray.getDimensionPixelSize(R.styleable.MyToggleButton_mtb_textSize, ToggleSettings.TEXT_SIZE_DEFAULT))
                    .setText1(lTypedArray.getString(R.styleable.MyToggleButton_mtb_text1))
                    .setText2(lTypedArray.getString(R.styleable.MyToggleButton_mtb_text2))
                    .buildSettings();
            lTypedArray.recycle();
        } else {
            lToggleSettings = new ToggleSettings.Builder().buildSettings();
        }
        setToggleSettings(lToggleSettings);
        setClickable(true);

        // Frame
        framePaint.setAntiAlias(true);
        framePaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(this.toggleSettings.frameColor);

        // Handle toggle
        togglePaint.setAntiAlias(true);
        togglePaint.setStyle(Paint.Style.FILL);
        togglePaint.setColor(this.toggleSettings.checkedColor);

        //text
        togglePaint.setTextAlign(Paint.Align.LEFT);
        // Labels and handle share togglePaint, so both use checkedColor; the text size is in
        // pixels.
        togglePaint.setTextSize(toggleSettings.textSize);
        text1 = toggleSettings.text1;
        text2 = toggleSettings.text2;
        pathToggle = new Path();
        pathFrame = new Path();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setUp();
    }

    private void setUp() {
        // With a 400 x 100 view and padding 5: centerY 50, quartX 100, toggleCenterX 100 (300 if
        // checked), toggleWidthHalf 95, toggleBottom 95, toggleRadius 45, left (0,0,100,100),
        // right (300,0,400,100). Integer division drops a pixel for odd sizes.
        centerY = getHeight() / 2;
        quartX = getWidth() / 4;
        toggleCenterX = mChecked ? getWidth() - quartX : quartX;
        toggleWidthHalf = quartX - toggleSettings.togglePadding;
        toggleBottom = getHeight() - toggleSettings.togglePadding;
        toggleRadius = centerY - toggleSettings.togglePadding;
        left = new RectF(0, 0, centerY * 2, centerY * 2);
        right = new RectF(getWidth() - centerY * 2, 0, getWidth(), centerY * 2);
    }

    private void setToggleSettings(ToggleSettings settings) {
        toggleSettings = settings;
    }

    private void animateToggle(boolean checked) {
        final float lStartX, lEndX;
        if (checked) {
            lStartX = quartX;
            lEndX = getWidth() - quartX;
        } else {
            lEndX = quartX;
            lStartX = getWidth() - quartX;
        }
        // Maps the interpolated 0..1 fraction linearly onto lStartX..lEndX and redraws. On a
        // 400-wide view going to checked, a fraction of 0.5 puts the handle at 200.
        mToggleAnimator = ValueAnimator.ofFloat(0, 1);
        mToggleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            FloatEvaluator floatEvaluator = new FloatEvaluator();
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float lFraction = animation.getAnimatedFraction();
                toggleCenterX = floatEvaluator.evaluate(lFraction, lStartX, lEndX);
                invalidate();
            }
        });
        mToggleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The state is set only here, so during the slide mChecked still holds the previous
                // value.
                mChecked = checked;
                mIsAnimating = false;
            }
        });
        mToggleAnimator.setDuration(toggleSettings.duration);
        mToggleAnimator.start();
        mIsAnimating = true;
    }

    public void setOnCheckChangeListener(OnCheckedChangeListener pOnCheckedChangeListener) {
        mOnCheckedChangeListener = pOnCheckedChangeListener;
    }

    /**
     * Sets the state with no slide and no listener call. Before layout, setUp sees size 0, but
     * onSizeChanged reruns it and places the handle by this state.
     */
    public void init(boolean checked) {
        mChecked = checked;
        setUp();
        invalidate();
    }

    @Override
    public boolean performClick() {
        // During a slide, setChecked drops the request, yet super.performClick still runs, so
        // click listeners fire anyway.
        setChecked(!mChecked);
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        if (mIsAnimating) {
            return;
        }
        if (mOnCheckedChangeListener != null) {
            // The listener gets the requested value before the slide starts, while mChecked still
            // holds the old one.
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
        animateToggle(checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A software layer gives this view its own bitmap, so the SRC_OUT handle below combines
        // only with this view's pixels.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Draw the frame
        pathFrame.reset();
        // Builds the pill from the half-circles in left and right plus the rectangle from centerY
        // to width minus centerY, filled with frameColor.
        pathFrame.addArc(left, 90, 180);
        pathFrame.moveTo(centerY, 0);
        pathFrame.lineTo(4 * centerY, 0);
        pathFrame.addArc(right, 270, 180);
        pathFrame.moveTo(getWidth() - centerY, 2 * centerY);
        pathFrame.addRect(centerY, 0, getWidth() - centerY, 2 * centerY, Path.Direction.CW);
        canvas.drawPath(pathFrame, framePaint);


        // Draw text
        Rect tempRect = new Rect();
        togglePaint.getTextBounds(text1, 0, text1.length(),tempRect);
        canvas.drawText(text1 ,quartX - tempRect.width()/2f, centerY + (tempRect.height() /2f) - tempRect.bottom, togglePaint);
        togglePaint.getTextBounds(text2, 0, text2.length(),tempRect);
        canvas.drawText(text2,getWidth() - quartX - tempRect.width()/2f,centerY +(tempRect.height() /2f) - tempRect.bottom,togglePaint);

        // Draw the handle
        pathToggle.reset();
        pathToggle.addRoundRect(new RectF(toggleCenterX - toggleWidthHalf, toggleSettings.togglePadding, toggleCenterX + toggleWidthHalf, toggleBottom), toggleRadius, toggleRadius, Path.Direction.CW);
        // SRC_OUT leaves the handle colour only where the layer is still empty; where frame or
        // label pixels lie under the handle, the result is transparent.
        togglePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        canvas.drawPath(pathToggle, togglePaint);
        // The texts of the next draw go on with the plain mode again.
        togglePaint.setXfermode(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mToggleAnimator != null) {
            // Cancelling also runs onAnimationEnd, so the state is still set and mIsAnimating is
            // cleared.
            mToggleAnimator.cancel();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }
}
