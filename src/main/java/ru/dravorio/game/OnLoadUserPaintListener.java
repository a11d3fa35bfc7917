/*
 * Callback that receives a finished list of PuzzleListSectionItem entries.
 */
package ru.dravorio.game;

import java.util.List;

import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public interface OnLoadUserPaintListener {
  void loadUserPaintFinished(final List<PuzzleListSectionItem> items);
}
