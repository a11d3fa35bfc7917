/*
 * Shows a puzzle piece's bitmap in an inventory row and starts dragging that piece through the
 * shared DragContainer. bindPiece stores the piece with its adapter position. startDragFromView
 * later replaces that index with the layout position and removes the piece from the adapter only
 * when beginDrag reports a started drag.
 */
package ru.dravorio.game.ui.components;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.utils.info.Utility;

/**
 * ViewHolder to bind the recycler views.
 */
public class InventoryViewHolder extends RecyclerView.ViewHolder
{
    private final ImageView image;
    private final PuzzlePieceInventoryAdapter adapter;
    private final DragContainer dragContainer;
    private PuzzlePiece piece;

    public InventoryViewHolder(View itemView, PuzzlePieceInventoryAdapter adapter, DragContainer dragContainer)
    {
        super(itemView);
        image = itemView.findViewById(R.id.imageView);
        this.adapter = adapter;
        this.dragContainer = dragContainer;
    }

    public void bindPiece(PuzzlePiece piece)
    {
        // A null piece leaves the previous image and piece in place; if setting the bitmap throws,
        // the old piece is kept and only a log line is written.
        if (piece != null)
        {
            try
            {
                image.setImageBitmap(piece.getBitmap());
                this.piece = piece;
                this.piece.setIndex(getAdapterPosition());
            }
            catch(Exception ex)
            {
                Utility.logInfo("InventoryViewHolder", "populateItem ERR");
            }
        }
    }

    public void startDragFromView(View view)
    {
        int pos = this.getLayoutPosition();

        // A negative layout position means the holder is not laid out, so no drag starts.
        if (pos > -1)
        {
            if (view == null)
            {
                return;
            }

            this.piece.setIndex(pos);
            this.piece.startDragCenter();

            // The tag "i" is appended to the watcher's startDrag messages.
            if (dragContainer.beginDrag(view, null, this.piece, 0, "i"))
            {
                adapter.removePiece(this.piece, pos, false);
                Utility.logInfo("InventoryViewHolder", "item drag start");
            }
        }
    }

    public ImageView getImageView()
    {
        return image;
    }
}
