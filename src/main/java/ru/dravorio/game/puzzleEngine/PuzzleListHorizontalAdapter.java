/*
 * Shows one image per PuzzleListSectionItem in a RecyclerView. Each row inflates view_nextview,
 * and AsynImageLoader loads the item's URL into its gridImage view. Taps on the image are
 * forwarded to an optional listener along with the tapped item. setPictureBeans swaps the whole
 * list and refreshes every row.
 */
package ru.dravorio.game.puzzleEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dravorio.game.AsynImageLoader;
import ru.dravorio.game.R;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

/**
 * Adapter for display the RecyclerView
 */
public class PuzzleListHorizontalAdapter extends RecyclerView.Adapter<PuzzleListHorizontalAdapter.PictureViewHolder>
{
    /**
     * A null listener means taps are ignored. The listener is read at tap time, so one set after
     * binding still receives clicks.
     */
    private temClickListener temClickListener;
    private final Context mContext;
    /**
     * Held by reference, and getItemCount reads its size on each call.
     */
    private List< PuzzleListSectionItem > pictureBeans;

    public PuzzleListHorizontalAdapter( Context mContext, List< PuzzleListSectionItem > pictureBeans ){
        this.mContext = mContext;
        this.pictureBeans = pictureBeans;
    }

    @SuppressLint ( "NotifyDataSetChanged" )
    public void setPictureBeans( List< PuzzleListSectionItem > pictureBeans ) {
        this.pictureBeans = pictureBeans;

        // Any exception from the refresh is swallowed, and the new list stays stored.
        try {
            this.notifyDataSetChanged();
        } catch ( Exception e ){}
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        final PuzzleListSectionItem item = pictureBeans.get( position );
        AsynImageLoader.displayImage( holder.image, item.getUrlImage() );

        // handle adapter item click
        holder.image.setOnClickListener(view -> {
            if ( temClickListener !=  null ) temClickListener.click( item );
        });
    }

    // creating a new view holder
    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.view_nextview, parent, false);
        return new PictureViewHolder(v);
    }

    // define an view holder
    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public PictureViewHolder( View itemView ) {
            super(itemView);
            // The layout must contain gridImage, otherwise image is null when binding.
            image = itemView.findViewById( R.id.gridImage );
        }
    }

    // interface communication with outside item click
    public interface temClickListener {
        void click( PuzzleListSectionItem item );
    }

    @Override
    public int getItemCount(){
        return pictureBeans.size();
    }

    public void setTemClickListener( temClickListener temClickListener ){
        this.temClickListener = temClickListener;
    }

}
