/*
 * Shows one background row: the thumbnail, a border that marks whether the row is selected, and a
 * click handler that passes the item to the adapter's selectItem.
 */
package ru.dravorio.game.ui.components;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import ru.dravorio.game.R;

public class BoardBackgroundSelectionViewHolder extends RecyclerView.ViewHolder {
    private final ImageView imageView;
    private final LinearLayout borderLayout;

    public BoardBackgroundSelectionAdapter adapter;

    public BoardBackgroundSelectionViewHolder(View view, BoardBackgroundSelectionAdapter adapter) {
        super(view);
        this.adapter = adapter;
        imageView = (ImageView) view.findViewById(R.id.imageView);
        borderLayout = (LinearLayout) view.findViewById(R.id.imageViewBorder);
    }

    private void updateBorder(BoardBackgroundItem item) {
        if (item.isSelected()) {
            borderLayout.setBackgroundResource(R.drawable.floating_frame_dark_selected);
        } else {
            borderLayout.setBackgroundResource(R.drawable.floating_frame_dark);
        }
    }

    public void bind(BoardBackgroundItem item) {
        // The thumbnail is null when decoding failed, and then the image view shows nothing.
        imageView.setImageBitmap(item.getThumbnail());
        // A new listener is set on every bind, so a recycled row always reports the item it
        // currently shows.
        imageView.setOnClickListener(new BackgroundClickListener(item));
        updateBorder(item);
    }

    public class BackgroundClickListener implements View.OnClickListener {
        public final BoardBackgroundItem item;

        public BackgroundClickListener(BoardBackgroundItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // The adapter then updates the selection and notifies the changed rows, which binds
            // them again and redraws their borders.
            adapter.selectItem(item);
        }
    }
}
