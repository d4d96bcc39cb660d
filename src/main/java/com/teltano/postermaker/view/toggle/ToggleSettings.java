/*
 * Holds the colours, padding, text size, labels and slide time of MyToggleButton. A Builder starts
 * from the defaults below, and its chained setters replace single values. buildSettings then
 * copies them into a ToggleSettings whose package-private fields the view reads directly.
 */
package com.teltano.postermaker.view.toggle;

import android.graphics.Color;

public class ToggleSettings {
    static final int BG_COLOR_DEFAULT = Color.parseColor("#7c4dff");
    static final int CHECKED_COLOR_DEFAULT = Color.parseColor("#ff5722");
    static final int PADDING_DEFAULT = 5; //in pixels
    /**
     * Milliseconds, passed unchanged to ValueAnimator.setDuration; TEXT_SIZE_DEFAULT is in pixels
     * for Paint.setTextSize.
     */
    static final int DURATION_DEFAULT = 300;
    static final int TEXT_SIZE_DEFAULT = 50;
    private static final String TEXT1_DEFAULT = "left";
    private static final String TEXT2_DEFAULT = "right";

    int frameColor;
    int checkedColor;
    int togglePadding;
    int duration;
    int textSize;
    String text1;
    String text2;

    private ToggleSettings(Builder builder) {
        // The builder's bgColor becomes frameColor, the fill of the toggle's frame.
        frameColor = builder.bgColor;
        checkedColor = builder.checkedColor;
        togglePadding = builder.togglePadding;
        duration = builder.duration;
        textSize = builder.textSize;
        text1 =builder.text1;
        text2 =builder.text2;
    }

    public static class Builder {
        int bgColor;
        int checkedColor;
        int togglePadding;
        int textSize;
        int duration;
        String text1;
        String text2;

        public Builder() {
            this.bgColor = BG_COLOR_DEFAULT;
            this.checkedColor = CHECKED_COLOR_DEFAULT;
            this.togglePadding = PADDING_DEFAULT;
            this.textSize =TEXT_SIZE_DEFAULT;
            this.duration = DURATION_DEFAULT;
            this.text1 = TEXT1_DEFAULT;
            this.text2 = TEXT2_DEFAULT;
        }

        /**
         * Each setter returns the builder for chaining and stores its value unchecked, so zero or
         * negative numbers pass through.
         */
        Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        Builder setCheckedColor(int checkedColor) {
            this.checkedColor = checkedColor;
            return this;
        }

        Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setPadding(int padding) {
            this.togglePadding = padding;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize =textSize;
            return this;
        }

        // A missing text keeps the default
        Builder setText1(String text1) {
            if (text1 != null) {
                this.text1 = text1;
            }
            return this;
        }
        Builder setText2(String text2) {
            if (text2 != null) {
                this.text2 = text2;
            }
            return this;
        }

        /**
         * Each call makes a new ToggleSettings from the current values; later setter calls leave
         * it unchanged.
         */
        ToggleSettings buildSettings() {
            return new ToggleSettings(this);
        }
    }
}
