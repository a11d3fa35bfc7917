/*
 * Keeps puzzle pieces in a vertical RecyclerView whose adapter holds a visible list and a picked,
 * hidden list. init must run first, since restoring and setPieceList rely on the container, keys
 * and layout manager it stores. The inventory is saved as JSON in a file keyed by puzzle, rotation
 * mode and image, and restored through PreBuildAssetHelper. Platform DragEvents reach onDrag and
 * DragContainer drops reach onDrop; both resolve an insert index in shared fields, then insert the
 * piece or pass it to the drag-end listener. refreshFilter runs a chain of methods over shared
 * scan fields that restores, hides and pulls back pieces.
 */
package ru.dravorio.game.puzzleEngine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.DragContainer;
import ru.dravorio.game.ui.components.InventoryViewHolder;
import ru.dravorio.game.ui.components.PuzzlePieceInventoryAdapter;
import ru.dravorio.game.utils.info.PreBuildAssetHelper;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

/**
 * Implements both View.OnDragListener and DragContainer.DropTarget so platform drags and container
 * drops follow the same insertion rules.
 */
public class PuzzlePieceInventory extends RecyclerView implements View.OnDragListener, DragContainer.DropTarget {

    private String imageKey = "";
    private String puzzleKey = "";
    /**
     * Works as a "changed since load" flag: set when a saved file exists or when the item count
     * moves away from savedItemCount, and cleared only by init.
     */
    private boolean stateLoaded = false;
    /**
     * Item count captured each time setPieceList installs an adapter; isStateChanged compares the
     * live total against it.
     */
    private int savedItemCount = 0;
    private boolean rotating = false;
    /**
     * Last piece seen in a drag's local state; resolveDragPiece falls back to it for DRAG_ENDED
     * events or when the local state is not a PuzzlePiece.
     */
    public PuzzlePiece lastDraggedPiece;
    private DragContainer dragContainer;
    private boolean isTablet = false;
    private LinearLayoutManager layoutManager;
    private PuzzlePieceInventoryAdapter.PieceCallback adapterCallback;
    public PuzzlePieceInventoryAdapter adapter;
    /**
     * Scratch fields for the DragEvent path: resolveDropIndexFromView stores the view and event
     * here, and its helper chain leaves the answer in dropIndex.
     */
    public View dragTargetView;
    public DragEvent dragEvent;
    /**
     * dragInfo and dropPosition play the same role for the DragContainer path that onDrop starts.
     */
    public DragContainer.DragInfo dragInfo;
    public int dropIndex;
    public int dropPosition;
    // Filter by box check
    public boolean filterActive = false;
    /**
     * Null means no box. The keep and restore checks test a piece's center against it, while the
     * window pass tests full rectangle overlap.
     */
    public Rect boundingBox = null;
    // scanVisiblePieces
    public int scanIndex;
    public boolean matchFlag;
    public PuzzlePiece currentPiece;
    public int stepCounter;
    // scanWindow
    public int scanCount;
    public int hitState;
    // scanHiddenPieces
    public int pieceCount;
    /**
     * randomIndex is the visible position where the next restored piece goes; needsRandomPick says
     * whether the current picked piece is to be restored; pieceCount is scratch.
     */
    public int randomIndex;
    public boolean needsRandomPick;

    public PuzzlePieceInventory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores the keys that build the save path and the callback handed to every adapter
     * setPieceList creates; resets stateLoaded so a reused view starts unchanged.
     */
    public void init(DragContainer container,
                     String puzzleId,
                     String version,
                     String imageSetData,
                     boolean isRotating,
                     PuzzlePieceInventoryAdapter.PieceCallback callback) {
        Utility.logInfo("PuzzlePieceInventory", "init");

        this.setHasFixedSize(true);
        this.dragContainer = container;
        this.puzzleKey = puzzleId;
        this.imageKey = imageSetData;
        this.stateLoaded = false;
        this.rotating = isRotating;
        this.adapterCallback = callback;
        this.isTablet = Utility.isTabletDevice(getContext());

        // Kept in a field because the drop and filter code query its completely visible positions.
        layoutManager = new LinearLayoutManager(getContext(), VERTICAL, false);
        this.setLayoutManager(layoutManager);
    }

    /**
     * Returns {pieces restored, sum of their countIds()}. With no saved file or a parse failure
     * both are 0 and the adapter still gets an empty list. Example: two pieces with countIds 3 and
     * 1 give {2, 4}.
     */
    public int[] restoreSavedPieces(ArrayList<PuzzlePiece> puzzlePieces, Activity context) {
        ArrayList<PuzzlePiece> filteredPieceList = new ArrayList<>();

        if (hasSavedStateFile()) {
            // Set before parsing so a loaded inventory counts as changed and saveState will
            // rewrite it even if nothing moves.
            stateLoaded = true;
            try {
                JSONObject savedObj = new JSONObject(Utility.readFileText(getStateHistoryFilePath()));
                filteredPieceList = PreBuildAssetHelper.applyLayout(
                        savedObj.getJSONArray("pieceList"),
                        puzzlePieces,
                        null
                );
            } catch (Exception ex) {
                Utility.debugExeption(ex);
                // Any read or parse error leaves the inventory empty rather than partly restored.
                filteredPieceList = new ArrayList<>();
            }
        }

        int count = filteredPieceList.size(), cellCount = 0;
        for (PuzzlePiece piece : filteredPieceList) {
            cellCount += piece.countIds();
        }

        setPieceList(filteredPieceList, context);

        return new int[]{count, cellCount};
    }

    /**
     * Writes only when at least one piece exists and isStateChanged() is true; with an adapter but
     * zero pieces it deletes the file instead, so hasSavedState then reports false. Returns true
     * only when the write branch finishes without an exception.
     */
    public boolean saveState() {
        JSONObject rootObject;
        if (getAllItemsCount() > 0 && isStateChanged()) {
            try {
                rootObject = new JSONObject();
                rootObject.put("itemCount", getAllItemsCount());
                rootObject.put("pieceList", PreBuildAssetHelper.piecesToJson(adapter.getAllPieces()));
                // Written as 0 here; setFixedPuzzlePiecesAndSaveState keeps whatever values the
                // file already holds.
                rootObject.put("cWidth", 0);
                rootObject.put("cHeight", 0);
                String jsonString = rootObject.toString();
                if (jsonString != null && jsonString.length() > 0)
                    Utility.writeTextToFile(
                            getStateHistoryFilePath(),
                            jsonString
                    );
                return true;
            } catch (Exception exx) {
                Utility.debugExeption(exx);
            }
        } else if (adapter != null && getAllItemsCount() == 0) {
            Utility.DebugInfo("PuzzlePieceInventory", "saveCurrentState -> deleteSavedState");
            deleteSavedState();
        }
        return false;
    }

    /**
     * Path shape: history dir / puzzleId / rotating or noneRotating / imageKey /
     * puzzleInventory.tmp, with '/' and '.' in both keys turned into '_' so each key stays one
     * folder level. Example: puzzleId "set/p1.json" becomes "set_p1_json". Rotating and
     * non-rotating games of the same puzzle and image keep separate files.
     */
    private static String buildStateFilePath(Context context, String puzzleId, boolean isRotating, String imageKey) {
        return Utility.getHistoryDirPath(context)
                + "/" + puzzleId.replace("/", "_").replace(".", "_") + "/"
                + (isRotating ? "rotating" : "noneRotating") + "/"
                + imageKey.replace("/", "_").replace(".", "_") + "/puzzleInventory.tmp";
    }

    public static void deleteSavedStateFor(Context context, String puzzleId, boolean isRotating, String imageKey) {
        Utility.deleteFolderOrFile(buildStateFilePath(context, puzzleId, isRotating, imageKey));
    }

    /**
     * A file counts as saved state only if it exists, is non-empty and holds an itemCount above 0;
     * a missing itemCount key, bad JSON or any read error lands in the catch and yields false.
     */
    public static boolean hasSavedState(Context context, String puzzleId, boolean isRotating, String imageKey) {
        String path = buildStateFilePath(context, puzzleId, isRotating, imageKey);
        try {
            String content = Utility.readFileText(path);
            return new File(path).exists()
                    && !TextUtils.isEmpty(content)
                    && new JSONObject(content).getInt("itemCount") > 0;
        } catch (Exception ex) {
            Utility.DebugInfo("PuzzlePieceInventory", "hasSavedState (static) -> ");
            Utility.debugExeption(ex);
            return false;
        }
    }

    /**
     * Becomes and stays true the first time the total differs from savedItemCount; a change that
     * keeps the count, such as a reorder, does not set it. Example: savedItemCount 12, one piece
     * leaves the list giving 11, so the flag flips and stays true even if the piece comes back.
     */
    public boolean isStateChanged() {
        if (!stateLoaded && savedItemCount != getAllItemsCount())
            stateLoaded = true;
        return stateLoaded;
    }

    /**
     * Counts the adapter's picked list, which the filter fills through pickPiece.
     */
    public int getHiddenItemsCount() {
        if (adapter != null)
            return adapter.getPickedPieces().size();
        return 0;
    }

    /**
     * Visible plus picked, so hidden pieces still count toward whether saveState writes or
     * deletes.
     */
    public int getAllItemsCount() {
        if (adapter != null)
            return adapter.getItemCount() + adapter.getPickedPieces().size();
        return 0;
    }

    public int getAllInnerItemsCount() {
        if (adapter != null)
            return adapter.getPieceTotal();
        return 0;
    }

    /**
     * Counts edge pieces in both the visible and hidden lists.
     */
    public int getEdgeItemsCount() {
        int count = 0;
        if (adapter != null) {
            for (PuzzlePiece piece : adapter.getPieces()) {
                if (piece.isEdge()) count++;
            }
            for (PuzzlePiece piece : adapter.getPickedPieces()) {
                if (piece.isEdge()) count++;
            }
        }
        return count;
    }

    public int getVisibleItemsCount() {
        if (adapter != null)
            return adapter.getItemCount();
        return 0;
    }

    public void deleteSavedState() {
        Utility.deleteFolderOrFile(getStateHistoryFilePath());
    }

    public void setPieceList(ArrayList<PuzzlePiece> list, Activity context) {
        adapter = new PuzzlePieceInventoryAdapter(list, getContext(), dragContainer, adapterCallback);
        // Taken after the new adapter is assigned, so it counts the new list, not the previous
        // adapter's.
        savedItemCount = getAllItemsCount();
        this.setOnDragListener(this);

        // RecyclerView.setAdapter must run on the UI thread; from another thread it is posted
        // through the activity, and with a null activity the field is set but the adapter is not
        // attached.
        if (isOnMainThread()) {
            this.setAdapter(adapter);
        } else if (context != null) {
            context.runOnUiThread(() -> this.setAdapter(adapter));
        }
    }

    /**
     * Returns the field rather than RecyclerView's own, so callers see the new adapter even before
     * a posted setAdapter has run.
     */
    @Override
    public PuzzlePieceInventoryAdapter getAdapter() {
        return adapter;
    }

    public void addPieceAt(int index, PuzzlePiece piece, boolean isNew, boolean useCellCheckAlg) {
        if (adapter != null)
            adapter.insertPiece(index, piece, isNew, useCellCheckAlg);
    }

    /**
     * Only reports the adapter's containsPiece(piece, false) answer and inserts nothing; false
     * when no adapter exists.
     */
    public boolean tryAddPiece(PuzzlePiece piece) {
        if (adapter != null) {
            return adapter.containsPiece(piece, false);
        }

        return false;
    }

    /**
     * Maps a point in this view's coordinates to the holder under it; returns null for empty
     * space, a holder of another type, or any exception.
     */
    public InventoryViewHolder findViewHolderUnder(float x, float y) {
        try {
            View child = findChildViewUnder(x, y);
            if (child != null) {
                RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(getChildAdapterPosition(child));
                if (holder instanceof InventoryViewHolder) {
                    return (InventoryViewHolder) holder;
                }
            }
            return null;
        } catch (Exception ex) {
            Utility.debugExeption(ex);
            return null;
        }
    }

    public boolean isFilterActive() {
        return filterActive;
    }

    /**
     * Uses the same key and rotation values as saving, so it checks this inventory's own file.
     */
    public boolean hasSavedStateFile() {
        return hasSavedState(getContext(), puzzleKey, rotating, imageKey);
    }

    public boolean hasBoundingBox() {
        return boundingBox != null;
    }

    /**
     * Every piece goes to the one index computed before the loop, flagged as new with the cell
     * check on; a null or empty list does nothing and plays no sound.
     */
    public void importPieces(ArrayList<PuzzlePiece> pieces) {
        if (adapter != null && pieces != null && pieces.size() > 0) {
            playFilterSound(50, "puzzle_inventory_import");
            int index = getVisibleTargetIndex();
            for (PuzzlePiece piece : pieces)
                adapter.insertPiece(index, piece, true, true);
        }
    }

    /**
     * Missing state yields a zero skeleton with the four keys saveState writes; an unreadable file
     * yields an empty object, so the caller's puts then create only itemCount and pieceList.
     */
    private JSONObject getSavedStateJSONObject() {
        JSONObject rootObject = new JSONObject();
        try {
            if (!hasSavedStateFile()) {
                rootObject.put("itemCount", 0);
                rootObject.put("pieceList", new JSONArray());
                rootObject.put("cWidth", 0);
                rootObject.put("cHeight", 0);
                return rootObject;
            } else {
                return new JSONObject(Utility.readFileText(getStateHistoryFilePath()));
            }
        } catch (Exception ignored) {
            Utility.DebugInfo("PuzzlePieceInventory", "Error in getSavedStateJSONObject");
            return new JSONObject();
        }
    }

    /**
     * Overwrites only itemCount and pieceList in the stored object, keeping cWidth, cHeight and
     * any other keys. An empty array stores itemCount 0, after which hasSavedState reports false.
     * The adapter and stateLoaded are not touched.
     */
    public void setFixedPuzzlePiecesAndSaveState(JSONArray modifiedArray) {
        if (modifiedArray != null) {
            try {
                JSONObject rootObject = getSavedStateJSONObject();
                rootObject.put("itemCount", modifiedArray.length());
                rootObject.put("pieceList", modifiedArray);
                String jsonString = rootObject.toString();
                if (jsonString != null && jsonString.length() > 0)
                    Utility.writeTextToFile(
                            getStateHistoryFilePath(),
                            jsonString
                    );
            } catch (Exception ignored) {
                Utility.debugExeption(ignored);
            }
        }
    }

    /**
     * Returns the stored pieceList unparsed, or a fresh empty array when there is no saved state
     * or the file cannot be read.
     */
    public JSONArray getRawPuzzlePiecesFromSavedState() {
        JSONArray emptyArray = new JSONArray();
        if (!hasSavedStateFile()) return emptyArray;

        try {
            JSONObject jSONObject = new JSONObject(Utility.readFileText(getStateHistoryFilePath()));
            return jSONObject.getJSONArray("pieceList");
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }

        return new JSONArray();
    }

    /**
     * Empties the visible list and returns its pieces in their on-screen order; picked pieces
     * stay. Example: visible [A, B, C] is read as C, B, A, each added at the front, giving [A, B,
     * C].
     */
    public ArrayList<PuzzlePiece> drainVisibleItems() {
        ArrayList<PuzzlePiece> pieces = new ArrayList<>();
        if (getVisibleItemsCount() > 0) {
            // Reading from the last index down keeps the lower indices still to be read in place
            // as each entry is removed.
            for (int iDest = getVisibleItemsCount() - 1; iDest >= 0; iDest--) {
                pieces.add(0,
                        adapter.getPieces().get(iDest));
                adapter.removeItem(iDest, true);
            }
        }
        return pieces;
    }

    /**
     * Sets filterActive for one refresh; when isBoundingBoxCheker is false the previous value is
     * put back afterward, so the new value persists only when that flag is true. The "manual"
     * sound plays for true and the "box" sound for false.
     */
    public void applyFilter(boolean filterActivity, boolean isBoundingBoxCheker) {
        playFilterSound(30, isBoundingBoxCheker
                ? "puzzle_inventory_filter_manual"
                : "puzzle_inventory_filter_box");
        boolean fstate = filterActive;
        filterActive = filterActivity;
        refreshFilter();
        if (!isBoundingBoxCheker)
            filterActive = fstate;
    }

    /**
     * A sound plays only when the box is cleared; any new box, or null, triggers a full refresh
     * right away.
     */
    public void setBoundingBoxInventoryFilter(Rect newBounds) {
        if (newBounds == null) {
            playFilterSound(25, "puzzle_inventory_filter_box");
        }
        boundingBox = newBounds;
        refreshFilter();
    }

    // Re-applies the lock / bounding box filter to the hidden and visible pieces
    private void refreshFilter() {
        // randomIndex briefly holds the total just for the empty check; with no pieces the chain
        // never starts.
        randomIndex = getAllItemsCount();
        if (randomIndex <= 0) {
            onFilterEmpty();
            return;
        }
        // Restored pieces start at the first fully visible row; the chain then begins with the
        // picked list's last index.
        randomIndex = getVisibleTargetIndex();
        scanIndex = adapter.getPickedPieces().size() - 1;
        scanHiddenPieces();
    }

    /**
     * Chooses where restored or imported pieces go: the first completely visible position, moved
     * to 1 if it is 0, never below 0. Example: 8 visible rows, first fully visible at 0, gives 1;
     * no row fully visible (-1) gives 0.
     */
    private int getVisibleTargetIndex() {
        int i = getVisibleItemsCount() > 0 ? layoutManager.findFirstCompletelyVisibleItemPosition() : 0;

        if (getVisibleItemsCount() > 0 && i == 0)
            i = 1;
        if (i > (getVisibleItemsCount() + 1))
            i = getVisibleItemsCount() - 1;
        return Math.max(i, 0);
    }

    /**
     * Chain terminator that does nothing, so each early exit simply ends the refresh.
     */
    private void onFilterEmpty() {
    }

    /**
     * A hidden piece is restored when no filter is on. With the filter on, it is restored when it
     * is an edge piece and its center lies in the box, or when there is no box.
     */
    private void scanHiddenPieces() {
        // Cleared per piece so a piece that is not restored never reuses the previous piece's
        // decision.
        pieceCount = 0;
        needsRandomPick = false;

        // After the last picked piece, the visible pass begins.
        if (scanIndex < 0) {
            startVisibleScan();
            return;
        }

        currentPiece = adapter.getPickedPieces().get(scanIndex);
        matchFlag = filterActive;
        if (!matchFlag) {
            markVisibleAndScan();
            return;
        }

        matchFlag = currentPiece.isEdge();
        if (matchFlag) {
            markVisibleAndScan();
            return;
        }

        // A non-edge piece under an active filter stays hidden. matchFlag is false here, so
        // checkBoundsAndRoll skips the move.
        stepCounter = 0;
        checkBoundsAndRoll();
    }

    private void startVisibleScan() {
        // scanIndex switches from the picked list to the visible list here.
        scanIndex = adapter.getPieces().size() - 1;
        scanVisiblePieces();
    }

    /**
     * A visible piece is hidden when the filter is on and it is not an edge piece, or when a box exists
     * and the piece's center lies outside it.
     */
    private void scanVisiblePieces() {
        if (scanIndex < 0) {
            scanFilterWindow();
            return;
        }

        currentPiece = adapter.getPieces().get(scanIndex);
        matchFlag = filterActive;
        if (!matchFlag) {
            markFilteredVisible();
            return;
        }

        matchFlag = currentPiece.isEdge();
        if (matchFlag) {
            markFilteredVisible();
            return;
        }

        matchFlag = false;
        stepCounter = 0;
        checkFilterBounds();
    }

    /**
     * Marks the piece as one to keep; checkFilterBounds can still clear that when a box excludes
     * its center.
     */
    private void markFilteredVisible() {
        matchFlag = true;
        stepCounter = 1;
        checkFilterBounds();
    }

    /**
     * Only the center point is tested. Example: box (0,0,100,100) and piece bounds (80,80,140,140)
     * give center (110,110), outside the box, so the piece is picked even though the rectangles
     * overlap.
     */
    private void checkFilterBounds() {
        if (matchFlag && hasBoundingBox()) {
            boolean keep = boundingBox.contains(
                    currentPiece.getBounds().centerX(),
                    currentPiece.getBounds().centerY()
            );
            if (!keep) {
                matchFlag = false;
                stepCounter = 0;
            }
        }

        hideUnmatchedPiece();
    }

    /**
     * Picks at the current scanIndex before decrementing; walking from the end down means a picked
     * entry does not shift the ones still to visit.
     */
    private void hideUnmatchedPiece() {
        if (!matchFlag) {
            adapter.pickPiece(scanIndex, true);
        }
        decrementVisibleIndex();
    }

    private void decrementVisibleIndex() {
        scanIndex--;
        scanVisiblePieces();
    }

    private void scanFilterWindow() {
        // Window size is 16 on tablets and 10 otherwise, stored in scanIndex for scanWindow.
        if (!isTablet) {
            startWindowScan();
            return;
        }
        scanIndex = 16;
        scanWindow();
    }

    private void startWindowScan() {
        scanIndex = 10;
        scanWindow();
    }

    /**
     * Pulls hidden pieces back only when a box is set, the filter is off, the total exceeds twice
     * the window and fewer than window pieces are visible. Example on a phone: 30 pieces, 4
     * visible; 20 < 30 and 4 < 10, so the pass runs.
     */
    private void scanWindow() {
        if (!hasBoundingBox()) {
            onFilterEmpty();
            return;
        }

        if (filterActive) {
            onFilterEmpty();
            return;
        }

        scanCount = getAllItemsCount();
        stepCounter = scanIndex * 2;
        if (stepCounter >= scanCount) {
            onFilterEmpty();
            return;
        }

        if (getVisibleItemsCount() >= scanIndex) {
            scanCount = getVisibleItemsCount();
            onFilterEmpty();
            return;
        }

        // Walks the picked list from its last index; stepCounter now counts restored pieces.
        scanCount = adapter.getPickedPieces().size() - 1;
        matchFlag = false;
        stepCounter = 0;
        scanBoundingBox();
    }

    private void scanBoundingBox() {
        if (scanCount < 0) {
            logZoomExpansion();
            return;
        }

        PuzzlePiece piece = adapter.getPickedPieces().get(scanCount);
        int l = piece.getBounds().left,
                t = piece.getBounds().top,
                r = piece.getBounds().right,
                b = piece.getBounds().bottom;
        // Uses rectangle overlap rather than the center test, so a piece partly inside the box
        // qualifies even when its center is outside.
        hitState = boundingBox.intersects(l, t, r, b) ? 1 : 0;
        if (hitState == 0) {
            applyBoundingResult();
            return;
        }

        hitState = 1;
        applyBoundingResult();
    }

    /**
     * Restores an overlapping piece at randomIndex, then draws the next slot from [0,
     * itemCount-1). Example: 6 visible after the return gives nextInt(5), a slot from 0 to 4. With
     * one visible item randomIndex is left unchanged.
     */
    private void applyBoundingResult() {
        if (hitState == 0) {
            decrementScanCount();
            return;
        }

        adapter.returnPiece(scanCount, randomIndex, true);
        hitState = adapter.getItemCount();
        if (hitState > 1) {
            hitState = adapter.getItemCount() - 1;
            randomIndex = hitState;
            randomIndex = new Random(System.nanoTime()).nextInt(randomIndex);
        }
        checkExpansionStep();
    }

    /**
     * Stops after scanIndex/2 restores, 5 on a phone and 8 on a tablet; otherwise moves to the
     * next picked piece.
     */
    private void checkExpansionStep() {
        stepCounter++;
        hitState = scanIndex / 2;
        if (stepCounter < hitState) {
            decrementScanCount();
            return;
        }

        logZoomExpansion();
    }

    /**
     * Ends the window pass, logging how many pieces were restored and the resulting visible count.
     */
    private void logZoomExpansion() {
        Utility.logInfo("PuzzlePieceInventory",
                "expanding zoomFilter result by -> "
                        + stepCounter + " to " + getVisibleItemsCount());
    }

    private void decrementScanCount() {
        scanCount--;
        scanBoundingBox();
    }

    /**
     * Keeps an already found dropPosition; otherwise uses the dragged piece's own index if it lies
     * in [0, itemCount-2], else the center of the fully visible rows. An index equal to the last
     * row therefore also gets the center.
     */
    private void resolveDropIndexFromPiece() {
        if (dropPosition != RecyclerView.NO_POSITION) {
            onDropIndexResolved();
            return;
        }

        PuzzlePiece dropPiece = dragInfo.getPiece();
        if (dropPiece == null) {
            computeDropCenter();
            return;
        }

        int start = dropPiece.getIndex();
        if (start <= RecyclerView.NO_POSITION) {
            computeDropCenter();
            return;
        }

        int end = adapter.getItemCount() - 1;
        if (start >= end) {
            computeDropCenter();
            return;
        }

        dropPosition = dropPiece.getIndex();
    }

    private void onDropIndexResolved() {
    }

    /**
     * One past the midpoint of the fully visible rows. Example: rows 3 to 7 fully visible give
     * (3+7)/2+1 = 6; with none fully visible both are -1, giving 0.
     */
    private void computeDropCenter() {
        int first = layoutManager.findFirstCompletelyVisibleItemPosition(),
                last = layoutManager.findLastCompletelyVisibleItemPosition();
        dropPosition = ((first + last) / 2) + 1;
    }

    private void resolveDropIndexFallback() {
        dropPosition = RecyclerView.NO_POSITION;
        resolveDropIndexFromPiece();
    }

    /**
     * Uses the drag's x and y in this view's coordinates; no row under the point, or x + y not
     * above 0, falls back to the piece index or the center.
     */
    private void resolveDropIndexFromInfo() {
        int x = dragInfo.getX(),
                y = dragInfo.getY();
        View child = findChildViewUnder(x, y);
        if (child == null) {
            resolveDropIndexFallback();
            return;
        }

        if (x + y <= 0) {
            resolveDropIndexFallback();
            return;
        }
        dropPosition = getChildAdapterPosition(child);
        resolveDropIndexFromPiece();
    }

    private int resolveDropIndexFromDragInfo(DragContainer.DragInfo info) {
        this.dragInfo = info;
        // dropPosition briefly holds the action code; every branch below replaces it with a
        // position before it is returned.
        dropPosition = info.getAction();
        if (dropPosition == DragEvent.ACTION_DRAG_STARTED
                || dropPosition == DragEvent.ACTION_DRAG_LOCATION
                || dropPosition == DragEvent.ACTION_DROP) {
            resolveDropIndexFromInfo();
            return dropPosition;
        } else {
            resolveDropIndexFallback();
            return dropPosition;
        }
    }

    private void onDropIndexReady() {
    }

    /**
     * Same center rule as computeDropCenter, for the DragEvent path.
     */
    private void computeDropCenterPosition() {
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        dropIndex = (first + last) / 2;
        dropIndex++;
    }

    private void resetDropIndex() {
        dropIndex = RecyclerView.NO_POSITION;
        resolveDropPosition();
    }

    /**
     * Mirror of resolveDropIndexFromPiece for the DragEvent path; the piece comes from
     * resolveDragPiece, which also updates lastDraggedPiece.
     */
    private void resolveDropPosition() {
        if (dropIndex != RecyclerView.NO_POSITION) {
            onDropIndexReady();
            return;
        }

        PuzzlePiece dropPiece = resolveDragPiece(dragEvent);
        if (dropPiece == null) {
            computeDropCenterPosition();
            return;
        }

        int start = dropPiece.getIndex();
        if (start <= RecyclerView.NO_POSITION) {
            computeDropCenterPosition();
            return;
        }

        int end = adapter.getItemCount() - 1;
        if (start >= end) {
            computeDropCenterPosition();
            return;
        }

        dropIndex = dropPiece.getIndex();
        onDropIndexReady();
    }

    private void resolveDropIndexFromRecycler() {
        // setPieceList registers this list as its own drag listener, so the view cast here is
        // normally this RecyclerView.
        View child = ((RecyclerView) dragTargetView).findChildViewUnder(
                dragEvent.getX(),
                dragEvent.getY()
        );
        if (child == null) {
            resetDropIndex();
            return;
        }

        float x = dragEvent.getX();
        float y = dragEvent.getY();
        float total = x + y;
        if (total <= 0) {
            resetDropIndex();
            return;
        }
        dropIndex = ((RecyclerView) dragTargetView).getChildAdapterPosition(child);
        resolveDropPosition();
    }

    /**
     * A non-ENDED event carrying a piece refreshes lastDraggedPiece; DRAG_ENDED never reads local
     * state here and reuses the cached piece.
     */
    private PuzzlePiece resolveDragPiece(DragEvent event) {
        PuzzlePiece piece = null;
        if (event.getAction() != DragEvent.ACTION_DRAG_ENDED) {
            Object localState = event.getLocalState();
            if (localState instanceof PuzzlePiece)
                piece = (PuzzlePiece) localState;
        }
        if (piece == null)
            return lastDraggedPiece;
        lastDraggedPiece = piece;
        return piece;
    }

    private int resolveDropIndexFromView(View view, DragEvent event) {
        this.dragTargetView = view;
        this.dragEvent = event;
        // Only STARTED, LOCATION and DROP use the pointer position; other actions resolve from the
        // piece index or the center.
        int action = event.getAction();
        if (action == DragEvent.ACTION_DRAG_STARTED
                || action == DragEvent.ACTION_DRAG_LOCATION
                || action == DragEvent.ACTION_DROP) {
            resolveDropIndexFromRecycler();
        } else {
            resetDropIndex();
        }
        return dropIndex;
    }

    private void decrementHiddenIndexAndScan() {
        scanIndex--;
        scanHiddenPieces();
    }

    /**
     * Restores the picked piece at randomIndex when needsRandomPick is set, then picks a new
     * random slot in [0, itemCount-1) so successive restored pieces land at varied positions.
     * Example: 4 visible after the return gives nextInt(3).
     */
    private void placeRandomPiece() {
        if (!needsRandomPick) {
            decrementHiddenIndexAndScan();
            return;
        }

        adapter.returnPiece(scanIndex, randomIndex, true);
        pieceCount = adapter.getItemCount();
        // With 0 or 1 visible items nextInt would receive 0 or less and throw, so the previous
        // slot is kept.
        if (pieceCount <= 1) {
            decrementHiddenIndexAndScan();
            return;
        }

        pieceCount = adapter.getItemCount() - 1;
        randomIndex = new Random(System.nanoTime()).nextInt(pieceCount);
        decrementHiddenIndexAndScan();
    }

    private void advanceHiddenScan() {
        needsRandomPick = matchFlag;
        placeRandomPiece();
    }

    /**
     * Restore rule for the hidden pass: matchFlag must be set and, when a box exists, the piece's
     * center must lie inside it. A center outside the box goes straight to placeRandomPiece with
     * needsRandomPick still false, so the piece stays picked.
     */
    private void checkBoundsAndRoll() {
        if (!matchFlag) {
            advanceHiddenScan();
            return;
        }

        if (!hasBoundingBox()) {
            advanceHiddenScan();
            return;
        }

        boolean keep = boundingBox.contains(
                currentPiece.getBounds().centerX(),
                currentPiece.getBounds().centerY()
        );
        if (keep) {
            advanceHiddenScan();
            return;
        }

        placeRandomPiece();
    }

    private void markVisibleAndScan() {
        matchFlag = true;
        stepCounter = 1;
        checkBoundsAndRoll();
    }

    /**
     * Without a listener, a drag that ends unaccepted puts the piece back into this list at the
     * resolved index.
     */
    public void setOnItemDragEndWithNoOwnerListener(OnItemDragEndListener listener) {
        this.dragEndListener = listener;
    }

    public interface OnItemDragEndListener {
        void onDragEnd(int index, PuzzlePiece piece, boolean isNew, boolean check);
    }

    private OnItemDragEndListener dragEndListener;

    /**
     * The index is resolved before the switch for every event. Returning true for STARTED only
     * when the local state is a PuzzlePiece tells Android whether this view wants the rest of the
     * drag.
     */
    @Override
    public boolean onDrag(View view, DragEvent event) {
        int index;
        PuzzlePiece piece;

        index = resolveDropIndexFromView(view, event);
        piece = resolveDragPiece(event);
        switch (event.getAction()) {
            case DragEvent.ACTION_DROP:
                Utility.logInfo("PuzzlePieceInventory", "ACTION_DROP -> mAdapter.addItem");
                adapter.insertPiece(index, piece, false, false);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                Utility.logInfo("PuzzlePieceInventory", "ACTION_DRAG_ENDED");
                // getResult() is false when no view accepted the drop, so the piece goes to the
                // listener or is reinserted here.
                if (!event.getResult()) {
                    if (dragEndListener != null) {
                        dragEndListener.onDragEnd(index, piece, false, false);
                    } else {
                        adapter.insertPiece(index, piece, false, false);
                    }
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_STARTED:
                return event.getLocalState() instanceof PuzzlePiece;
        }
        return false;
    }

    @Override
    public boolean onDrop(DragContainer.DragInfo drag) {
        int index = resolveDropIndexFromDragInfo(drag);
        PuzzlePiece piece = drag.getPiece();

        if (piece == null || adapter == null) {
            return false;
        }

        switch (drag.getAction()) {
            case DragEvent.ACTION_DROP:
                Utility.DebugInfo("PuzzlePieceInventory", "ACTION_DROP -> mAdapter.addItem");
                adapter.insertPiece(index, piece, false, false);
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                Utility.DebugInfo("PuzzlePieceInventory", "ACTION_DRAG_ENDED");
                if (!drag.isFlagged()) {
                    if (dragEndListener != null) {
                        dragEndListener.onDragEnd(index, piece, false, false);
                    } else {
                        adapter.insertPiece(index, piece, false, false);
                    }
                }
                return true;
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_STARTED:
                return drag.getPiece() != null;
        }
        return false;
    }

    /**
     * Fits the image to the gw width and to the second display-size value minus twice gg, then
     * decodes it at size[0] as ARGB_8888. Any failure is logged with its message and leaves the
     * current background.
     */
    public void setInventoryBackgroundImage(String imagePath) {
        try {
            int[] displaySize = Utility.getDisplaySize(getContext(), true);
            Resources.Theme theme = getContext().getTheme();
            int[] attrs = R.styleable.PuzzlePlay;
            int gw = (int) getContext().getTheme().obtainStyledAttributes(attrs).getDimension(21, 0);
            int gg = (int) theme.obtainStyledAttributes(attrs).getDimension(18, 0);
            int[] size = Utility.getImageDimensions(getContext(),
                    imagePath,
                    gw,
                    displaySize[1] - (gg * 2));
            BitmapDrawable bg = new BitmapDrawable(
                    getResources(),
                    Utility.decodeBitmap(
                            getContext(),
                            imagePath,
                            size[0],
                            Bitmap.Config.ARGB_8888
                    ));
            this.setBackground(bg);
        } catch (Exception ex) {
            Utility.DebugInfo("PuzzlePieceInventory", "setInventoryBackgroundImage -> " + ex.getMessage());
        }
    }

    private String getStateHistoryFilePath() {
        return buildStateFilePath(getContext(), puzzleKey, rotating, imageKey);
    }

    private void playFilterSound(long delayMs, String key) {
        // SoundManager.init is called on every play, and the delay is passed straight through.
        SoundManager.init(getContext()).playSound(key, delayMs);
    }

    private boolean isOnMainThread() {
        // A thread with no looper gets null from myLooper, so it reports false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Releases and drops the adapter; afterwards the count getters return 0 and saveState neither
     * writes nor deletes.
     */
    public void dispose() {
        ru.dravorio.game.utils.info.Utility.logInfo("PuzzlePieceInventory", "dispose");

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }
}
