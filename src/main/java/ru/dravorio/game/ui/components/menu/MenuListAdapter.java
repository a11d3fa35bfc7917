/*
 * Shows a list of MenuItemNe titles in a RecyclerView. onCreateViewHolder inflates a row layout,
 * and the holder caches its clickable container and label. onBindViewHolder writes the item's
 * title and attaches a click handler that passes that item to ClickMenu. The adapter keeps the
 * caller's list object itself, so later changes to it appear only after the RecyclerView is
 * notified.
 */
package ru.dravorio.game.ui.components.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.LabelView;

public class MenuListAdapter extends RecyclerView.Adapter<MenuListAdapter.MenuItemViewHolder> {

    private final ArrayList<MenuItemNe> arrayList;
    private final ClickMenu clickMenu;

    public MenuListAdapter(ArrayList<MenuItemNe> arrayList, ClickMenu clickMenu) {
        this.arrayList = arrayList;
        this.clickMenu = clickMenu;
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemViewHolder holder, int position) {
        final MenuItemNe menuItem = arrayList.get(position);
        holder.clictext.setText(menuItem.getTitle());
        // Each bind replaces the recycled row's listener, so a tap always reports the item at the
        // row's latest bound position; a null clickMenu makes taps do nothing.
        holder.clickliner.setOnClickListener((v) -> {
            if (clickMenu != null) {
                clickMenu.click(menuItem);
            }
        });
    }

    @NonNull
    @Override
    public MenuItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item_row_layout, parent, false);
        return new MenuItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up both views once per inflated row so binding does not search the view tree again.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout clickliner;
        private final LabelView clictext;
        public MenuItemViewHolder(View itemView) {
            super(itemView);
            clickliner = itemView.findViewById(R.id.menuItemHolder);
            clictext = itemView.findViewById(R.id.txtMenuItemLabel);
        }
    }
}
