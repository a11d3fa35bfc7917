/*
 * Feeds background items into a RecyclerView and handles the selection. A row click calls
 * selectItem, which stores the path, plays a click sound, moves the selected flag, refreshes both
 * affected rows and notifies the listener. releaseItems recycles every thumbnail, empties the list
 * and drops it, and after that the adapter reports zero rows.
 */
package ru.dravorio.game.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.dialogs.BoardBackgroundSelectionDialog;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.sounds.SoundManager;

public class BoardBackgroundSelectionAdapter extends RecyclerView.Adapter<BoardBackgroundSelectionViewHolder> {
    /**
     * This is the same list object the caller passed in, so clearing it in releaseItems also
     * empties the caller's list.
     */
    private ArrayList<BoardBackgroundItem> items;
    private final Context context;
    private final BoardBackgroundSelectionDialog.BackgroundSelectedListener listener;

    public BoardBackgroundSelectionAdapter(ArrayList<BoardBackgroundItem> items, Context context, BoardBackgroundSelectionDialog.BackgroundSelectedListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Does nothing without a context. The duration is passed unchanged to the sound manager.
     */
    private void playSound(long duration, String soundEffectName) {
        if (context != null) {
            SoundManager soundManager = SoundManager.init(context);
            soundManager.playSound(soundEffectName, duration);
        }
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
        }
        return count;
    }

    public void releaseItems() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                BoardBackgroundItem item = items.get(i);
                item.recycleThumbnail();
            }
            items.clear();
            // With the list null, getItemCount returns 0, so later layout passes bind no rows.
            items = null;
        }
    }

    @Nullable
    public BoardBackgroundItem findItemByPath(String path) {
        BoardBackgroundItem result = null;
        for (int i = 0; i < items.size(); i++) {
            if (path.equalsIgnoreCase(items.get(i).getPath())) {
                result = items.get(i);
                break;
            }
        }
        return result;
    }

    /**
     * Acts only when the clicked path is in the list. Otherwise the click changes nothing and no
     * sound or callback follows.
     */
    public void selectItem(BoardBackgroundItem item) {
        int selectedIndex = -1;
        int oldSelectedIndex = -1;
        // Each match overwrites its index, so with duplicate paths the last one wins. Example:
        // with A selected, a click on C in A, B, C gives selectedIndex 2 and oldSelectedIndex 0.
        for (int i = 0; i < items.size(); i++) {
            if (item.getPath().equalsIgnoreCase(items.get(i).getPath())) {
                selectedIndex = i;
            }
            if (items.get(i).isSelected()) {
                oldSelectedIndex = i;
            }
        }
        if (selectedIndex != -1) {
            SettingManager settingManager = SettingManager.init(context);
            settingManager.putString("board_background_image_path", item.getPath());
            playSound(50, "button_click");
            // When the clicked item is already selected, both indexes are equal. The row is
            // unselected, selected again and notified twice.
            if (oldSelectedIndex != -1) {
                items.get(oldSelectedIndex).setSelected(false);
                this.notifyItemChanged(oldSelectedIndex);
            }
            items.get(selectedIndex).setSelected(true);
            this.notifyItemChanged(selectedIndex);
            if (listener != null) {
                // The listener receives the item that was passed in, not the list element that
                // matched its path.
                listener.onBackgroundSelected(item);
            }
        }
    }

    @Override
    public void onBindViewHolder(BoardBackgroundSelectionViewHolder holder, int position) {
        final BoardBackgroundItem item = items.get(position);
        holder.bind(item);
    }

    @NonNull
    @Override
    public BoardBackgroundSelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rowView = null;
        rowView = LayoutInflater.from(context).inflate(R.layout.puzzle_background_selection_row_layout, null);
        BoardBackgroundSelectionViewHolder holder = new BoardBackgroundSelectionViewHolder(rowView, this);
        return holder;
    }
}
