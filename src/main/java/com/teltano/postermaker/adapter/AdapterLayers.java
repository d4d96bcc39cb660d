package com.teltano.postermaker.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.postermaker.R;
import com.teltano.postermaker.draw.ElementBG;
import com.teltano.postermaker.draw.WordBackground;
import com.teltano.postermaker.item.LayerItem;
import com.teltano.postermaker.listener.OnStartDragListener;
import com.teltano.postermaker.object.BaseObject;
import com.teltano.postermaker.object.Shape;
import com.teltano.postermaker.object.Word;
import com.teltano.postermaker.view.ImageCreator;
import com.teltano.postermaker.viewholder.ViewHolderBase;

import java.util.Collections;
import java.util.List;

/**
 * Layer list. The first layers_offset rows are fixed and the rest mirror elements by index, so
 * item i (i >= layers_offset) pairs with element i - layers_offset, and both lists must change
 * together.
 */
public class AdapterLayers extends AdapterDraggable {

    private Context context;
    private LayersAdapterCallBackListener callBackListener;
    private List<BaseObject> elements;
    private List<LayerItem> items;
    // Number of fixed layer rows (background, texture, border) before the elements
    private int layers_offset = 3;

    public AdapterLayers(Context context, OnStartDragListener mDragStartListener,
                         LayersAdapterCallBackListener callBackListener,
                         List<BaseObject> elements, List<LayerItem> items) {
        super(mDragStartListener);

        this.context = context;
        this.callBackListener = callBackListener;
        this.elements = elements;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder;

        // Type -7 marks an element row. Any other type is a fixed row.
        if (viewType == -7) {

            // Inflating recycle view item layout
            View holderLayerElement = inflater.inflate(R.layout.view_holder_layer_element,
                    parent, false);

            viewHolder = new ViewHolderLayerElement(holderLayerElement);
        } else {

            // Inflating recycle view item layout
            View holderLayerB = inflater.inflate(R.layout.view_holder_layer_b,
                    parent, false);

            viewHolder = new ViewHolderLayerB(holderLayerB);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolderBase viewHolderBase = (ViewHolderBase) holder;

        viewHolderBase.onBind();
    }

    @Override
    public void swap(int firstPosition, int secondPosition) {
        if (secondPosition < layers_offset) {
            secondPosition = layers_offset;
        }
        Collections.swap(elements, firstPosition - layers_offset, secondPosition - layers_offset);
        Collections.swap(items, firstPosition, secondPosition);

        notifyItemMoved(firstPosition, secondPosition);

        // Action 9 is sent after every reorder so the owner can follow the new order.
        callBackListener.layerCallBack(9, 0, 0);
    }

    /**
     * position is an adapter position and must be at least layers_offset. Both lists shrink by one
     * to stay aligned.
     */
    public void removeItem(int position) {

        elements.remove(position - layers_offset);
        items.remove(position);

        notifyItemRemoved(position);

        callBackListener.layerCallBack(9, 0, 0);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so they change on every swap or removal.
        return position;
    }

    /**
     * The cancel icon and the row body both route to the subclass onClick, which tells them apart
     * by view id.
     */
    private abstract class ViewHolderLayer extends ViewHolderBase implements View.OnClickListener {

        ImageView ivCancel;

        ViewHolderLayer(View itemView) {
            super(itemView);
            ivCancel = itemView.findViewById(R.id.iv_cancel);

            ivCancel.setColorFilter(Color.WHITE);
            ivCancel.setOnClickListener(this);

            View llClick = itemView.findViewById(R.id.ll_click);
            llClick.setOnClickListener(this);
        }
    }

    private class ViewHolderLayerB extends ViewHolderLayer {

        TextView tvElement;

        ViewHolderLayerB(View itemView) {
            super(itemView);

            tvElement = itemView.findViewById(R.id.tv_element);
        }

        @Override
        public void onBind() {
            LayerItem layerItem = items.get(getAdapterPosition());
            // -2 is shown as background, -3 as texture, and any other fixed type as border.
            tvElement.setText(layerItem.getType() == -2 ?
                    R.string.background : (layerItem.getType() == -3 ?
                    R.string.texture : R.string.border));
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            switch (id) {
                case R.id.ll_click:

                    callBackListener.layerCallBack(3,
                            items.get(getAdapterPosition()).getType(), 0);

                    break;
                case R.id.iv_cancel:

                    // Action 6 for a fixed row carries its type and 1.
                    callBackListener.layerCallBack(6,
                            items.get(getAdapterPosition()).getType(), 1);
                    break;

            }
        }
    }

    private class ViewHolderLayerElement extends ViewHolderLayer {

        ImageView ivElement, ivDrag;

        ViewHolderLayerElement(View itemView) {
            super(itemView);

            ivElement = itemView.findViewById(R.id.iv_element);

            ivDrag = itemView.findViewById(R.id.iv_drag);
            ivDrag.setColorFilter(Color.WHITE);
            ivDrag.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                        // Dragging starts as soon as the handle is touched, not on a long press.
                        // Returning false lets the touch carry on to other handlers.
                        mDragStartListener.onStartDrag(ViewHolderLayerElement.this);
                    }
                    return false;
                }
            });

            itemView.findViewById(R.id.iv_cancel).setOnClickListener(this);
        }

        @Override
        public void onBind() {
            BaseObject baseObject = items.get(getAdapterPosition()).getElement();

            if (baseObject instanceof Word) {
                Word word = (Word) baseObject;
                // A word is drawn onto its own background bitmap. A shape's bitmap is used as it
                // is, and other element types leave the image unchanged.
                Bitmap bitmap = WordBackground.getBackgroundBmp(word);
                if (bitmap != null) {
                    bitmap = ImageCreator.drawWord(context, bitmap, word);
                    ivElement.setImageBitmap(bitmap);
                }
            } else if (baseObject instanceof Shape) {
                Shape shape = (Shape) baseObject;
                Bitmap bitmap = ElementBG.getElementBmp(context, shape);
                if (bitmap != null) {
                    ivElement.setImageBitmap(bitmap);
                }
            }

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();

            switch (id) {
                case R.id.ll_click:

                    // Action 3 passes the element index, which is the adapter position minus the
                    // offset.
                    callBackListener.layerCallBack(3, -7,
                            getAdapterPosition() - layers_offset);

                    break;
                case R.id.iv_cancel:

                    // Action 6 passes the raw adapter position, the form removeItem expects
                    // because it subtracts the offset itself.
                    callBackListener.layerCallBack(6, -7, getAdapterPosition());

                    break;
            }
        }
    }

    public interface LayersAdapterCallBackListener {
        void layerCallBack(int action, int extra1, int extra2);
    }
}
