/*
 * Backs a RecyclerView of puzzle pieces held in an inventory, together with a second list of
 * pieces picked out of it. pickPiece moves a piece from the shown list to the picked list, and
 * returnPiece moves it back at a given position. Both go through removeItem and insertPiece, so
 * the RecyclerView is notified, a sound may play and the callback receives both list sizes.
 * Duplicate checks compare piece ids across both lists. release frees each piece and drops both
 * lists, after which getItemCount reports 0.
 */
package ru.dravorio.game.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ru.dravorio.game.R;
import ru.dravorio.game.puzzleEngine.PuzzlePiece;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

public class PuzzlePieceInventoryAdapter extends RecyclerView.Adapter<InventoryViewHolder> {

    /**
     * Receives the new sizes of both lists after each insert or removal.
     */
    private final PieceCallback listener;
    private final Context context;
    private final DragContainer dragContainer;
    /**
     * The list the RecyclerView shows, and adapter positions are indices into it; the constructor
     * keeps the caller's list itself, not a copy.
     */
    private ArrayList<PuzzlePiece> pieces;
    /**
     * Pieces taken out of the shown list but still counted by getPieceTotal and returned by
     * getAllPieces.
     */
    private ArrayList<PuzzlePiece> pickedPieces = new ArrayList<PuzzlePiece>();

    public PuzzlePieceInventoryAdapter(ArrayList<PuzzlePiece> puzzlePieces, Context context, DragContainer container, PieceCallback listener) {
        this.pieces = puzzlePieces;
        this.context = context;
        dragContainer = container;
        this.listener = listener;
    }

    private void playSound(long delay, String sound){
        if (context != null){
            SoundManager.init(context).playSound(sound,delay);
        }
    }

    @Override
    public int getItemCount() {
        if (pieces != null) {
            return pieces.size();
        }else {
            return 0;
        }
    }

    public void insertPiece(int points, PuzzlePiece puzzlePiece, boolean doNotPlaySound, boolean forceInsert) {
        // A position past the end is clamped to the last index, so with 3 pieces and position 5
        // the piece goes to index 2, ahead of the current last one. On an empty list the clamp
        // yields -1, so the piece is appended and position 0 is reported.
        if(!containsPiece(puzzlePiece, forceInsert)) {
            if (pieces.size() <= points)
                points = pieces.size() - 1;

            if (points == -1) {
                pieces.add(puzzlePiece);
                points = 0;
            } else {
                pieces.add(points, puzzlePiece);
            }

            notifyItemInserted(points);

            if (!doNotPlaySound) {
                playSound(0, "puzzle_inventory_put");
            }

            if (listener != null) {
                listener.onCountChanged(pieces.size(), pickedPieces.size());
            }
        }else{
            Utility.DebugInfo("PuzzlePieceInventoryAdapter", "list already has this item");
        }
    }

    public void release(){
        try {
            if (pieces != null) {
                for (int i = 0; i < pieces.size(); i++) {
                    pieces.get(i).release();
                }
                pieces.clear();
                pieces = null;
            }
            if (pickedPieces != null) {
                for (int i = 0; i < pickedPieces.size(); i++) {
                    pickedPieces.get(i).release();
                }
                pickedPieces.clear();
                pickedPieces = null;
            }
        }catch (Exception ex){
            Utility.debugExeption(ex);
        }
    }

    /**
     * Sums countIds over both lists, so picked pieces still count toward the total.
     */
    public int getPieceTotal(){
        int pieceTotal = 0;
        if (pieces != null) {
            for (PuzzlePiece piece : pieces) {
                pieceTotal += piece.countIds();
            }
        }
        if (pickedPieces != null) {
            for (PuzzlePiece piece : pickedPieces) {
                pieceTotal += piece.countIds();
            }
        }
        return pieceTotal;
    }

    public ArrayList<PuzzlePiece> getAllPieces(){
        // With nothing picked, the live list itself is returned; otherwise a new list holds the
        // shown pieces followed by the picked ones.
        if(!hasPickedPieces()) {
            return pieces;
        }else{
            ArrayList<PuzzlePiece> p = new ArrayList<PuzzlePiece>();
            p.addAll(pieces);
            p.addAll(pickedPieces);
            return p;
        }
    }

    public boolean containsPiece(PuzzlePiece puzzlePiece, boolean forceInsert) {
        // returnPiece passes true here, so a piece coming back from the picked list is always
        // inserted.
        if(forceInsert){
            return false;
        }
        boolean content = false;
        if (pieces != null && pieces.size() > 0) {
            for (PuzzlePiece piece : pieces) {
                if (piece.sameIds(puzzlePiece)) {
                    content = true;
                    break;
                }
            }
        }
        if (!content) {// check in pickedPieces too.
            if (pickedPieces != null && pickedPieces.size() > 0) {
                for (PuzzlePiece piece : pickedPieces) {
                    if (piece.sameIds(puzzlePiece)) {
                        return true;
                    }
                }
            }
        }
        return content;
    }

    public void pickPiece(int points, boolean pickMode) {
        // Out-of-range positions are ignored. The piece joins the picked list before removeItem
        // reports the counts, so the callback already sees it as picked.
        if (pieces.size() > points) {
            pickedPieces.add(pieces.get(points));
            removeItem(points,pickMode);
        }
    }

    public void removeItem(final int position, boolean pickMode) {
        if (pieces.size() > position) {
            pieces.remove(position);
            notifyItemRemoved(position);
            if(!pickMode) {
                playSound(0, "puzzle_inventory_pick");
            }
            if (listener != null) {
                listener.onCountChanged(pieces.size(), pickedPieces.size());
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removePiece(PuzzlePiece puzzlePiece, int position, boolean pickMode) {
        try {
            if (pieces == null || puzzlePiece == null) { return; }
            // points ends on the index of the first piece whose ids match, ignoring case, or is
            // reset to -1 when none matches.
            synchronized (pieces) {
                int points = -1;
                boolean found = false;
                if (pieces.size() > 0) {
                    for (PuzzlePiece piece : pieces) {
                        points++;
                        if (puzzlePiece.getIds().equalsIgnoreCase(piece.getIds())) {
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    points = -1;
                }
                // When no piece matches but position is in range, only the RecyclerView is told of
                // a removal and the list itself is unchanged.
                if (points > -1) {
                    removeItem(points,pickMode);
                } else if (position > -1 && pieces.size() > position) {
                    notifyItemRemoved(position);
                }
                // Any mismatch between the found index and the caller's position, including a
                // miss, triggers a full refresh; for example, found 2 with position 3 removes item
                // 2 and then redraws every row.
                if (points != position) {
                    Utility.DebugInfo("PuzzlePieceInventoryAdapter", "removeItem-> " + points + " != " + position);
                    notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            Utility.debugExeption(ex);
        }
    }

    public void returnPiece(int pickPoint, int returnPoint, boolean pickMode) {
        // The piece leaves the picked list first, so the picked size passed to the callback
        // already excludes it; pickMode is passed on as doNotPlaySound.
        if (pickedPieces.size() > pickPoint) {
            PuzzlePiece p = pickedPieces.get(pickPoint);
            pickedPieces.remove(pickPoint);
            insertPiece(returnPoint, p,pickMode,true);
        }
    }

    @Override
    public void onBindViewHolder(final InventoryViewHolder holder, int position) {
        PuzzlePiece puzzlePiece = pieces.get(position);
        holder.bindPiece(puzzlePiece);
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public InventoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent, so layout params declared on the row's root in XML are not
        // applied.
        final View listView = layoutInflater.inflate(R.layout.puzzle_piece_inventory_row_layout, null);
        return new InventoryViewHolder(listView, PuzzlePieceInventoryAdapter.this, dragContainer);
    }

    public ArrayList<PuzzlePiece> getPickedPieces(){
        return pickedPieces;
    }

    public ArrayList<PuzzlePiece> getPieces(){
        return pieces;
    }

    public boolean hasPickedPieces() {
        return pickedPieces.size() > 0;
    }

    public interface PieceCallback {
        void onCountChanged(int pieceCount, int pickedCount);
    }
}
