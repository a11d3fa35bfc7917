/*
 * Turns a source image and a set of mask images described by a JSON asset into puzzle pieces, and
 * merges, serialises and restores their layout. buildPuzzlePieces scales the image to the puzzle
 * rect. loadMasks decodes the mask sheet in overlapping horizontal strips and cuts one mask per
 * piece, and cutImageViaMask with applyShading copies the masked source pixels into a new bitmap
 * with light or dark shading. mergePuzzlePieces joins two pieces under '|'-separated ids, which
 * applyLayout splits again to place each cell from a saved layout. Static density state is set by
 * cacheDensity, cleared by resetCachedDensity and enforced by mergePuzzlePieces.
 */
package ru.dravorio.game.utils.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.puzzleEngine.PuzzlePiece;

public class PreBuildAssetHelper {
    /**
     * A value of 0 means no density is cached, and mergePuzzlePieces then leaves canvas density
     * alone.
     */
    public static int cachedDensity = 0;
    /**
     * Once true, later density mismatches are logged as debug instead of as an error. Nothing in
     * this class sets it back to false.
     */
    public static boolean densityWarned = false;
    /**
     * Fills submap row by row from oFile, starting at offset (sx, sy) and using mask as the
     * per-pixel filter. The mask must be at least as wide and tall as submap, because each of its
     * rows is read at submap's width.
     */
    public static Bitmap applyShading(Bitmap mask, Bitmap oFile, Bitmap submap, int sx, int sy) {
        int w = submap.getWidth();
        int h = submap.getHeight();
        // An empty target is returned unchanged, without reading any pixels.
        if (w == 0 || h == 0) return submap;
        int[] pixels = new int[w];
        int[] mis = new int[w];

        for (int y = 0; y < h; ++y) {
            mask.getPixels(mis, 0, w, 0, y, w, 1);
            int yy = y + sy;
            // Source rows below oFile's bottom are skipped, so that submap row is not written.
            if (yy >= oFile.getHeight()) continue;
            int wx = w;
            // Clips the row to oFile's right edge. For example, with source width 500, sx 450 and
            // w 80, only 50 pixels are copied. If sx is at or past the edge, the whole call
            // returns early.
            if (sx + w >= oFile.getWidth())
                wx = oFile.getWidth() - sx;
            if (wx <= 0) return submap;

            oFile.getPixels(pixels, 0, wx, sx, yy, wx, 1);
            for (int x = 0; x < wx; ++x) {
                int mi = mis[x];
                // These two mask values leave the source pixel exactly as read, including its own
                // alpha.
                if (mi == -16777216 || mi == -16513273)
                    continue;

                // A zero mask pixel, or any mask pixel with zero alpha, clears the output pixel to
                // transparent.
                if (mi == 0) {
                    pixels[x] = 0;
                    continue;
                }

                int alpha = Color.alpha(mi);
                if (alpha == 0) {
                    pixels[x] = 0;
                    continue;
                }

                int green = Color.green(mi);
                int blue = Color.blue(mi);

                int pi = pixels[x];
                int red = Color.red(pi);
                int pgreen = Color.green(pi);
                int pblue = Color.blue(pi);

                // Greener mask pixels lighten and bluer ones darken, by a sixth of the dominant
                // channel. For example, mask green 120 and blue 30 give lv 20, so source
                // (200,100,250) becomes (220,120,270), and the clamp below turns 270 into 255.
                // Equal green and blue leave the colour unchanged.
                if (green > blue) {
                    int lv = green / 6;
                    red += lv;
                    pgreen += lv;
                    pblue += lv;
                } else if (green < blue) {
                    int lv = blue / 6;
                    red -= lv;
                    pgreen -= lv;
                    pblue -= lv;
                }

                if (red > 255) red = 255;
                if (red < 0) red = 0;
                if (pgreen > 255) pgreen = 255;
                if (pgreen < 0) pgreen = 0;
                if (pblue > 255) pblue = 255;
                if (pblue < 0) pblue = 0;

                // The output alpha comes from the mask, not the source, so the mask's edge
                // transparency carries into the piece.
                int col = Color.argb(alpha, red, pgreen, pblue);
                pixels[x] = col;
            }
            // Only the clipped wx pixels are written, so columns past the source edge are never
            // written.
            submap.setPixels(pixels, 0, wx, 0, y, wx, 1);
        }
        return submap;
    }

    /**
     * Allocates a new width×height bitmap for each piece, so the result does not share pixels with
     * oFile. The x and y values are the source offsets passed to applyShading.
     */
    public static Bitmap cutImageViaMask(Bitmap oFile, Bitmap mask, int x, int y, int width, int height) {
        int w = width, h = height;
        Bitmap submap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        long t1 = new Date().getTime();
        submap = applyShading(mask, oFile, submap, x, y);
        long t2 = new Date().getTime();
        // Timing is logged only when verbose logging is on.
        if (Utility.isVerboseLogging()) Utility.DebugInfo("PreBuildAssetHelper", "cutImageViaMaskSection -> " + (t2 - t1));
        return submap;
    }

    /**
     * Cuts the image into puzzle pieces using the masks described in the given asset folder.
     *
     * @param context    context
     * @param pieces     asset folder with the mask description
     * @param img        image path
     * @param targetRect rect whose size is passed to every piece
     * @param puzzleRect rect the image and masks are scaled to
     * @param slice      shuffle the resulting pieces
     * @param randRotate rotate every piece by a random multiple of 90 degrees
     * @return the puzzle pieces
     */
    public static ArrayList<PuzzlePiece> buildPuzzlePieces(Context context, String pieces, String img, Rect targetRect, Rect puzzleRect, boolean slice, boolean randRotate) throws Exception {
        ArrayList<PuzzlePiece> r = new ArrayList<>();
        long t1 = new Date().getTime();

        int ow = puzzleRect.width();
        int oh = puzzleRect.height();
        int ox = puzzleRect.left;
        int oy = puzzleRect.top;

        // The first element of the result is passed to loadScaledBitmap as its scale argument.
        // Masks are loaded before the image is decoded, and exceptions from either call propagate
        // to the caller.
        int[] o = Utility.getImageDimensions(context, img, ow, oh);
        int scale = o[0];
        ArrayList<MaskPiece> masks = loadMasks(context, pieces, ow, oh);

        Bitmap oFile = Utility.loadScaledBitmap(context, img, ow, oh, scale, Bitmap.Config.ARGB_8888);

        for (int i = 0; i < masks.size(); ++i) {
            MaskPiece mask = masks.get(i);
            int angle = 0;
            if (randRotate) {
                // A new Random is seeded from nanoTime for each piece. nextInt(4)*90 gives an
                // angle of 0, 90, 180 or 270.
                Random r1 = new Random(System.nanoTime());
                angle = r1.nextInt(4) * 90;
            }
            Bitmap piece = cutImageViaMask(oFile, mask.mask, mask.x, mask.y, mask.width, mask.height);
            // The piece id is the mask's numeric id as a string. The size comes from targetRect,
            // the board offset from puzzleRect's top-left, and the origin from the mask's scaled
            // position.
            r.add(new PuzzlePiece(context, String.valueOf(mask.pieceId), targetRect.width(), targetRect.height(), piece, ox, oy, mask.x, mask.y, angle, mask.neighborIds));
        }

        masks.clear();
        long t2 = new Date().getTime();
        Utility.DebugInfo("PreBuildAssetHelper", "buildPuzzlePieces - > " + (t2 - t1));

        // Shuffles the pieces
        if (slice) {
            // The shuffle happens after all pieces are cut, so it only reorders the returned list.
            Collections.shuffle(r, new java.util.Random(System.nanoTime()));
        }

        // Recycling the source is possible here because each piece already holds its own copied
        // bitmap.
        if (oFile != null) oFile.recycle();
        return r;
    }

    /**
     * Returns the smallest rect containing both. For example, (0,0,10,10) and (5,5,20,15) give
     * (0,0,20,15).
     */
    public static Rect unionRect(Rect rect1, Rect rect2) {
        Rect rect = new Rect();
        rect.left = Math.min(rect1.left, rect2.left);
        rect.top = Math.min(rect1.top, rect2.top);
        rect.right = Math.max(rect1.right, rect2.right);
        rect.bottom = Math.max(rect1.bottom, rect2.bottom);
        return rect;
    }

    /**
     * Builds one new piece whose bitmap is both pieces drawn into their shared bounding box of
     * origin rects. Its ids are joined with '|', which applyLayout later splits.
     */
    public static PuzzlePiece mergePuzzlePieces(Context context, PuzzlePiece piece1, PuzzlePiece piece2, boolean debug) {
        int width = piece1.getWidth();
        int height = piece1.getHeight();

        // Bounding rect of both pieces
        Rect rect = unionRect(piece1.getOriginRect(), piece2.getOriginRect());
        // Offsets of each piece inside the box. For origins at left 100 and 180 the box starts at
        // 100, so p1x is 0 and p2x is 80.
        int tw = rect.width();
        int th = rect.height();
        int p1x = piece1.getOriginRect().left - rect.left;
        int p2x = piece2.getOriginRect().left - rect.left;
        int p1y = piece1.getOriginRect().top - rect.top;
        int p2y = piece2.getOriginRect().top - rect.top;

        int x;
        int y;

        // If either piece is locked, the merged piece sits at the box's origin corner. Otherwise
        // it takes the smaller current left and top of the two.
        if (piece1.isLocked() || piece2.isLocked()) {
            x = rect.left;
            y = rect.top;
        } else {
            x = Math.min(piece1.getLeft(), piece2.getLeft());
            y = Math.min(piece1.getTop(), piece2.getTop());
        }

        // The merged origin is the smallest origin of its parts, matching the group origin that
        // applyLayout computes.
        int moveStartX = Math.min(piece1.getOriginLeft(), piece2.getOriginLeft());
        int moveStartY = Math.min(piece1.getOriginTop(), piece2.getOriginTop());

        if (debug) Utility.DebugInfo("PreBuildAssetHelper", "mergePuzzlePieces width: " + tw + " height: " + th);
        Bitmap canvasBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);

        // The check runs only after cacheDensity has stored a value. On the first mismatch an
        // error is logged; later mismatches are logged as debug. The canvas is then given the
        // cached density before drawing.
        if (cachedDensity > 0) {
            try {
                // 캐싱하고 있는 글로벌변수 기존 밀도와 동일한지 비교
                if (cachedDensity != canvas.getDensity()) {
                    String message = "Invalid canvas density, old: " + canvas.getDensity() + " new: " + cachedDensity;
                    if (densityWarned) {
                        Utility.DebugInfo("PreBuildAssetHelper", message);
                    } else {
                        densityWarned = true;
                        Utility.logError("PreBuildAssetHelper", message, new Exception("PreBuildAssetHelper -> mergePuzzlePieces"));
                    }
                    canvas.setDensity(cachedDensity);
                }

            } catch (Exception e) {
                Utility.debugExeption(e);
            }
        }

        // piece2 is drawn after piece1, so it covers piece1 wherever they overlap.
        canvas.drawBitmap(piece1.getBitmap(), p1x, p1y, null);
        canvas.drawBitmap(piece2.getBitmap(), p2x, p2y, null);

        // Width and height come from piece1 alone. The edge and locked flags are ORed, and the
        // angle comes from piece1 only.
        PuzzlePiece p = new PuzzlePiece(context, piece1.getIds() + "|" + piece2.getIds(), width, height, canvasBitmap, x, y, moveStartX, moveStartY);
        p.setBoardSize(piece1.getBoardWidth(), piece1.getBoardHeight());
        p.setEdge(piece1.isEdge() | piece2.isEdge());
        p.setLocked(piece1.isLocked() | piece2.isLocked());
        p.setAngle(piece1.getAngle());
        return p;
    }

    /**
     * Compares the whole ids string case-insensitively and returns the first match, or -1. A
     * merged piece with ids "1|2" is not found by "1".
     */
    public static int indexOfPiece(ArrayList<PuzzlePiece> pieces, String id) {
        for (int i = 0; i < pieces.size(); ++i) {
            PuzzlePiece c = pieces.get(i);
            if (c.getIds().equalsIgnoreCase(id))
                return i;
        }
        return -1;
    }

    /**
     * Loads the piece masks described by the JSON in the asset folder, scaled to the given size.
     *
     * @param context         context
     * @param assetFolder     asset folder with the mask description
     * @param puzzleMaxWidth  target width
     * @param puzzleMaxHeight target height
     * @return the loaded masks, or an empty list if a mask image could not be decoded
     */
    public static ArrayList<MaskPiece> loadMasks(Context context, String assetFolder, int puzzleMaxWidth, int puzzleMaxHeight) throws Exception {
        // Reads piece rectangles from the JSON and cuts each piece's mask from the mask image,
        // decoded one horizontal strip at a time. Pieces are added in strip order, then JSON
        // order.
        ArrayList<MaskPiece> r = new ArrayList<>();
        JSONObject json = Utility.readJsonFromAssets(context, assetFolder, "ASSET_KEY_PLACEHOLDER");
        JSONArray pieces = json.getJSONArray("pieces");
        String imgNameFormat = json.getString("maskImages");
        int rowCount = json.getInt("rowCount");
        int originalWidth = json.getInt("width");
        int originalHeight = json.getInt("height");
        // These factors map the JSON's original coordinate space onto the target size. They are
        // used only to rescale each cut mask and its placement.
        float scaleX = (float) puzzleMaxWidth / originalWidth;
        float scaleY = (float) puzzleMaxHeight / originalHeight;
        int[] o = Utility.getImageDimensions(context, imgNameFormat, puzzleMaxWidth, puzzleMaxHeight);
        // The returned dimensions are multiplied by the first element to get the mask size used
        // for the strip bounds.
        int scaleInSamples = o[0];
        int maskWidth = o[1] * scaleInSamples;
        int maskHeight = o[2] * scaleInSamples;
        // Nominal strip height: maskHeight divided by the row count, rounded.
        int rh = Math.round(maskHeight / (float) rowCount);
        // The overlap uses the row count from before any halving, with integer math. For example,
        // 8 rows give 12 px and 12 rows give 18 px.
        int overlap = rowCount * 3/2;
        // Above 10 rows the image is read in half as many strips of twice the height. For example,
        // 12 rows become 6 strips of 2·rh.
        if (rowCount > 10) {
            rowCount = Math.round(rowCount / 2f);
            rh *= 2;
        }
        Utility.DebugInfo("PreBuildAssetHelper", "loadMasks rc:" + rowCount + " sx:" + scaleX +" tw:"+puzzleMaxWidth+ " mw:" + originalWidth +  " msw:" + maskWidth);
        Bitmap b = null;
        for (int ri = 0; ri < rowCount; ++ri) {
            // Each strip after the first starts overlap pixels above its nominal top and ends
            // overlap pixels below its nominal bottom, clamped to maskHeight. This lets pieces
            // that cross a nominal boundary still fit whole inside a strip.
            int top = (ri == 0) ? 0 : (rh * ri) - overlap;
            int bottom = rh * (ri + 1) + overlap;
            if (bottom > maskHeight) bottom = maskHeight;
            Rect rect = new Rect(0, top, maskWidth, bottom);
            if (top <= maskHeight) {
                b = Utility.decodeBitmap(context, imgNameFormat, 1, rect, Bitmap.Config.ARGB_8888);
                // If any strip fails to decode, all masks gathered so far are dropped and an empty
                // list is returned.
                if (b == null) return new ArrayList<>();

                for (int i = 0; i < pieces.length(); ++i) {
                    int id = ((JSONObject) pieces.get(i)).getInt("id");
                    int x = ((JSONObject) pieces.get(i)).getInt("x");
                    int y = ((JSONObject) pieces.get(i)).getInt("y");
                    int xc = ((JSONObject) pieces.get(i)).getInt("xc");
                    int yc = ((JSONObject) pieces.get(i)).getInt("yc");
                    int width = ((JSONObject) pieces.get(i)).getInt("w");
                    int height = ((JSONObject) pieces.get(i)).getInt("h");
                    int edgePointsNum = ((JSONObject)pieces.get(i)).optInt("ep", -1);
                    JSONArray neighbors = ((JSONObject) pieces.get(i)).optJSONArray("n");

                    Rect pr = new Rect(x, y, x + width, y + height);
                    // A piece is cut only if its unscaled rectangle lies entirely within the
                    // current strip. Pieces outside it are left for the strip that contains them.
                    if (!rect.contains(pr)) continue;

                    // y - top turns sheet coordinates into coordinates within the strip bitmap.
                    Bitmap mask = Bitmap.createBitmap(b, x, y - top, width, height);

                    // The mask is scaled unless both factors are exactly 1. Width uses
                    // round(w·scaleX + 0.5): 100 at scale 1.5 gives 150.5, which rounds to 151.
                    // The placement (xc, yc) is then clamped so the piece stays between 0 and the
                    // target size.
                    if (scaleX != scaleY || scaleY != 1f) {
                        float ow = width * scaleX + 0.5f;
                        width = Math.round(ow);
                        float oh = height * scaleY + 0.5f;
                        height = Math.round(oh);
                        xc = Math.round(xc*scaleX);
                        yc = Math.round(yc*scaleY);
                        if (xc < 0) xc = 0;
                        if (yc < 0) yc = 0;
                        if (xc+width > puzzleMaxWidth && puzzleMaxWidth > 0) xc = puzzleMaxWidth - width;
                        if (yc+height > puzzleMaxHeight && puzzleMaxHeight > 0) yc = puzzleMaxHeight - height;
                        mask = Utility.scaleBitmap(mask, width, height);
                    }

                    // Only the first four pieces of the first two strips are logged, which keeps
                    // the log short.
                    if (ri < 2 && i < 4) Utility.DebugInfo("PreBuildAssetHelper", "loadMasks loop cw:" +  width + " sx:" + scaleX +" tw:"+puzzleMaxWidth+ " mw:" + originalWidth +  " ri:" + ri);

                    // The stored x and y are the scaled placement (xc, yc), not the cut position
                    // in the mask sheet.
                    MaskPiece mp = new MaskPiece(id, xc, yc, width, height, edgePointsNum, neighbors, mask);
                    r.add(mp);
                }
            }
        }
        // Only the last decoded strip is recycled here.
        if (b != null)
            b.recycle();
        return r;
    }

    /**
     * A null or empty list gives an empty JSONArray. Otherwise each piece's own JSON is appended
     * in list order.
     */
    public static JSONArray piecesToJson(ArrayList<PuzzlePiece> pieces) throws JSONException {
        JSONArray r = new JSONArray();
        if (pieces == null || pieces.size() <= 0) {
            return r;
        }

        for (PuzzlePiece piece : pieces) {
            r.put(piece.toJson());
        }
        return r;
    }

    /**
     * Applies a saved layout to existing pieces. Each entry gives a position, lock state, angle
     * and '|'-joined ids. Returns each matched piece once, in HashMap iteration order rather than
     * layout order, and returns an empty list if either input is null or empty.
     */
    public static ArrayList<PuzzlePiece> applyLayout(JSONArray layout, ArrayList<PuzzlePiece> pieces, Rect puzzleBoardRect) {
        ArrayList<PuzzlePiece> r = new ArrayList<>();
        Map<String, PuzzlePiece> puzzlePieceMap = new HashMap<>();
        // puzzlePieceMap = {"1": {clip...}, "2": {clip...}, "3": {clip...}, "4": {clip...}, ...}

        if (layout == null || layout.length() <= 0 || pieces == null || pieces.isEmpty()) {
            return r;
        }

        for (int i = 0; i < layout.length(); ++i) {
            try {
                // A missing key or a non-object entry throws. The exception is logged below and
                // only that entry is skipped.
                JSONObject o = layout.optJSONObject(i);
                int moveStartX = o.getInt("left");
                int moveStartY = o.getInt("top");
                String ids = o.getString("ids");
                boolean isLocked = o.getBoolean("locked");
                int angle = o.getInt("angle");

                String[] idsSplit = ids.split("\\|");
                if (idsSplit.length <= 0) continue;
                for (String id : idsSplit) {
                    if (TextUtils.isEmpty(id)) continue;

                    int index = indexOfPiece(pieces, id);
                    if (index <= -1) continue;

                    PuzzlePiece clip = pieces.get(index);
                    if (clip == null) continue;

                    // Each matched piece is first reset to its origin, so a locked piece ends up
                    // at its solved position.
                    clip.setLeft(clip.getOriginLeft());
                    clip.setTop(clip.getOriginTop());

                    if (!isLocked) {
                        // Without a board rect, an unlocked piece is placed at (0,0).
                        if (puzzleBoardRect == null) {
                            moveStartX = 0;
                            moveStartY = 0;
                        } else {
                            int pieceContainerWidth = puzzleBoardRect.width();
                            int pieceContainerHeight = puzzleBoardRect.height();
                            // Applies these cases in order. A left of 0 or less becomes half the
                            // board width. A top of 0 or less becomes half the board height.
                            // Otherwise, a left at or past the width, or a top at or past the
                            // height, is moved to the centre on that axis.
                            if (pieceContainerHeight > 0 || pieceContainerWidth > 0) {

                                if (moveStartX <= 0) {
                                    moveStartX = pieceContainerWidth / 2;
                                }
                                if (moveStartY <= 0) {
                                    moveStartY = pieceContainerHeight / 2;
                                } else if (pieceContainerWidth != -1 && moveStartX >= pieceContainerWidth) {
                                    moveStartX = pieceContainerWidth / 2;

                                } else if (pieceContainerHeight != -1 && moveStartY >= pieceContainerHeight) {
                                    moveStartY = pieceContainerHeight / 2;
                                }
                            }

                        }

                        // Rotation is applied before the piece is moved to its saved position.
                        clip.rotate(angle);
                        clip.setLeft(moveStartX);
                        clip.setTop(moveStartY);
                        clip.setLocked(false);
                    } else {
                        clip.setLocked(true);
                    }

                    // Keyed by the piece's full ids string, so a piece referenced by several
                    // layout entries appears once in the result.
                    if (puzzlePieceMap.isEmpty() || !puzzlePieceMap.containsKey(clip.getIds())) {
                        puzzlePieceMap.put(clip.getIds(), clip);
                    }
                }
                // The cells of a loose group keep their places within it: the saved left/top is
                // the group's, whose origin is the smallest origin of its cells.
                if (!isLocked && idsSplit.length > 1) {
                    // Each cell of a loose group keeps its offset from the group origin. For
                    // example, with origins (100,50) and (180,50) and a saved position of
                    // (300,400), the cells land at (300,400) and (380,400).
                    int groupLeft = Integer.MAX_VALUE;
                    int groupTop = Integer.MAX_VALUE;
                    for (String id : idsSplit) {
                        int index = indexOfPiece(pieces, id);
                        if (index <= -1) continue;
                        groupLeft = Math.min(groupLeft, pieces.get(index).getOriginLeft());
                        groupTop = Math.min(groupTop, pieces.get(index).getOriginTop());
                    }
                    for (String id : idsSplit) {
                        int index = indexOfPiece(pieces, id);
                        if (index <= -1) continue;
                        PuzzlePiece clip = pieces.get(index);
                        clip.setLeft(moveStartX + clip.getOriginLeft() - groupLeft);
                        clip.setTop(moveStartY + clip.getOriginTop() - groupTop);
                    }
                }
            } catch (Exception e) {
                Utility.debugExeption(e);
            }
        }

        if (!puzzlePieceMap.isEmpty()) {
            for (Map.Entry<String, PuzzlePiece> entry : puzzlePieceMap.entrySet()) {
                r.add(entry.getValue());
            }
        }
        return r;
    }

    /**
     * After a reset, the next cacheDensity call can store a new density, and mergePuzzlePieces
     * stops adjusting density until then.
     */
    public static void resetCachedDensity() {
        cachedDensity = 0;
    }

    /**
     * Stores the reference piece's bitmap density only when none is cached, the piece and its
     * bitmap are non-null, and the device runs API level 29 (Q) or higher.
     */
    public static void cacheDensity(PuzzlePiece refPuzzlePiece) {
        try {
            if (cachedDensity <= 0) {
                // 이 함수가 호출이 될 때 기존 전역변수 스케일업 값이 0일경우

                if (refPuzzlePiece != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (refPuzzlePiece.getBitmap() != null) {
                            cachedDensity = refPuzzlePiece.getBitmap().getDensity();
                        }
                    }
                }

            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    /**
     * Holds one cut mask with its scaled placement, size and neighbour ids. The mask bitmap is the
     * only mutable field.
     */
    public static class MaskPiece {
        public final int pieceId;
        public final int x;
        public final int y;
        public final int width;
        public final int height;
        public final int[] neighborIds;
        public Bitmap mask;

        // edgePoints is accepted but not stored
        public MaskPiece(int pieceId, int x, int y, int width, int height, int edgePoints, JSONArray neighbors, Bitmap mask) {
            this.pieceId = pieceId;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            int i = 0;
            // Neighbour entries that are not integers become -1. A missing array gives an empty
            // neighbour list, not null.
            if (neighbors != null) {
                neighborIds = new int[neighbors.length()];
                for (; i < neighbors.length(); i++) {
                    neighborIds[i] = neighbors.optInt(i, -1);
                }
            } else {
                neighborIds = new int[0];
            }
            this.mask = mask;
        }
    }
}
