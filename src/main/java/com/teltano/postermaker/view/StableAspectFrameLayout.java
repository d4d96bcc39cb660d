/*
 * Measures a frame whose height follows its width by a ratio read from the XML attributes
 * aspectWidth and aspectHeight, both 1 when absent. onMeasure runs the normal measure to learn the
 * width, then measures again with that width and the derived height, both exact.
 */
package com.teltano.postermaker.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltano.postermaker.R;

/**
 * A FrameLayout whose height always follows its measured width by a configured aspect ratio.
 */
public class StableAspectFrameLayout extends FrameLayout {
    private int aspectWidth = 1;
    private int aspectHeight = 1;

    public StableAspectFrameLayout(Context context, AttributeSet attrs,
                                   int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);

        extractCustomAttrs(context, attrs);
    }

    public StableAspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        extractCustomAttrs(context, attrs);
    }

    /**
     * Chains through the two-argument constructor to the three-argument one, where null attrs
     * leaves the ratio at 1:1.
     */
    public StableAspectFrameLayout(Context context) {
        this(context, null);
    }

    public StableAspectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void extractCustomAttrs(Context context, AttributeSet attrs) {
        if (null == attrs) {
            return;
        }

        // The finally block recycles the TypedArray even if reading an attribute throws.
        final TypedArray a = context.getResources().obtainAttributes(attrs, R.styleable.StableAspectFrameLayout);
        try {
            aspectWidth = a.getInteger(R.styleable.StableAspectFrameLayout_aspectWidth, 1);
            aspectHeight = a.getInteger(R.styleable.StableAspectFrameLayout_aspectHeight, 1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Width 1080 with a 4:3 ratio gives round(1080*3/4)=810; both specs are EXACTLY, so
        // children are measured against that box.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round((float) getMeasuredWidth() * aspectHeight / aspectWidth), MeasureSpec.EXACTLY));
    }
}
