/*
 * Edits a list of strings, one EditText per row, with drag-to-reorder and delete. It builds on
 * AdapterDraggable, which supplies mDragStartListener and calls swap while a row is dragged. Each
 * row's TextWatcher writes typed text back into textBreaks at the row's current position, so
 * getTextBreaks returns the edited list. Drag handles and delete buttons show only while there are
 * more than two entries. add appends an empty entry and remove deletes one.
 */
package com.teltano.postermaker.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.listener.OnStartDragListener;
import com.teltano.postermaker.viewholder.ViewHolderTextBreakDialog;

import java.util.Collections;
import java.util.List;

public class AdapterTextBreak extends AdapterDraggable {

    /**
     * Held by reference, so edits, adds, removes and swaps all change the caller's list.
     */
    private List<String> textBreaks;

    @Override
    public int getItemCount() {
        return textBreaks.size();
    }

    public AdapterTextBreak(OnStartDragListener dragStartListener, List<String> textBreaks) {
        super(dragStartListener);
        this.textBreaks = textBreaks;
    }

    @Override
    public ViewHolderTextBreakDialog onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.view_holder_text_break_dialog, parent, false);
        return new ViewHolderTextBreakDialog(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Rows of any other holder type are left unbound.
        if (holder instanceof ViewHolderTextBreakDialog) {
            ViewHolderTextBreakDialog h = (ViewHolderTextBreakDialog) holder;
            String textBreak = textBreaks.get(position);
            h.etTitle.setText(textBreak);

            // Delete is only offered above two entries. Deleting from three leaves two, and the
            // full rebind in remove then hides the icons, so the delete button never takes the
            // list below two.
            h.ivDrag.setVisibility(textBreaks.size() > 2 ? View.VISIBLE : View.GONE);
            h.ivCancel.setVisibility(textBreaks.size() > 2 ? View.VISIBLE : View.GONE);

            // The watcher of an earlier binding of this row is replaced, not kept beside the new one.
            h.etTitle.removeTextChangedListener(h.textWatcher);
            h.etTitle.addTextChangedListener(h.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writes to the row's current adapter position, so after a drag the text still
                    // lands in the moved entry.
                    textBreaks.set(h.getAdapterPosition(), s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // Start a drag whenever the handle view is touched
            h.ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch starts the drag. Returning false leaves the event to
                    // the view's other handling.
                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        mDragStartListener.onStartDrag(h);
                    }
                    return false;
                }
            });

            h.ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap before the list is laid out again finds no position.
                    if (h.getAdapterPosition() != RecyclerView.NO_POSITION)
                        remove(h.getAdapterPosition());
                }
            });
        }
    }

    /**
     * Appends an empty entry at the end and inserts its row.
     */
    public void add() {
        textBreaks.add("");
        notifyItemInserted(textBreaks.size() - 1);
        // From three entries on, the rows above also show their drag and delete icons.
        if (textBreaks.size() == 3) notifyItemRangeChanged(0, 2);
    }

    /**
     * The whole list is rebound because positions shift and, at the drop to two entries, every row
     * must hide its icons.
     */
    private void remove(int position) {
        textBreaks.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void swap(int fromPosition, int toPosition) {
        // A drop on the last row is moved one up. For example, with four entries a target of 3
        // becomes 2, so a drag never swaps an entry into the last position.
        if (toPosition == textBreaks.size() - 1) toPosition--;
        Collections.swap(textBreaks, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Returns the live list, including text typed since it was bound.
     */
    public List<String> getTextBreaks() {
        return textBreaks;
    }
}
