/*
 * Shows a horizontal, scrollable list of board background choices in a dialog pinned to the top of
 * the window. The constructor reads the stored background path from SettingManager. setupViews
 * then sizes and shifts the window and builds the adapter, which gets that path and the selection
 * listener. Choices reach the listener through the adapter, and closing the dialog either way also
 * calls the listener with null. refreshSelection re-reads the stored path and looks it up in the
 * adapter, and releaseAdapter frees the items and drops the adapter.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.BoardBackgroundItem;
import ru.dravorio.game.ui.components.BoardBackgroundSelectionAdapter;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;

public class BoardBackgroundSelectionDialog extends SlideDownDialog {

    public RecyclerView list;
    public LinearLayoutManager layoutManager;
    public BoardBackgroundSelectionAdapter adapter;
    /**
     * Sets the sign of the window's horizontal offset in setupViews: true moves the dialog right
     * of centre, false moves it left.
     */
    public boolean alignRight = false;
    /**
     * The stored board background path, or defaultBackgroundPath when the setting is absent; it is
     * handed to every item that createAdapter builds.
     */
    public String selectedBackgroundPath;
    /**
     * Gets the chosen item from the adapter, and null when the dialog closes; it may be null, and
     * both close paths check for that.
     */
    public final BackgroundSelectedListener selectionListener;

    public interface BackgroundSelectedListener{
        void onBackgroundSelected(BoardBackgroundItem item);
    }

    /**
     * This is an instance field initializer, so it is already set when the constructor body reads
     * the setting; it equals the board path of the first tile entry in createAdapter.
     */
    public final String defaultBackgroundPath = "assets/backgroundTiles/board_tile_1.jpg";

    public BoardBackgroundSelectionDialog(final Context context, boolean alignRight, BackgroundSelectedListener selectionHandler) {
        super(context, R.layout.dialog_board_background_selection, 250, false, false);
        this.alignRight = alignRight;
        // Must be read before setupViews runs, because createAdapter hands this path to every
        // item.
        this.selectedBackgroundPath =
                SettingManager.init(context).getString("board_background_image_path", defaultBackgroundPath);
        this.selectionListener = selectionHandler;
        setupViews();
    }

    @SuppressLint("WrongConstant")
    public final void setupViews() {
        int[] size = Utility.getLayoutSizes(getContext());
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The width comes from size[0]: with size[0] = 1000 the window is 1000 * 85 / 100 = 850
        // wide.
        wlp.width = (size[0] * 85) / 100;
        // With gravity centred horizontally, x is an offset from the centre: size[2] = 200 moves
        // the window 100 right when alignRight is true and 100 left otherwise.
        wlp.x = alignRight ? size[2] / 2 : -size[2] / 2;
        getWindow().setAttributes(wlp);

        adapter = createAdapter();
        // Horizontal and not reversed, so items appear left to right in the order createAdapter
        // adds them.
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        list = findViewById(R.id.backgroundSelectionList);
        // Tells RecyclerView that the list's own size does not depend on its contents, so item
        // changes do not force a relayout of the list itself.
        list.setHasFixedSize(true);
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
    }

    @Override
    public void cancel() {
        // Calls the parent's dismiss rather than this class's, so a cancel notifies the listener
        // once instead of twice.
        super.dismiss();
        if (selectionListener != null)
            selectionListener.onBackgroundSelected(null);
    }

    @Override
    public void dismiss() {
        // Null tells the listener that the dialog closed without a choice coming from this method.
        super.dismiss();
        if (selectionListener != null)
            selectionListener.onBackgroundSelected(null);
    }

    public final BoardBackgroundSelectionAdapter createAdapter() {
        // Builds 27 items in display order: 12 tile entries, then 15 full backgrounds. Each item
        // takes the stored path, a preview asset, a board asset and a flag that is true only for
        // the backgroundTiles entries. The numbers are not in sequence (9 and 15 come before 10),
        // so these lines, not the file numbers, set the order on screen.
        ArrayList<BoardBackgroundItem> items = new ArrayList<>();
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_1.jpg", "assets/backgroundTiles/board_tile_1.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_2.jpg", "assets/backgroundTiles/board_tile_2.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_3.jpg", "assets/backgroundTiles/board_tile_3.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_4.jpg", "assets/backgroundTiles/board_tile_4.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_5.jpg", "assets/backgroundTiles/board_tile_5.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_9.jpg", "assets/backgroundTiles/board_tile_9.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_15.jpg", "assets/backgroundTiles/board_tile_15.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_10.jpg", "assets/backgroundTiles/board_tile_10.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_11.jpg", "assets/backgroundTiles/board_tile_11.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_12.jpg", "assets/backgroundTiles/board_tile_12.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_13.jpg", "assets/backgroundTiles/board_tile_13.jpg", true));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgroundTiles/inventory_tile_14.jpg", "assets/backgroundTiles/board_tile_14.jpg", true));

        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_1.jpg", "assets/backgrounds/board_background_1.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_2.jpg", "assets/backgrounds/board_background_2.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_3.jpg", "assets/backgrounds/board_background_3.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_4.jpg", "assets/backgrounds/board_background_4.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_5.jpg", "assets/backgrounds/board_background_5.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_6.jpg", "assets/backgrounds/board_background_6.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_7.jpg", "assets/backgrounds/board_background_7.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_8.jpg", "assets/backgrounds/board_background_8.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_9.jpg", "assets/backgrounds/board_background_9.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_15.jpg", "assets/backgrounds/board_background_15.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_10.jpg", "assets/backgrounds/board_background_10.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_11.jpg", "assets/backgrounds/board_background_11.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_12.jpg", "assets/backgrounds/board_background_12.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_13.jpg", "assets/backgrounds/board_background_13.jpg", false));
        items.add(new BoardBackgroundItem(getContext(), selectedBackgroundPath, "assets/backgrounds/inventory_background_14.jpg", "assets/backgrounds/board_background_14.jpg", false));
        // The adapter gets the listener directly, so a tap in the list reaches the caller without
        // passing through this dialog.
        BoardBackgroundSelectionAdapter result = new BoardBackgroundSelectionAdapter(items, getContext(), selectionListener);
        return result;
    }

    public BoardBackgroundItem refreshSelection() {
        // Re-reads the setting because it may have changed since construction. What comes back
        // when no item matches depends on findItemByPath. This must run before releaseAdapter,
        // which sets adapter to null.
        selectedBackgroundPath =
                SettingManager.init(getContext()).getString("board_background_image_path", defaultBackgroundPath);
        return adapter.findItemByPath(selectedBackgroundPath);
    }

    public void releaseAdapter() {
        // The null check makes a second call do nothing; after the first call the dialog has no
        // adapter for refreshSelection to use.
        if (adapter != null){
            adapter.releaseItems();
            adapter = null;
        }
    }
}
