/*
 * Keeps an editable text field plus drag and cancel images for one row, each found once by id in
 * the constructor.
 */
package com.teltano.postermaker.viewholder;

import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;

public class ViewHolderTextBreakDialog extends RecyclerView.ViewHolder {
    public AppCompatEditText etTitle;
    public ImageView ivDrag;
    public ImageView ivCancel;
    /**
     * The constructor does not set this, so it stays null until other code stores a watcher in it.
     */
    public TextWatcher textWatcher;

    public ViewHolderTextBreakDialog(View lItemView) {
        super(lItemView);

        etTitle = lItemView.findViewById(R.id.et_text);
        ivDrag = lItemView.findViewById(R.id.iv_drag);
        ivCancel = lItemView.findViewById(R.id.iv_cancel);
    }

}
