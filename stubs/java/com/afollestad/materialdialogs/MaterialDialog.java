// Stand-in for com.afollestad.materialdialogs.MaterialDialog (afollestad's material-dialogs), whose
// served build needs the pre-AndroidX support libraries. Built on the AndroidX AlertDialog.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * An AlertDialog configured by its Builder. build() already creates the dialog, so findViewById
 * reaches the custom view before show().
 */
public class MaterialDialog extends AlertDialog {

    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    public interface InputCallback {
        void onInput(MaterialDialog dialog, CharSequence input);
    }

    /**
     * Kept private with no getter here, unlike the library's MaterialDialog, which hands its field
     * out through getInputEditText().
     */
    private EditText input;

    private MaterialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private final Context context;
        private Theme theme = Theme.LIGHT;
        private CharSequence title, content;
        private CharSequence positiveText, negativeText, neutralText;
        private Integer titleColor, positiveColor, negativeColor, neutralColor;
        private SingleButtonCallback onPositive, onNegative, onNeutral;
        private CharSequence inputHint, inputPrefill;
        private InputCallback inputCallback;
        private int inputType = InputType.TYPE_CLASS_TEXT;
        private int customViewRes;
        private boolean wrapInScrollView;
        private boolean showProgress, progressIndeterminate, progressHorizontal;
        private int progressMax;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder title(int titleRes) {
            title = context.getText(titleRes);
            return this;
        }

        public Builder titleColor(int color) {
            titleColor = color;
            return this;
        }

        public Builder content(int contentRes) {
            return content(context.getText(contentRes));
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(int textRes) {
            return positiveText(context.getText(textRes));
        }

        public Builder positiveText(CharSequence text) {
            positiveText = text;
            return this;
        }

        public Builder negativeText(int textRes) {
            negativeText = context.getText(textRes);
            return this;
        }

        public Builder neutralText(int textRes) {
            neutralText = context.getText(textRes);
            return this;
        }

        public Builder positiveColor(int color) {
            positiveColor = color;
            return this;
        }

        public Builder negativeColor(int color) {
            negativeColor = color;
            return this;
        }

        public Builder neutralColor(int color) {
            neutralColor = color;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            onNegative = callback;
            return this;
        }

        public Builder onNeutral(SingleButtonCallback callback) {
            onNeutral = callback;
            return this;
        }

        /**
         * The callback gets the field's text when the positive button is pressed.
         */
        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            inputHint = hint;
            inputPrefill = prefill;
            inputCallback = callback;
            return this;
        }

        public Builder inputType(int type) {
            inputType = type;
            return this;
        }

        /**
         * There is no check here against content(): a message and a custom view both appear in
         * this stub, while the library's Builder throws IllegalStateException when content and a
         * custom view are set together.
         */
        public Builder customView(int layoutRes, boolean wrapInScrollView) {
            customViewRes = layoutRes;
            this.wrapInScrollView = wrapInScrollView;
            return this;
        }

        public Builder progress(boolean indeterminate, int max) {
            showProgress = true;
            progressIndeterminate = indeterminate;
            progressMax = max;
            return this;
        }

        /**
         * true draws the indeterminate progress as a horizontal bar instead of a circle.
         */
        public Builder progressIndeterminateStyle(boolean horizontal) {
            progressHorizontal = horizontal;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MaterialDialog build() {
            MaterialDialog dialog = new MaterialDialog(context, theme == Theme.DARK ?
                    androidx.appcompat.R.style.Theme_AppCompat_Dialog_Alert :
                    androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
            Context themed = dialog.getContext();
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    themed.getResources().getDisplayMetrics());

            dialog.setTitle(title);
            if (content != null)
                dialog.setMessage(content);
            dialog.setCancelable(cancelable);

            if (customViewRes != 0) {
                LayoutInflater inflater = LayoutInflater.from(themed);
                if (wrapInScrollView) {
                    ScrollView scrollView = new ScrollView(themed);
                    scrollView.setPadding(padding, padding, padding, 0);
                    scrollView.addView(inflater.inflate(customViewRes, scrollView, false));
                    dialog.setView(scrollView);
                } else {
                    dialog.setView(inflater.inflate(customViewRes, null));
                }
            } else if (inputCallback != null) {
                dialog.input = new EditText(themed);
                dialog.input.setHint(inputHint);
                dialog.input.setInputType(inputType);
                dialog.input.setText(inputPrefill);
                dialog.setView(padded(dialog.input, padding));
                // An input dialog needs a positive button to hand the text over.
                if (positiveText == null)
                    positiveText = themed.getText(android.R.string.ok);
            } else if (showProgress) {
                ProgressBar progressBar = progressHorizontal ?
                        new ProgressBar(themed, null, android.R.attr.progressBarStyleHorizontal) :
                        new ProgressBar(themed);
                progressBar.setIndeterminate(progressIndeterminate);
                progressBar.setMax(progressMax);
                dialog.setView(padded(progressBar, padding));
            }

            // AlertDialog dismisses itself after any of these buttons' listeners.
            if (positiveText != null)
                dialog.setButton(BUTTON_POSITIVE, positiveText, (d, which) -> {
                    if (inputCallback != null)
                        inputCallback.onInput(dialog, dialog.input.getText());
                    if (onPositive != null)
                        onPositive.onClick(dialog, DialogAction.POSITIVE);
                });
            if (negativeText != null)
                dialog.setButton(BUTTON_NEGATIVE, negativeText,
                        click(dialog, onNegative, DialogAction.NEGATIVE));
            if (neutralText != null)
                dialog.setButton(BUTTON_NEUTRAL, neutralText,
                        click(dialog, onNeutral, DialogAction.NEUTRAL));

            // AlertDialog installs its views in create(); the colours go on the views it made.
            dialog.create();
            if (titleColor != null)
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).setTextColor(titleColor);
            if (positiveColor != null)
                dialog.getButton(BUTTON_POSITIVE).setTextColor(positiveColor);
            if (negativeColor != null)
                dialog.getButton(BUTTON_NEGATIVE).setTextColor(negativeColor);
            if (neutralColor != null)
                dialog.getButton(BUTTON_NEUTRAL).setTextColor(neutralColor);
            return dialog;
        }

        public MaterialDialog show() {
            MaterialDialog dialog = build();
            dialog.show();
            return dialog;
        }

        private static DialogInterface.OnClickListener click(MaterialDialog dialog,
                                                             SingleButtonCallback callback,
                                                             DialogAction action) {
            return (d, which) -> {
                if (callback != null)
                    callback.onClick(dialog, action);
            };
        }

        private static View padded(View view, int padding) {
            FrameLayout frame = new FrameLayout(view.getContext());
            frame.setPadding(padding, padding / 2, padding, 0);
            frame.addView(view);
            return frame;
        }
    }
}
