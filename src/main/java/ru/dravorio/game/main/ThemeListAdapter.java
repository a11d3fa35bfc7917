/*
 * RecyclerView adapter that binds each ThemeNew in its list to a row of item_theme_list. It sets
 * the name and loads the picture through AsynImageLoader. setThemelist replaces the whole list and
 * redraws every row, and a click on a row goes to the listener with the row's current adapter
 * position.
 */
package ru.dravorio.game.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.dravorio.game.AsynImageLoader;
import ru.dravorio.game.R;
import ru.dravorio.game.model.ThemeNew;

/**
 * Rows of the category list: the category's picture and name; a tap goes to the listener.
 */
public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {

    private final Context mContext;
    private List<ThemeNew> themelist;
    private OnRecycleViewItemClickListener onRecycleViewItemClickListener;

    public ThemeListAdapter(Context context, List<ThemeNew> themelist) {
        this.mContext = context;
        this.themelist = themelist;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setThemelist(List<ThemeNew> themelist) {
        this.themelist = themelist;
        // Every row is rebound because the adapter does not compare the old and new lists. A null
        // list shows as empty, since getItemCount returns 0 for it.
        notifyDataSetChanged();
    }

    public void setOnRecycleViewItemClickListener(OnRecycleViewItemClickListener listener) {
        this.onRecycleViewItemClickListener = listener;
    }

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme_list, parent, false);
        return new ThemeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
        ThemeNew theme = themelist.get(position);
        holder.name.setText(theme.getName());
        AsynImageLoader.displayImage(holder.image, theme.getUrl());
        // The click handler is set on every bind and reads the listener field only at click time,
        // so a listener set later still works. getAdapterPosition gives the row's current place,
        // which can be NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener(v -> {
            if (onRecycleViewItemClickListener != null) {
                onRecycleViewItemClickListener.recycleViewItemClickListener(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return themelist == null ? 0 : themelist.size();
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final TextView name;

        public ThemeViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.themeImage);
            name = view.findViewById(R.id.themeName);
        }
    }
}
