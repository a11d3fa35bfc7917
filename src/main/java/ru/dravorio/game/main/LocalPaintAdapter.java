/*
 * Shows a list of puzzle entries in a RecyclerView, one inflated row per PuzzleListSectionItem.
 * onCreateViewHolder inflates the row layout, and LocalImageViewHolder looks up its child views
 * once per row. onBindViewHolder then fills those views from the item at the same index and wires
 * three click targets to the single OnTrackListener. The list is kept by reference, so remove and
 * setLocalImageListBean change what getItemCount and binding see. Clicks do nothing until a
 * listener is set.
 */
package ru.dravorio.game.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import ru.dravorio.game.AsynImageLoader;
import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.view.CircleProgress;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class LocalPaintAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, not copied; its order is the row order and its size is the row count.
     */
    public List<PuzzleListSectionItem> localImageListBean;
    /**
     * Single receiver for all row clicks; while null, every click is ignored.
     */
    public OnTrackListener onTrackListener;
    public Context context;

    public LocalPaintAdapter(Context context, List<PuzzleListSectionItem> localImageListBean) {
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        if (localImageListBean == null) {
            localImageListBean = new ArrayList<>();
        }
        this.localImageListBean = localImageListBean;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder ViewHolder, int position) {
        PuzzleListSectionItem item =  localImageListBean.get(position);
        // The cast holds because onCreateViewHolder only ever creates LocalImageViewHolder.
        LocalImageViewHolder holder = (LocalImageViewHolder) ViewHolder;
        AsynImageLoader.displayImage(holder.image, item.getUrlImage());
        // The lambda captures this bind's item and position; notifyDataSetChanged rebinds the
        // rows, which replaces both.
        holder.imageContainer.setOnClickListener(v -> {
            if (onTrackListener != null) {
                onTrackListener.onClic(item, position);
            }
        });
        // Appending an empty string turns the count into text, e.g. 24 becomes "24".
        holder.pieceCountLabel.setText(item.getPieceCount() + "");
        // The rotating flag picks one of two icons.
        if (  item.getRotating()) {
            holder.rotationIcon.setImageResource(R.drawable.ic_rotating_piece_alt_white_48dp);
        } else {
            holder.rotationIcon.setImageResource(R.drawable.ic_none_rotating_piece_alt_white_48dp);
        }
        // Both icons get the same black tint.
        holder.rotationIcon.setColorFilter(Color.BLACK);
        // A completed puzzle is always drawn at 100; otherwise the item's own progress value is
        // passed as-is.
        if ( item.isComplete()) {
            holder.progressView.setProgress(100);
        } else {
            holder.progressView.setProgress(item.getProgres());
        }

        holder.menuButton.setOnClickListener(v -> {
            if (onTrackListener != null) {
                onTrackListener.onShowMenu(v, item);
            }
        });

        // Delete only reports through onListenTrack; the adapter does not drop the row itself, so
        // the listener has to call remove.
        holder.deleteButton.setOnClickListener(v -> {
            if (onTrackListener != null) {
                onTrackListener.onListenTrack(item, position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row's layout params but leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_localimage_item, parent, false);
        return new LocalImageViewHolder(view);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void remove(int position) {
        // An out-of-range position throws from List.remove and is swallowed before any
        // notification, leaving the list unchanged.
        try {
            localImageListBean.remove(position);
            notifyItemRemoved(position);
            notifyDataSetChanged();
        } catch (Exception ignored) {

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setLocalImageListBean(List<PuzzleListSectionItem> localImageListBean) {
        // Swaps the list reference and redraws every row.
        this.localImageListBean = localImageListBean;
        try {
            notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getItemCount() {
        return localImageListBean.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the default type, so onCreateViewHolder ignores viewType.
        return super.getItemViewType(position);
    }

    /**
     * Replaces any earlier listener; passing null turns click handling off.
     */
    public void setOnPintListener(OnTrackListener onTrackListener) {
        this.onTrackListener = onTrackListener;
    }

    /**
     * One callback for each row target: image tap, menu button (with the tapped view), and delete
     * button.
     */
    public interface OnTrackListener {
        void onClic(PuzzleListSectionItem localImageItemBean, int position);

        void onShowMenu(View v, PuzzleListSectionItem localImageItemBean);

        void onListenTrack(PuzzleListSectionItem localImageItemBean, int position);
    }

    public static class LocalImageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout imageContainer;
        public ImageView image;
        public LabelView pieceCountLabel;
        public ImageView rotationIcon;
        public CircleProgress progressView;
        public ImageButton menuButton;
        public ImageButton deleteButton;

        public LocalImageViewHolder(View itemView) {
            super(itemView);

            pieceCountLabel = itemView.findViewById(R.id.lblPuzzleSizeAlt);
            imageContainer = itemView.findViewById(R.id.realyim);
            rotationIcon = itemView.findViewById(R.id.imgPieceRotationAlt);
            image = itemView.findViewById(R.id.image);
            progressView = itemView.findViewById(R.id.size);
            deleteButton = itemView.findViewById(R.id.imageButtonDelete);
            menuButton = itemView.findViewById(R.id.imageButton);
        }
    }
}
