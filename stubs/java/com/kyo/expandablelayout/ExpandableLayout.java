// Stand-in for com.kyo.expandablelayout.ExpandableLayout (kyo's expandable layout library), which no
// registry serves here.
package com.kyo.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical LinearLayout whose child marked app:canExpand="true" is shown or hidden by setExpanded.
 * The child starts collapsed (GONE).
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnExpandListener {
        void onToggle(ExpandableLayout view, View child, boolean isExpanded);

        void onExpandOffset(ExpandableLayout view, View child, float offset, boolean isExpanding);
    }

    private View expandView;
    private boolean expanded;
    private ValueAnimator animator;
    private OnExpandListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (((LayoutParams) child.getLayoutParams()).canExpand) {
                expandView = child;
                child.setVisibility(GONE);
            }
        }
    }

    @Override
    public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false when nothing changed: no expandable child, or already in that state.
     */
    public boolean setExpanded(boolean expanded, boolean animate) {
        if (expandView == null || this.expanded == expanded)
            return false;
        this.expanded = expanded;
        if (animator != null)
            animator.cancel();

        if (animate)
            animate(expanded);
        else
            finish(expanded);

        if (listener != null)
            listener.onToggle(this, expandView, expanded);
        return true;
    }

    private void animate(boolean expanding) {
        ViewGroup.LayoutParams lp = expandView.getLayoutParams();
        int from = expandView.getVisibility() == GONE ? 0 : expandView.getHeight();
        int to = 0;
        if (expanding) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            expandView.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            to = expandView.getMeasuredHeight();
        }
        int full = Math.max(from, to);
        int restoreHeight = lp.height;

        lp.height = from;
        expandView.setVisibility(VISIBLE);
        expandView.setLayoutParams(lp);

        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        animator.addUpdateListener(a -> {
            int height = (int) a.getAnimatedValue();
            lp.height = height;
            expandView.setLayoutParams(lp);
            if (listener != null && full > 0)
                listener.onExpandOffset(this, expandView, (float) height / full, expanding);
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                lp.height = restoreHeight;
                finish(expanding);
            }
        });
        animator.start();
    }

    private void finish(boolean expanded) {
        expandView.setVisibility(expanded ? VISIBLE : GONE);
        expandView.requestLayout();
        if (listener != null)
            listener.onExpandOffset(this, expandView, expanded ? 1f : 0f, expanded);
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        boolean canExpand;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray a = c.obtainStyledAttributes(attrs, R.styleable.ExpandableLayout_Layout);
            canExpand = a.getBoolean(R.styleable.ExpandableLayout_Layout_canExpand, false);
            a.recycle();
        }
    }
}
