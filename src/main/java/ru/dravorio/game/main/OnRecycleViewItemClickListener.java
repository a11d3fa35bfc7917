/*
 * Callback for a tapped RecyclerView item and its position.
 */
package ru.dravorio.game.main;

import android.view.View;

public interface OnRecycleViewItemClickListener {
    void recycleViewItemClickListener(View view, int position);
}
