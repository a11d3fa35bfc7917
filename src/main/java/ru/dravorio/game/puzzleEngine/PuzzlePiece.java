package ru.dravorio.game.puzzleEngine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.text.TextUtils;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.Utility;

/**
 * Represents a single jigsaw piece used by the puzzle board.
 */
public class PuzzlePiece {
	public int boardWidth;
	public int boardHeight;
	public int[] indices;
	public int angle;
	public int index;
	public Bitmap bitmap;
	public String ids;
	public boolean edge;
	public int left;
	public int top;
	public int width;
	public int height;
	public boolean locked;
	public Rect bounds;
	public Rect originRect;
	public Rect placedRect;
	public int dragOffsetX = -1;
	public int dragOffsetY = -1;
	public Bitmap shadow;
	public Transformation fadeOutTransform;
	public AlphaAnimation fadeOutAnimation;
	public Transformation fadeInTransform;
	public AlphaAnimation fadeInAnimation;
	public Transformation moveTransform;
	public AlphaAnimation moveAnimation;

	public final Rect touchRect = new Rect();
	public float moveStartX = -1;
	public float moveStartY = -1;
	public int overlapThreshold = 20;
	public int touchThreshold = 20;
	public int snapThreshold = 150;
	public int dragShadowThickness = 8;
	public int shadowThickness = 2;
	public int smallestTouchableSize = 150;
	public Paint paint = null;

	/** Creates a piece from a precomputed bitmap and its target coordinates. */
	public PuzzlePiece(final Context context, final String ids,
			final int boardWidth, final int boardHeight, final Bitmap bitmap,
			final int originX, final int originY, final int localLeft,
			final int localTop, final int angle, final int[] unused) {
		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;
		indices = unused;
		final int rectLeft = originX + localLeft;
		final int rectTop = originY + localTop;
		init(context, ids, bitmap, rectLeft, rectTop, rectLeft, rectTop);
		setEdge(isEdgeCell(originX, originY));
		if (angle != 0) {
			rotate(angle);
		}
	}

	/** Creates a piece from an explicit source and origin rectangle. */
	public PuzzlePiece(final Context context, final String ids,
			final int boardWidth, final int boardHeight, final Bitmap bitmap,
			final int left, final int top, final int originLeft,
			final int originTop) {
		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;
		init(context, ids, bitmap, left, top, originLeft, originTop);
	}

	/** Initializes shared piece state and thresholds. */
	public final void init(final Context context, final String ids,
			final Bitmap bitmap, final int left, final int top,
			final int originLeft, final int originTop) {
		this.bitmap = bitmap;
		this.ids = ids;
		this.left = left;
		this.top = top;
		index = -1;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
		locked = false;
		edge = false;
		originRect = new Rect();
		originRect.left = originLeft;
		originRect.top = originTop;
		originRect.right = originLeft + width;
		originRect.bottom = originTop + height;
		placedRect = new Rect();
		placedRect.left = originLeft;
		placedRect.top = originTop;
		placedRect.right = originLeft + width;
		placedRect.bottom = originTop + height;
		final double pieceOverlapThreshold = context.getResources().getDimension(
				R.dimen.puzzle_piece_overlap_pixel_threshold);
		// Dimensions are floats; adding 0.5 before the int cast rounds to the nearest pixel for
		// non-negative values.
		overlapThreshold = (int) (pieceOverlapThreshold + 0.5d);
		final double pieceTouchThreshold = context.getResources().getDimension(
				R.dimen.puzzle_piece_touch_pixel_threshold);
		touchThreshold = (int) (pieceTouchThreshold + 0.5d);
		final double pieceMergeThreshold = context.getResources().getDimension(
				R.dimen.puzzle_piece_snap_to_place_threshold);
		snapThreshold = (int) (pieceMergeThreshold + 0.5d);
		final double dragShadowThicknessThreshold = context.getResources().getDimension(
				R.dimen.puzzle_piece_drop_shadow_drag_thickness);
		dragShadowThickness = (int) (dragShadowThicknessThreshold + 0.5d);
		final double shadowThicknessThreshold = context.getResources().getDimension(
				R.dimen.puzzle_piece_drop_shadow_thickness);
		shadowThickness = (int) (shadowThicknessThreshold + 0.5d);
		smallestTouchableSize = (int) context.getResources().getDimension(
				R.dimen.puzzle_piece_smallest_touchable_size);
		// Caps the snap distance at half the larger side, so a 100x60 piece snaps within at most
		// 50 pixels even if the resource dimension is larger.
		if (snapThreshold > Math.max(width, height) / 2) {
			snapThreshold = Math.max(width, height) / 2;
		}
	}

	/** Tests whether two pieces still visually overlap above a sampled threshold. */
	public final boolean hasOverlap(final PuzzlePiece otherPuzzlePiece,
			final int minimumOverlappingPixels) {
		final Rect overlap = new Rect();
		// Overlap is measured in origin (solved-layout) coordinates, so both bitmaps are sampled
		// at the same solved position rather than where they sit on screen.
		if (!overlap.setIntersect(getOriginRect(),
				otherPuzzlePiece.getOriginRect())) {
			return false;
		}
		final int[] mOwnPixels = new int[overlap.width()];
		final int[] mOtherPixels = new int[overlap.width()];
		int overlapCount = 0;
		// Reads one row at a time into buffers sized to the overlap width and stops early once the
		// count exceeds the threshold; a recycled or null bitmap ends the scan with false.
		for (int s = overlap.top; s < overlap.bottom; s++) {
			if (getBitmap() == null || otherPuzzlePiece.getBitmap() == null
					|| getBitmap().isRecycled()
					|| otherPuzzlePiece.getBitmap().isRecycled()) {
				break;
			}
			getBitmap().getPixels(mOwnPixels, 0, overlap.width(),
					overlap.left - getOriginLeft(), s - getOriginTop(),
					overlap.width(), 1);
			otherPuzzlePiece.getBitmap().getPixels(mOtherPixels, 0,
					overlap.width(),
					overlap.left - otherPuzzlePiece.getOriginLeft(),
					s - otherPuzzlePiece.getOriginTop(), overlap.width(), 1);
			for (int i = 0; i < mOwnPixels.length; i++) {
				// A pixel counts only when both pieces are non-transparent there, so tabs and
				// blanks that merely share a bounding box do not count.
				if (Color.alpha(mOwnPixels[i]) > 0
						&& Color.alpha(mOtherPixels[i]) > 0) {
					overlapCount++;
					if (overlapCount > minimumOverlappingPixels) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	/** Compares pieces by their unique identifier string. */
	public boolean equals(final Object o) {
		// Identity is the ids string compared without case, consistent with hashCode only if ids
		// differ by more than case; the instanceof test already excludes null.
		return o instanceof PuzzlePiece && o != null
				&& getIds().equalsIgnoreCase(((PuzzlePiece) o).getIds());
	}

	/** Rotates the piece bitmap and origin rectangle by a quarter turn. */
	public final void rotate(final int angle) {
		// Locked pieces keep their orientation; only quarter-turn values are accepted, other
		// angles are ignored.
		if (isLocked()) {
			return;
		}
		if (angle != 90 && angle != 180 && angle != 270) {
			return;
		}
		this.angle += angle;
		// Keeps the stored angle in 0..270; inputs are at most 270, so one subtraction suffices.
		if (this.angle >= 360) {
			this.angle -= 360;
		}
		final Matrix m = new Matrix();
		final Rect rect = getBounds();
		// Rotates the screen bounds about their own center to find the new top-left, since width
		// and height swap for 90 and 270.
		m.setRotate(angle, rect.exactCenterX(), rect.exactCenterY());
		final RectF rotated = new RectF(rect);
		m.mapRect(rotated);
		top = (int) rotated.top;
		left = (int) rotated.left;
		bitmap = Utility.rotateBitmap(getBitmap(), angle);
		width = getBitmap().getWidth();
		height = getBitmap().getHeight();

		// The origin rectangle is rotated about (0,0), not its center, so its coordinates are in
		// the rotated frame of the whole layout.
		m.setRotate(angle, 0, 0);
		final RectF origin = new RectF(getOriginRect());
		m.mapRect(origin);
		origin.round(getOriginRect());
		// Re-clamps the new left/top to the board with the swapped size; the cached shadow no
		// longer matches the rotated bitmap, so it is dropped.
		getBounds();
		clearShadow();
	}

	/** Returns Euclidean distance between two rectangle centers. */
	public final int distance(final Rect r1, final Rect r2) {
		final int dx = Math.abs(r1.centerX() - r2.centerX());
		final int dy = Math.abs(r1.centerY() - r2.centerY());

		// Result is truncated toward zero, so a distance of 4.9 counts as 4 against thresholds.
		return (int) Math.sqrt(dx * dx + dy * dy);
	}

	/** Draws either a solid fade/move shadow pass or regular piece drawing. */
	public final void drawShadow(final Canvas canvas, int left,
			int top, final int shadowSize, final int color) {
		if (getBitmap() == null || getBitmap().isRecycled()) {
			return;
		}
		if (paint == null) {
			paint = new Paint();
		}

		if (shadow == null) {
			shadow = getBitmap().extractAlpha();
		}

		paint.setColor(color);
		paint.setShader(null);

		// Static drawing: offset shadow first, then the piece on top. On API 21 the piece bitmap
		// itself is drawn tinted instead of the alpha-only shadow.
		if (!isFadingOut() && !isMoving()) {
			if (getShadow() != null && !getShadow().isRecycled()) {
				if (!isLollipop()) {
					canvas.drawBitmap(getShadow(), left + shadowSize, top
							+ shadowSize, paint);
				} else {
					canvas.drawBitmap(getBitmap(), left + shadowSize, top
							+ shadowSize, paint);
				}
			}
			canvas.drawBitmap(getBitmap(), left, top, null);
			return;
		}

		int h = 255;

		if (isFadingOut()) {
			fadeOutAnimation.getTransformation(System.currentTimeMillis(),
					fadeOutTransform);
			final int a = (int) (fadeOutTransform.getAlpha() * 200);
			// Maps fade-out alpha 1..0 (a = 200..0) to a distance from the midpoint 100, so the
			// tint dips and rises again: a = 200 gives 100*2.55 = 255, a = 100 gives 0, a = 0
			// gives 255 again; the clamp below then holds it within 75..225.
			h = (a > 100) ? a - 100 : 100 - a;
			h *= 2.55;

		} else if (isMoving()) {
			moveAnimation.getTransformation(System.currentTimeMillis(),
					moveTransform);
			h = (int) (moveTransform.getAlpha() * 255);
			// if move starting position provided - apply transformation
			if (moveStartX != -1 && moveStartY != -1) {
				final float coef = moveTransform.getAlpha() * 100;
				// Interpolates from the stored start toward the requested position by the
				// animation alpha used as a percentage: start 400, target 100, alpha 0.5 gives 400
				// - 300/100*50 = 250.
				left = (int) (moveStartX - (moveStartX - left) / 100 * coef);
				top = (int) (moveStartY - (moveStartY - top) / 100 * coef);
			}
		}

		// Keeps the tint between 75 and 225 so the piece never becomes fully clear or fully dark
		// during fade or move.
		if (h < 75) {
			h = 75;
		}
		if (h > 225) {
			h = 225;
		}

		paint.setColor(Color.argb(h, 0, 0, 0));

		canvas.drawBitmap(getBitmap(), left, top, paint);
	}

	/** Draws the piece with the soft highlight used while a piece is fading in. */
	public final void drawHighlight(final Canvas canvas, final int left, final int top,
			final int alpha) {
		if (getBitmap() == null || getBitmap().isRecycled()) {
			return;
		}
		canvas.drawBitmap(getBitmap(), left, top, null);

		final int shadowLeft = touchRect.left - this.left;
		final int shadowTop = touchRect.top - this.top;
		final int shadowRight = shadowLeft + touchRect.width();
		final int shadowBottom = shadowTop + touchRect.height();

		// Highlight fades as the fade-in alpha (0..100) grows: 0 gives 200, 100 gives 50; nothing
		// is drawn once it reaches 0 or below, which this range never does.
		int shadowAlpha = 200 - (int) (1.5d * alpha);

		if (shadowAlpha > 0) {

			if (paint == null) {
				paint = new Paint();
			}

			if (shadow == null) {
				shadow = getBitmap().extractAlpha();
			}

			paint.setColor(Color.WHITE);

			int centerX = touchRect.centerX();
			int centerY = touchRect.centerY();
			// Below Android Q the gradient center is taken in piece-local coordinates (touchRect
			// offset by the piece position) instead of board coordinates.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				centerX = (shadowLeft + shadowRight) / 2;
				centerY = (shadowTop + shadowBottom) / 2;
			}

			if (touchRect.height() > 0 && getShadow() != null
					&& !getShadow().isRecycled()) {
				if (!isLollipop()) {
					paint.setShader(new RadialGradient(centerX, centerY,
							touchRect.height(), Color.argb(shadowAlpha, 255,
							255, 255), 0, Shader.TileMode.CLAMP));
					canvas.drawBitmap(getShadow(), left, top, paint);
				} else {
					paint.setColor(Color.argb(shadowAlpha / 4, 255, 255, 245));
					canvas.drawCircle(touchRect.centerX(), touchRect.centerY(),
							touchRect.height() / 6, paint);
					paint.setColor(Color.argb(shadowAlpha / 5, 255, 255, 250));
					canvas.drawCircle(touchRect.centerX(), touchRect.centerY(),
							touchRect.height() / 3, paint);
					paint.setColor(Color.argb(shadowAlpha / 8, 255, 255, 255));
					canvas.drawCircle(touchRect.centerX(), touchRect.centerY(),
							touchRect.height() / 2, paint);
				}
			}
		}
	}

	/** Returns a copy of the provided rectangle expanded by the supplied padding. */
	public final Rect inflate(final Rect source, final int size) {
		final Rect r = new Rect();
		r.left = source.left - size;
		r.top = source.top - size;
		r.right = source.right + size;
		r.bottom = source.bottom + size;
		return r;
	}

	/** Returns the clamped on-screen drawing bounds for the piece. */
	public final Rect getBounds() {
		if (bounds == null) {
			bounds = new Rect();
		}

		// Clamping writes back into left and top, so calling this also moves the piece onto the
		// board; a board size of 0 disables the right and bottom clamp.
		if (left < 0) {
			left = 0;
		}
		if (top < 0) {
			top = 0;
		}

		if (left + width > boardWidth && boardWidth > 0) {
			left = boardWidth - width;
		}

		if (top + height > boardHeight && boardHeight > 0) {
			top = boardHeight - height;
		}

		bounds.left = left;
		bounds.top = top;
		bounds.right = bounds.left + width;
		bounds.bottom = bounds.top + height;
		return bounds;
	}

	/** Returns true while the fade-out animation is actively running. */
	public boolean isFadingOut() {
		return fadeOutTransform != null && fadeOutAnimation != null
				&& fadeOutAnimation.hasStarted()
				&& !fadeOutAnimation.hasEnded();
	}

	/** Returns true while the fade-in animation is actively running. */
	public boolean isFadingIn() {
		return fadeInTransform != null && fadeInAnimation != null
				&& fadeInAnimation.hasStarted() && !fadeInAnimation.hasEnded();
	}

	/** Returns true while the move animation is actively running. */
	public boolean isMoving() {
		if (moveTransform != null && moveAnimation != null
				&& moveAnimation.hasStarted() && !moveAnimation.hasEnded()) {
			return true;
		}
		// Querying also clears the move start point once the animation is not running, so a later
		// move without a start point does not reuse stale coordinates.
		moveStartX = -1;
		moveStartY = -1;
		return false;
	}

	/** Returns true if the piece is close enough to its solved place. */
	public boolean isNearTarget(final int threshold) {
		// A rotated piece is never considered in place, whatever its distance.
		if (angle != 0) {
			return false;
		}
		return distance(getPlacedRect(), getBounds()) < threshold;
	}

	/** Returns true when two pieces are correctly neighbored and overlap properly. */
	public boolean canMerge(final PuzzlePiece otherPuzzlePiece) {
		if (getAngle() != otherPuzzlePiece.getAngle()) {
			return false;
		}

		final Rect ownBounds = getBounds();
		final Rect otherBounds = otherPuzzlePiece.getBounds();
		final Rect otherOrigin = otherPuzzlePiece.getOriginRect();

		// Pieces must touch or overlap in the solved layout; the 1-pixel inflate lets
		// edge-adjacent rectangles count as neighbors.
		if (!inflate(getOriginRect(), 1).intersect(otherOrigin)) {
			return false;
		}

		// Target is where this piece would sit if placed relative to the other piece's current
		// offset from its origin.
		final Rect target = new Rect();
		target.left = getOriginRect().left
				- (otherOrigin.left - otherBounds.left);
		target.top = getOriginRect().top - (otherOrigin.top - otherBounds.top);
		target.right = getOriginRect().right
				- (otherOrigin.left - otherBounds.left);
		target.bottom = getOriginRect().bottom
				- (otherOrigin.top - otherBounds.top);

		if (target.left < 0 || target.top < 0) {
			return false;
		}

		// One pixel of slack beyond the board edge is tolerated here.
		if (target.left + width > boardWidth + 1
				|| target.top + height > boardHeight + 1) {
			return false;
		}

		if (!target.contains(ownBounds.centerX(), ownBounds.centerY())) {
			return false;
		}

		if (distance(target, ownBounds) >= snapThreshold) {
			return false;
		}

		return hasOverlap(otherPuzzlePiece, overlapThreshold);
	}

	/** Performs a hit test against the piece bitmap using a small touch tolerance. */
	public boolean hitTest(final int x, final int y, final float zoom) {
		if (getBitmap() == null || getBitmap().isRecycled()) {
			return false;
		}
		final int threshold = touchThreshold;
		final Rect boundingRect = getBounds();
		final Rect touchRect = new Rect(boundingRect.left, boundingRect.top,
				boundingRect.right, boundingRect.bottom);

		// Small or zoomed-out pieces get their touch box grown symmetrically up to the minimum
		// touchable size; negative insets expand the rectangle, e.g. 100 short of the size on one
		// axis grows each side by 50.
		if (touchRect.width() * zoom < smallestTouchableSize
				|| touchRect.height() * zoom < smallestTouchableSize) {
			int dX = (int) (touchRect.width() * zoom) - smallestTouchableSize;
			int dY = (int) (touchRect.height() * zoom) - smallestTouchableSize;
			if (dX > 0) {
				dX = 0;
			}
			if (dY > 0) {
				dY = 0;
			}
			dX = dX / 2;
			dY = dY / 2;
			touchRect.inset(dX, dY);
		}

		if (!touchRect.contains(x, y)) {
			return false;
		}

		final int pX = x - left;
		final int pY = y - top;

		// Probes the touch point and its eight neighbors at the touch threshold distance, so
		// touches just off a thin tab still select the piece.
		boolean isInside = isOpaqueAt(pX, pY);

		if (!isInside) {
			isInside = isOpaqueAt(pX + threshold, pY);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX, pY + threshold);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX - threshold, pY);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX, pY - threshold);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX - threshold, pY - threshold);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX + threshold, pY - threshold);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX - threshold, pY + threshold);
		}
		if (!isInside) {
			isInside = isOpaqueAt(pX + threshold, pY + threshold);
		}

		return isInside;
	}

	/** Stores the drag start offset between finger position and piece origin. */
	public void startDrag(final int x, final int y) {
		dragOffsetX = x - left;
		dragOffsetY = y - top;
	}
	
	/** Uses the horizontal center and the bottom edge of the piece as the drag offset. */
	public void startDragCenter() {
		dragOffsetX = getWidth() / 2;
		// Offset uses the full height, so the piece hangs above the finger with the finger at its
		// bottom center.
		dragOffsetY = getHeight();
	}

	/** Sets the placed rectangle to the union of the two given rectangles. */
	public void unionPlacedRect(final Rect rect1, final Rect rect2) {
		placedRect.left = Math.min(rect1.left, rect2.left);
		placedRect.top = Math.min(rect1.top, rect2.top);
		placedRect.right = Math.max(rect1.right, rect2.right);
		placedRect.bottom = Math.max(rect1.bottom, rect2.bottom);
	}

	/** Returns true when two pieces represent the same original indices. */
	public boolean sameIds(final PuzzlePiece otherPuzzlePiece) {
		if (otherPuzzlePiece == null) {
			return false;
		}
		if (getIds().equalsIgnoreCase(otherPuzzlePiece.getIds())) {
			return true;
		}
		// Merged pieces join cell ids with "|". Returns true only when every non-empty id of the
		// other piece appears in this piece; the flag is reset for each id, so every id is
		// checked.
		if (getIds().contains("|") || otherPuzzlePiece.getIds().contains("|")) {
			final String[] ids = getIds().split("\\|");
			final String[] otherIds = otherPuzzlePiece.getIds().split("\\|");
			boolean inSameBlock = false;
			for (final String otherId : otherIds) {
				if (TextUtils.isEmpty(otherId)) {
					continue;
				}
				inSameBlock = false;
				if (ids != null && ids.length > 0) {
					for (final String id : ids) {
						if (!TextUtils.isEmpty(otherId)
								&& otherId.equalsIgnoreCase(id)) {
							inSameBlock = true;
							break;
						}
					}
				}
				if (!inSameBlock) {
					return false;
				}
			}
			return inSameBlock;
		} else {
			return getIds().equalsIgnoreCase(otherPuzzlePiece.getIds());
		}
	}

	/** Locks the piece only when it is on an edge in the correct area. */
	public void setLocked(final boolean locked) {
		// Unlocking always succeeds; an existing lock is revalidated; a new lock is granted only
		// for an edge piece near its target.
		if (!locked) {
			this.locked = false;
		} else if (this.locked) {
			validateLock();
		} else if (!isEdge() || !isInCorrectArea()) {
			this.locked = false;
			Utility.DebugInfo("PuzzlePiece", "locked piece must be edge and in correct area! isEdge:"+isEdge()+" ids:"+getIds());
		} else {
			this.locked = true;
		}
	}

	/** Recycles owned bitmap resources and shadow state. */
	public void release() {
		recycleBitmap();
		clearShadow();
	}

	/** Clears the cached shadow bitmap. */
	public void clearShadow() {
		if (shadow != null) {
			shadow.recycle();
			shadow = null;
		}
	}

	/** Recycles and clears the underlying bitmap. */
	public void recycleBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/** Moves the dragged piece to its drop position or resets a locked piece. */
	public void drop(final int x, final int y) {
		// A locked piece ignores the drop position and snaps back to its placed rectangle.
		if (!isLocked()) {
			left = x - dragOffsetX;
			top = y - dragOffsetY;
			dragOffsetX = -1;
			dragOffsetY = -1;
			// Despite the name, this only reclamps bounds to the board.
			recycleShadow();
		} else {
			resetToOrigin();
		}
	}

	/** Restores the piece to its placed rectangle on screen. */
	public void resetToOrigin() {
		top = getPlacedRect().top;
		left = getPlacedRect().left;
		recycleShadow();
	}

	/** Draws the piece and any active highlight or movement animation. */
	public void draw(final Canvas canvas, final int left, final int top) {
		try {
			if (getBitmap() == null || getBitmap().isRecycled()) {
				return;
			}
			if (isFadingIn()) {
				fadeInAnimation.getTransformation(System.currentTimeMillis(),
						fadeInTransform);
				final float fadingAlpha = fadeInTransform.getAlpha();
				// Fade-in alpha is passed as 0..100, the scale drawHighlight expects.
				final int alpha = (int) (fadingAlpha * 100);

				drawHighlight(canvas, left, top, alpha);
			} else {
				drawShadow(canvas, left, top, shadowThickness, Color.argb(60,
						0, 0, 0));
			}
		} catch (Exception ex) {
			Utility.debugExeption(ex);
		}
	}

	/** Aligns this piece geometrically to another piece after a merge. */
	public void alignTo(final PuzzlePiece otherPuzzlePiece) {
		final Rect otherPuzzlePieceRect = otherPuzzlePiece.getBounds();
		final Rect otherPuzzlePieceOriginRect = otherPuzzlePiece.getOriginRect();

		// Places this piece at the same offset from its origin as the other piece, so merged
		// pieces line up exactly in the solved layout.
		this.left = this.getOriginRect().left
				- (otherPuzzlePieceOriginRect.left - otherPuzzlePieceRect.left);
		this.top = this.getOriginRect().top
				- (otherPuzzlePieceOriginRect.top - otherPuzzlePieceRect.top);

		recycleShadow();
	}

	/** Creates a fade-out animation with a new transformation snapshot. */
	public void fadeOut(final int duration) {
		if (fadeOutTransform == null) {
			fadeOutTransform = new Transformation();
		}
		if (fadeOutAnimation == null) {
			fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
		}
		fadeOutAnimation.setDuration(duration);
		fadeOutAnimation.start();
		fadeOutAnimation.getTransformation(System.currentTimeMillis(),
				fadeOutTransform);
	}

	/** Starts a fade-in highlight over the area shared with another piece. */
	public void fadeIn(final int duration, final PuzzlePiece otherPuzzlePiece) {
		// The fade-in highlight is centered on the bounds shared with the other piece; with no
		// intersection no animation starts.
		if (!touchRect.setIntersect(getBounds(), otherPuzzlePiece.getBounds())) {
			return;
		}

		if (fadeInTransform == null) {
			fadeInTransform = new Transformation();
		}
		if (fadeInAnimation == null) {
			fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
		}
		fadeInAnimation.setDuration(duration);
		fadeInAnimation.start();
		fadeInAnimation.getTransformation(System.currentTimeMillis(),
				fadeInTransform);
	}

	/** Draws the drag-time shadow version of the piece. */
	public void drawDragShadow(final Canvas canvas, final int left,
			final int top) {
		try {
			drawShadow(canvas, left, top, dragShadowThickness, Color.argb(85,
					0, 0, 0));
		} catch (Exception ex) {
			Utility.debugExeption(ex);
		}
	}

	/** Starts a move animation from the provided start coordinates. */
	public void startMove(final int duration, final float startLeft,
			final float startTop, final boolean fadeIn) {
		moveStartX = startLeft;
		moveStartY = startTop;

		if (moveTransform == null) {
			moveTransform = new Transformation();
		}
		if (!fadeIn) {
			// A new animation object is created each call so its direction can change; the
			// transformation is reused.
			moveAnimation = new AlphaAnimation(1.0f, 0.0f);
		} else {
			moveAnimation = new AlphaAnimation(0.0f, 1.0f);
		}
		moveAnimation.setDuration(duration);
		moveAnimation.start();
		moveAnimation.getTransformation(System.currentTimeMillis(),
				moveTransform);
	}

	/** Serializes the piece's persisted board state to JSON. */
	public JSONObject toJson() throws JSONException {
		final JSONObject object = new JSONObject();
		object.put("ids", ids);
		object.put("locked", locked);
		object.put("left", left);
		object.put("top", top);
		object.put("angle", angle);

		return object;
	}

	/** Clears the lock when the piece is no longer an edge piece in its correct area. */
	public void validateLock() {
		if (!locked) {
			return;
		}
		if (!isEdge() || !isInCorrectArea()) {
			locked = false;
			Utility.DebugInfo("PuzzlePiece", "locked piece must be edge and in correct area! isEdge:"+isEdge()+" ids:"+getIds());
		} else {
			locked = true;
		}
	}

	/** Counts how many cell ids are currently encoded in this piece. */
	public int countIds() {
		// Empty segments from leading, trailing or doubled "|" are not counted.
		final String[] ids = getIds().split("\\|");
		int count = 0;
		for (final String id : ids) {
			if (id != null && id.length() > 0) {
				count++;
			}
		}
		return count;

	}

	/** Returns true on Android Lollipop, where shadow rendering differs. */
	public final boolean isLollipop() {
		return Build.VERSION.SDK_INT == 21;
	}

	/** Returns true when the given local coordinate lands on an opaque pixel. */
	public final boolean isOpaqueAt(final int x, final int y) {
		// Coordinates outside the bitmap count as transparent, so probes at the touch tolerance
		// never read out of range.
		return x > -1 && x < width && y > -1 && y < height
				&& Color.alpha(getBitmap().getPixel(x, y)) > 0;
	}

	/** Recomputes the clamped bounds after a position change. */
	public final void recycleShadow() {
		getBounds();
	}
	
	/** Returns true when the given origin cell lies on the board edge. */
	public final boolean isEdgeCell(final int x, final int y) {
		// Compares placed rectangle edges against the origin offset with a 10-pixel slack on the
		// right and bottom.
		return getPlacedRect().left == x || getPlacedRect().top == y
				|| getPlacedRect().right + 10 > boardWidth - x
				|| getPlacedRect().bottom + 10 > boardHeight - y;
	}

	@Override
	/** Uses the piece identifier string as the hash identity. */
	public int hashCode() {
		return getIds().hashCode();
	}

	public int getIndex() {
		return index;
	}

	public int getOriginLeft() {
		return getOriginRect().left;
	}

	public Rect getOriginRect() {
		return originRect;
	}

	public int getOriginTop() {
		return getOriginRect().top;
	}

	public int getTop() {
		return top;
	}

	public int getWidth() {
		return width;
	}

	public boolean isEdge() {
		return edge;
	}

	public boolean isInCorrectArea() {
		return isNearTarget(snapThreshold);
	}

	public boolean isLocked() {
		return locked;
	}

	public void rotateQuarter() {
		rotate(90);
	}

	public void rotateBy(final int angle) {
		if (angle == 0) {
			return;
		}		
		rotate(angle);
	}

	public void setEdge(final boolean edge) {
		this.edge = edge;
	}

	public void setLeft(final int left) {
		this.left = left;
	}

	public void setAngle(final int angle) {
		this.angle = angle;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setTop(final int top) {
		this.top = top;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getShadow() {
		return shadow;
	}

	public int getBoardHeight() {
		return boardHeight;
	}

	public int getBoardWidth() {
		return boardWidth;
	}

	public int getDragOffsetX() {
		return dragOffsetX;
	}

	public int getDragOffsetY() {
		return dragOffsetY;
	}

	public Rect getPlacedRect() {
		return placedRect;
	}

	public int getHeight() {
		return height;
	}

	public String getIds() {
		return ids;
	}

	public int getLeft() {
		return left;
	}

	public int[] getIndices() {
		return indices;
	}

	public int getAngle() {
		return angle;
	}

	/** Sets the size of the board the piece is kept on. */
	public void setBoardSize(final int boardWidth, final int boardHeight) {
		this.boardWidth = boardWidth;
		this.boardHeight = boardHeight;
		recycleShadow();
	}

	/** Restores a drag offset saved with getDragOffsetX/Y. */
	public void setDragOffset(final int x, final int y) {
		dragOffsetX = x;
		dragOffsetY = y;
	}

	/** Stops the running fade-in, fade-out and move animations. */
	public void resetAnimations() {
		fadeInAnimation = null;
		fadeOutAnimation = null;
		moveAnimation = null;
		moveStartX = -1;
		moveStartY = -1;
	}

	/** True when the piece is a merge of several cells. */
	public boolean isGroup() {
		return countIds() > 1;
	}

	/** Snaps a piece that is near its solved place exactly onto it, and keeps it on the board. */
	public void normalize() {
		if (isInCorrectArea()) {
			resetToOrigin();
		} else {
			recycleShadow();
		}
	}

	/** True when the piece may be locked in place: an edge piece in its correct area. */
	public boolean isTopAnchored() {
		return isEdge() && isInCorrectArea();
	}
}
