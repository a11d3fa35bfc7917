package ru.dravorio.game.puzzleEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.dravorio.game.ui.components.DragContainer;
import ru.dravorio.game.ui.components.ICallback;
import ru.dravorio.game.utils.info.PreBuildAssetHelper;
import ru.dravorio.game.utils.info.SettingManager;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

// Класс PuzzleBoardView является моделью для доски игры "Собери пазл"
// В нем сосредоточена вся логика, связанная с игровой доской, такая как:
// Логика размещения кусочков на доске
// Логика обработки событий нажатий и перемещения кусочков и действия с ними на доске
// Логика проверки завершения пазла, воспроизведение звуков игры и сохранение текущей игры

public class PuzzleBoardView extends View implements View.OnDragListener, View.OnLongClickListener,
        View.OnClickListener, DragContainer.DropTarget {

	// уведомление для сохранения игры
	public interface SaveRequestListener {
		 void onSaveRequested();
	}

	// уведомление для завершенности игры
	public interface CompletionListener {
		 void onBoardCompleted();
	}

	public PuzzlePiece currentPiece;

	// количество просьб сохранения игры
	public int saveRequestCounter = 0;
	public Paint borderPaint;

	public Bitmap ghostBitmap = null;
	public Paint ghostPaint = null;
	public Rect ghostSrcRect = null;
	public Rect ghostDstRect = null;
	public AlphaAnimation ghostFadeAnimation;
	public Transformation ghostAnimationTransformation;

	public ArrayList<PuzzlePiece> originalSourcePieces;
	// полная граница игрового поля пазла
	public Rect boardRect;

	// список всех кусков на игровой доске пазла
	public ArrayList<PuzzlePiece> boardPieces = null;

	// список кусков на доске на момент начала размещения
	public ArrayList<PuzzlePiece> boardPiecesAtImport;

	// Флаг разброса кусков пазла
	public boolean initialItemPlacementFlag;

	// признак что состояние пазла изменилось
	public boolean stateDirty = false;

	// признак вращение или свободный режим
	public boolean rotationEnabled = false;

	// краткая идентификация пазла
	public String puzzleId = "";

	public String puzzleVariant = "";
	public String imageSource = "";

	// начальное время игрового отрезка и накопленное время игры
	public long playSegmentStart = 0L;
	public long playDurationMs = 0L;

	// прогресс добавления кусков на доску
	public int importCount;
	public int importIndex;

	// позиция на экране для добавления кусков на игровое поле
	public int currentPieceSize;
	public int placementStep;

	public int queueSize;
	public int queueIndex;

	// фоновая музыка
	public MediaPlayer backgroundMusicPlayer;

	// вспомогательные поля для вычисления мест добавления кусков на поле
	public Rect boardArea;
	public Rect playArea;
	public Rect innerArea;
	public Rect outerArea;

	public DragContainer dragContainer;

	// вспомогательные поля при передвижении кусков пазла
	public int touchSlop = 15;

	// флаг перемещения куска пазла
	public boolean isPlacing = false;
	// команда остановки перемещения кусков пазла
	public boolean stopRequested = false;

	public CompletionListener completionListener;

	// интерфейс подачи сигнала о необходимости сохранения текущей игры
	public SaveRequestListener saveRequestListener;

	public ArrayList<PuzzlePiece> placementQueue;

	public JSONArray randomMoves = new JSONArray();

	// вспомогательные поля позиций кусков пазла при их перемещении
	public boolean dragInProgress = false;
	public float touchDownX = -1.0F;
	public float touchDownY = -1.0F;
	public int touchedPieceIndex = -1;
	public long lastTapTime = new Date().getTime();


	// Конструктор класса PuzzleBoardView
	// Входящий аргумент: контекст и атрибуты
	public PuzzleBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	// Метод getSavedStateJSONObject получает данные сохраненного пазла
	// Выходящий параметр: информация о сохраненном пазле
	private JSONObject getSavedStateJSONObject() {
			JSONObject savedStateJSON = new JSONObject();
			try {
				if (hasSavedStateOnDisk()) {
					savedStateJSON = new JSONObject(Utility.readFileText(getStateHistoryFilePath()));
				} else {
					// With no file, a blank state is built with playDuration 1. A parse failure
					// returns an empty object, which the caller fills in with itemCount and
					// pieceList only.
					savedStateJSON.put("itemCount", 0);
					savedStateJSON.put("pieceList", new JSONArray());
					savedStateJSON.put("rotating", rotationEnabled);
					savedStateJSON.put("playDuration", 1);
				}
			} catch (Exception e) {
				Utility.DebugInfo("PuzzleBoardView", "Error in getSavedStateJSONObject");
				savedStateJSON = new JSONObject();
			}
			return savedStateJSON;
		}

	// Метод hasSavedState() проверяет, есть ли сохраненное состояние игровой доски
	public static boolean hasSavedState(Context context, String puzzleId, boolean rotationEnabled, String variant) {
		String filePath = buildStateFilePath(context, puzzleId, rotationEnabled, variant);
		try {
			boolean hasSaveState = false;
			File file = new File(filePath);
			if (file.exists()) {
				String content = Utility.readFileText(filePath);
				// Only a readable file whose itemCount is above zero counts as a saved game. An
				// empty file or any parse error reports none.
				if (content != null && content.length() > 0) {
					JSONObject currentItem = new JSONObject(content);
					if (currentItem.getInt("itemCount") > 0) {
						hasSaveState = true;
					}
				}
			}
			return hasSaveState;
		} catch (Exception e) {
			Utility.DebugInfo("PuzzleBoardView", "hasSavedState (static) -> ");
			Utility.debugExeption(e);
			return false;
		}
	}


	// Вызывается после неправильного размещения куска пазла
	public final void onIncorrectPlacement(PuzzlePiece piece) {
		Utility.DebugInfo("PuzzleBoardView", "acknowledgeIncorrectlyPlacedPiece");
		playSound(0L, "puzzle_piece_put");
	}

	// Метод handlePieceDrop для размещения брошенного куска пазла
	public final boolean handlePieceDrop(PuzzlePiece item) {
		boolean result = false;
		int itemX = item.getLeft();
		int itemY = item.getTop();
		// A drop is accepted only at non-negative coordinates. A negative x or y leaves the piece
		// off the board and returns false.
		if (boardPieces != null && areCoordsValid(itemX, itemY)) {
			result = true;
			PreBuildAssetHelper.cacheDensity(item);
			Utility.DebugInfo("PuzzleBoardView", "activePuzzlePieceDragEnd IN " + describePieceBitmap(item));
			stateDirty = true;
			// A piece already on the board according to isSameAs is not added a second time. The
			// drop still returns true and leaves the state marked dirty.
			if (hasDuplicatePiece(item)) {
				Utility.DebugInfo("PuzzleBoardView", "activePuzzlePieceDragEnd ignored duplicated item");
				return result;
			}
			boardPieces.add(item);

			item.drop(itemX, itemY);

			// A non-null result means the piece joined another piece or a group. Only then is
			// completion checked; otherwise the incorrect-placement sound plays.
			PuzzlePiece other = mergePieces(item);
			if (other != null) {
				acknowledgeCorrectPlacement(other, item);
				checkCompletion();
			} else {
				onIncorrectPlacement(item);
			}
			// A drop asks for a save every 10th call, while moveItemTo asks only every 250th. The
			// counter is shared between both callers.
			maybeRequestSave(10);
		} else {
			Utility.DebugInfo("PuzzleBoardView", "activePuzzlePieceDragEnd OUT");
		}
		invalidate();
		return result;
	}

	public final void checkCompletion() {
		if (completionListener != null && isCompletionCandidate()) {
			completionListener.onBoardCompleted();
		}
	}


	//Метод onDraw() для отображения игрового поля
	@Override
	public void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			if (isLayoutReady()) {
				// рамка игровой области
				if (borderPaint != null)  {
					canvas.drawRect(this.playArea, borderPaint);
				}
				boolean animationRunning = false;
				if (hasGhostImage()) {
					animationRunning = isGhostAnimating();
					drawGhost(canvas);
				}
				PuzzlePiece item;
				for (int itemCounter = 0; itemCounter < boardPieces.size(); itemCounter++) {
					item = boardPieces.get(itemCounter);
					// The bitwise | keeps the flag true once any piece or the ghost is animating.
					// One animating piece keeps the whole view redrawing.
					animationRunning=
							animationRunning
							| item.isMoving()
							| item.isFadingIn()
							| item.isFadingOut();
					// Shadows of locked pieces are released only when no animation is running,
					// counting earlier pieces in this frame.
					if (item.isLocked() && !animationRunning) {
						item.recycleShadow();
					}
					item.draw(canvas, item.getLeft(), item.getTop());
				}
				if (animationRunning) {
					invalidate();
				}
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
		}
	}

	// Отображение прозрачной теневой фоновой картинки
	public final void drawGhost(Canvas canvas) {
		if (ghostBitmap == null || ghostBitmap.isRecycled()) {
			return;
		}
		// прозрачность от 50 до 225, ниже 50 картинка скрывается
		if (isGhostAnimating()) {
			long anTimeMillis = System.currentTimeMillis();
			ghostFadeAnimation.getTransformation(anTimeMillis, ghostAnimationTransformation);
			// The alpha is taken from the animation's 0..1 value. Below 50 of 255 it snaps to 0
			// and the animation is cancelled; above 225 it is capped at 225.
			int animValue = (int) (ghostAnimationTransformation.getAlpha() * 255.0f);
			if (animValue < 50) {
				animValue = 0;
			}
			if (animValue > 225) {
				animValue = 225;
			}
			if (animValue == 0) {
				ghostFadeAnimation.cancel();
			}
			ghostPaint.setAlpha(animValue);
		}
		canvas.drawBitmap(ghostBitmap, ghostSrcRect, ghostDstRect, ghostPaint);
		// Once the paint reaches alpha 0, the ghost bitmap is recycled after this frame. Any fade
		// therefore ends by removing the image.
		if (ghostPaint.getAlpha() == 0) {
			removeGhostImage(0L);
		}
	}


	// Описание картинки куска пазла для отладки
	public final String describePieceBitmap(PuzzlePiece item) {
		String description = "";
		try {
			if (item == null) {
				description = "NA";
			} else if (item.getBitmap() == null) {
				description = "NA";
			} else {
				description =
						"w: "
								+ item.getBitmap().getWidth()

								+ " h: "
								+ item.getBitmap().getHeight()

								+ " d: "
								+ item.getBitmap().getDensity()

								+ " bc: "
								+ item.getBitmap().getByteCount()

								+ " bca: "
								+ item.getBitmap().getAllocationByteCount();
			}

		} catch (Exception e) {
			Utility.debugExeption(e);
			description = "NA";
		}
		return description;
	}


	// Метод randomInRange возвращает случайное значение между двух границ
	// Входящие аргументы: минимальная граница, максимальная граница
	// Выходящий аргумент: новое случайное значение
	public final int randomInRange(int lowerBound, int upperBound) {
		return (int) (lowerBound + Math.random() * (upperBound - lowerBound));
	}


	// Метод updatePlayTime() добавляет ко времени игры время, прошедшее с начала текущего отрезка
	public final void updatePlayTime() {
		// Time is added only for a started segment whose start lies in the past. The segment then
		// restarts at the current moment, so repeated calls do not count the same interval twice.
		if (playSegmentStart > 0 && playSegmentStart < new Date().getTime()) {
			playDurationMs = playDurationMs + (new Date().getTime() - playSegmentStart);
			playSegmentStart = new Date().getTime(); // на случай, если остановится еще раз
		}
	}


	// Метод initPlacementQueue() запускает размещение кусков пазла
	public final void initPlacementQueue() {
		// The queue is the same list as the caller's source list, not a copy.
		placementQueue = originalSourcePieces;
		queueIndex = 0;
		queueSize = placementQueue.size();
		placementStep = 0;
		placeNextPiece();
	}


	// Метод changeGhostImage() для теневой картинки
	// Входящие аргументы: прозрачность, делитель размера картинки
	public void changeGhostImage(int alpha, int analysisFrames) throws IOException {
		// The value -1 stands for the default opacity of 95 out of 255.
		if (alpha == -1) {
			alpha = 95;
		}
		ghostPaint = new Paint();
		ghostPaint.setAlpha(alpha);
		ghostBitmap = loadGhostBitmap(analysisFrames);
		ghostDstRect = new Rect(playArea.left, playArea.top, playArea.right, playArea.bottom);
		ghostSrcRect = new Rect(0, 0, ghostBitmap.getWidth(), ghostBitmap.getHeight());
		invalidate();
	}


	// Метод placeNextPiece() для размещения следующего куска пазла
	public final void placeNextPiece() {
		// Placement ends when the queue is exhausted. Every piece placed calls back into
		// placeNextPiece, so the recursion depth equals the queue length.
		if (queueIndex >= queueSize) {
			requestRedraw();
			return;
		}
		currentPiece = placementQueue.get(queueIndex);
		queueIndex = queueIndex + 1;
		currentPieceSize = Math.max(currentPiece.getWidth(), currentPiece.getHeight());

		// placementStep cycles 1..10 and selects a side in computeSpawnPoint: 1/5/9 left, 2/6/10
		// right, 3/7 top, 4/8 bottom. After step 10 it restarts at 1.
		if (placementStep < 10) {
			incrementStepAndPlace();
		} else {
			placementStep = 1;
			placeCurrentPiece();
		}
	}

	// Метод incrementStepAndPlace() для размещения куска пазла
	public final void incrementStepAndPlace() {
		placementStep = placementStep + 1;
		placeCurrentPiece();
	}

	// Метод placeCurrentPiece() для размещения текущего куска пазла
	public final void placeCurrentPiece() {
		Point itemLocation = computeSpawnPoint(this.outerArea, this.innerArea, currentPieceSize, placementStep);
		int locationX = itemLocation.x;
		currentPiece.setLeft(locationX);
		int locationY = itemLocation.y;
		currentPiece.setTop(locationY);
		currentPiece.drop(itemLocation.x, itemLocation.y);

		// Without the initial placement flag, the piece is animated from an x equal to the full
		// board width. With it, the piece animates from x = 0. In both cases it ends at a random
		// height.
		if (!initialItemPlacementFlag) {
			placeWithFullWidth();

		} else {
			currentPieceSize = 0;
			this.placeRandomly();
		}
	}

	// Метод computeSpawnPoint() для вычисления точки размещения куска пазла
	// Входящие аргументы: граничная зона, внутренняя зона, размер куска пазла, шаг размещения
	// Выходящий аргумент: точка размещения
	public final Point computeSpawnPoint(Rect outerBounds, Rect innerBounds, int pieceSize, int placementDirection) {
		Point spawnPoint = new Point();
		// The margin is half the smaller gap between the outer and inner rectangles. A piece
		// larger than the margin is treated as three quarters of it, for example a gap of 200
		// gives a margin of 100 and an effective size of 75.
		int defaultOffset = Math.min(
				outerBounds.width() - innerBounds.width(),
				outerBounds.height() - innerBounds.height());
		defaultOffset = (defaultOffset / 2);
		if (pieceSize > defaultOffset) {
			pieceSize = defaultOffset * 3 / 4;
		}

		// An inner area of width 0 or 1, as set by initSmallLayout's empty Rect, spreads pieces
		// anywhere in the outer area regardless of direction.
		if (innerBounds.width() <= 1) {
			spawnPoint.x = randomInRange(outerBounds.left, outerBounds.right - pieceSize);
			spawnPoint.y = randomInRange(outerBounds.top, outerBounds.bottom - pieceSize);
		}else {
			// If placementDirection is outside 1..10, no branch runs and the point stays at (0,
			// 0).
			if (placementDirection == 1 || placementDirection == 5 || placementDirection == 9) {
				// left
				spawnPoint.x = randomInRange(outerBounds.left, innerBounds.left - pieceSize / 2);
				spawnPoint.y = randomInRange(outerBounds.top, outerBounds.bottom - pieceSize);
			}else if (placementDirection == 2 || placementDirection == 6 || placementDirection == 10) {
				// right
				spawnPoint.x = randomInRange(innerBounds.right - pieceSize / 2, outerBounds.right - pieceSize);
				spawnPoint.y = randomInRange(outerBounds.top, outerBounds.bottom - pieceSize);
			}else if (placementDirection == 3 || placementDirection == 7) {
				// top
				spawnPoint.x = randomInRange(innerBounds.left - pieceSize / 2, innerBounds.right - pieceSize / 2);
				spawnPoint.y = randomInRange(outerBounds.top, innerBounds.top - pieceSize / 2);
			}else if (placementDirection == 4 || placementDirection == 8) {
				// bottom
				spawnPoint.x = randomInRange(innerBounds.left - pieceSize / 2, innerBounds.right - pieceSize / 2);
				spawnPoint.y = randomInRange(innerBounds.bottom - pieceSize / 2, outerBounds.bottom - pieceSize);
			}
		}
		return spawnPoint;
	}


	// Метод moveItemTo для передвижения куска пазла на игровой доске
	// Входящие аргументы: индекс куска, координаты X и Y
	public void moveItemTo(int itemIndex, int posX, int posY) {
		if (itemIndex < 0 || itemIndex >= boardPieces.size())
			return;
		PuzzlePiece targetItem = boardPieces.get(itemIndex);
		// isPlacing blocks re-entry while a move is being processed. Locked pieces are never
		// moved.
		if (!targetItem.isLocked() && !isPlacing) {
			isPlacing = true;
			stateDirty = true;

			targetItem.setLeft(posX);
			targetItem.setTop(posY);
			targetItem.drop(posX, posY);
			PuzzlePiece other = mergePieces(targetItem);
			if (other != null) {
				acknowledgeCorrectPlacement(other, targetItem);
				checkCompletion();
			} else if (rotationEnabled) {
				rotatePiece(boardPieces.get(itemIndex), false);
			}
			maybeRequestSave(250);
			invalidate();
			isPlacing = false;
		}
	}

	// Метод removeUnlockedPieces для удаления разблокированных кусков пазла с доски
	// Входящий аргумент: удалять ли и краевые куски
	// Выходящий аргумент: удаленные куски пазла
	public ArrayList<PuzzlePiece> removeUnlockedPieces(boolean removeAll) {
		ArrayList<PuzzlePiece> results = new ArrayList<PuzzlePiece>();
		PuzzlePiece selectedItem;

		if (boardPieces != null && boardPieces.size() > 0) {
			// The scan runs backwards so that removal does not shift indices still to be visited.
			// Adding at position 0 keeps the result in board order.
			for (int itemIndex = boardPieces.size() - 1; itemIndex >= 0; itemIndex--) {
				selectedItem = boardPieces.get(itemIndex);
				// Пропускаем заблокированный предмет.
				if (!selectedItem.isLocked()) {
					if (removeAll) {
						results.add(0, boardPieces.remove(itemIndex));
					}else if(!selectedItem.isEdge()){
						results.add(0, boardPieces.remove(itemIndex));
					}
				}
			}
			if (results.size() > 0) {
				invalidate();
			}
		}
		return results;
	}

	public boolean hasMovablePieces() {
		boolean result = false;
		if (boardPieces != null) {
			for (PuzzlePiece item : boardPieces) {
				if (!item.isLocked()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	// Метод scatterPiecesOutside для разброса незакрепленных кусков пазла к краю игровой доски
	// Входящие аргументы: обратный вызов, удалять ли все куски, разбрасывать ли к левому краю
	public void scatterPiecesOutside(ICallback targetCallback, boolean removeAll, boolean isBackgroundMatch) {
		if (boardPieces != null && boardPieces.size() > 0) {
			boolean isMovedNeeded = false;
			for (int i = boardPieces.size() - 1; i >= 0; i--) {
				PuzzlePiece item = boardPieces.get(i);
				if (item.isLocked()) {
					continue;
				}
				// Pieces with edge 1 are not moved. The rest slide over 450 ms to the left edge (x
				// = 0) or right edge (x = board width), and 300 ms later they are removed and
				// handed to the callback.
				if (!item.isEdge()) {
					int pieceX;
					if (isBackgroundMatch) {
						pieceX = 0;
					}else {
						pieceX = boardArea.width();
					}
					int pieceY = (int) Math.round(Math.random() * boardArea.height());
					boardPieces.get(i).startMove(450, pieceX, pieceY, false);
					isMovedNeeded = true;
				}
			}
			if (isMovedNeeded) {
				invalidate();
				postDelayed(new PieceRemovalCallbackRunnable(targetCallback, removeAll), 300L);
			}
		}
	}

	// PieceRemovalCallbackRunnable удаляет разблокированные куски и передает их в обратный вызов
	public class PieceRemovalCallbackRunnable implements Runnable {
		public final ICallback targetCallback;
		public final boolean removeAll;

		public PieceRemovalCallbackRunnable(ICallback targetCallback, boolean removeAll) {
			this.targetCallback = targetCallback;
			this.removeAll = removeAll;
		}

		@Override
		public void run() {
			targetCallback.onResult(removeUnlockedPieces(removeAll));
		}
	}

	// Метод hasDuplicatePiece проверяет, есть ли такой кусок уже на доске
	public boolean hasDuplicatePiece(PuzzlePiece item) {
		if (boardPieces == null || boardPieces.size() <= 0) {
			return false;
		}
		for (PuzzlePiece pieceOnBoard : boardPieces) {
			if (pieceOnBoard.sameIds(item)) {
				return true;
			}
		}
		return false;
	}

	// Удаляет теневую картинку сразу или с затуханием
	public void removeGhostImage(long fadeOutMilliseconds) {
		if (hasGhostImage() == false) {
			return;
		}
		if (fadeOutMilliseconds > 0) {
			fadeGhost(fadeOutMilliseconds, true);
		} else {
			// Immediate removal recycles the bitmap. Removal with a positive duration only starts
			// a fade, and drawGhost recycles the bitmap once alpha reaches 0.
			ghostBitmap.recycle();
			ghostBitmap = null;
		}
		invalidate();
	}


	// Метод isCompletionCandidate проверяет, может ли пазл считаться собранным
	public boolean isCompletionCandidate() {
		boolean result = false;
		if (boardPieces != null) {
			if (boardPieces.size() == 1 && boardPieces.get(0).isLocked()) {
				result = true;
			}else {
				if (boardPieces.size() > 1 && boardPieces.size() < 10 && !hasMovablePieces()) {
					Utility.DebugInfo(
							"PuzzleBoardView", "isPuzzleCompletionCandidate -> hasMultipleLockedItems -> " + boardPieces.size());
					result = true;
				}
			}
		}
		if (boardPieces != null) {
			Utility.DebugInfo("PuzzleBoardView", "isPuzzleCompletionCandidate -> itemsLeftOnBoard -> " + boardPieces.size());
		}
		return result;
	}

	// Метод restoreSavedState используется для возобновления последней сохраненной игры.
	public int[] restoreSavedState(ArrayList<PuzzlePiece> sourceItems) {
		boardPieces = new ArrayList<PuzzlePiece>();
		if (hasSavedStateOnDisk()) {
			try {
				stateDirty = true;
				JSONObject savedPuzzleJSON = new JSONObject(Utility.readFileText(getStateHistoryFilePath()));
				rotationEnabled = savedPuzzleJSON.getBoolean("rotating");
				playDurationMs = savedPuzzleJSON.optLong("playDuration");
				// On any failure the board starts empty, and the returned counts are then {0, 0}.
				boardPieces = PreBuildAssetHelper.applyLayout(savedPuzzleJSON.getJSONArray("pieceList"), sourceItems, boardArea);
				// The cells of a saved group come back one by one; the fitting ones join again.
				for (PuzzlePiece piece : new ArrayList<PuzzlePiece>(boardPieces)) {
					if (boardPieces.contains(piece)) {
						mergePieces(piece);
					}
				}
				if (isMainThread()) {
					invalidate();
				} else {
					postInvalidate();
				}
			} catch (Exception e) {
				Utility.debugExeption(e);
				boardPieces = new ArrayList<PuzzlePiece>();
			}
		}
		int itemCount = boardPieces.size();
		int idCount = 0;
		for (PuzzlePiece i : boardPieces) {
			idCount = idCount + i.countIds();
		}
		return new int[] { itemCount, idCount };
	}


	public final boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}


	public boolean hasGhostImage() {
		return !(ghostBitmap == null);
	}


	public boolean saveCurrentState() {
		// A save is written only when the board is non-empty and has changed. An existing but
		// empty board deletes the saved file instead.
		if (getItemCount() > 0 && isStateDirty()) {
			try {
				JSONObject gameStateJSON = new JSONObject();
				gameStateJSON.put("itemCount", boardPieces.size());
				gameStateJSON.put("rotating", rotationEnabled);
				gameStateJSON.put("pieceList", PreBuildAssetHelper.piecesToJson(boardPieces));
				gameStateJSON.put("playDuration", getGamePlayDuration());
				String gameStateStr = gameStateJSON.toString();
				if (gameStateStr != null && gameStateStr.length() > 0) {
					String filePath = getStateHistoryFilePath();
					Utility.writeTextToFile(filePath, gameStateStr);
				}
				return true;
			} catch (Exception e) {
				Utility.debugExeption(e);
				return false;
			}
		}
		if (boardPieces != null && getItemCount() == 0) {
			Utility.DebugInfo("PuzzleBoardView", "saveCurrentState -> deleteSavedState");
			clearSavedState();
		}
		return false;
	}


	public int getItemCount() {
		int result = 0;
		if (boardPieces != null) {
			result = boardPieces.size();
		}
		return result;
	}

	// Суммарное количество исходных кусков во всех кусках на доске
	public int getItemInnerCount() {
		int innerCount = 0;
		if (boardPieces == null) {
			return 0;
		}
		for (PuzzlePiece piece : boardPieces) {
			innerCount = innerCount + piece.countIds();
		}
		return innerCount;
	}

	// Список кусков из сохраненного состояния в виде JSON
	public JSONArray getRawPuzzlePiecesFromSavedState() {
		JSONArray pieceList = new JSONArray();
		if (!hasSavedStateOnDisk()) {
			return pieceList;
		}
		try {
			return new JSONObject(Utility.readFileText(getStateHistoryFilePath())).getJSONArray("pieceList");
		} catch (Exception e) {
			Utility.debugExeption(e);
			return new JSONArray();
		}
	}

	public boolean isStateDirty() {
		return stateDirty;
	}

	// Установка фоновой картинки доски, плиткой или целиком
	public void setBoardBackground(String path, boolean useTiling) {
		BitmapDrawable background;
		if (useTiling) {
			try {
				background = new BitmapDrawable(
						getResources(), Utility.decodeBitmap(getContext(), path, 1, Bitmap.Config.ARGB_8888)
				);
				background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			} catch (Exception e) {
				Utility.DebugInfo("PuzzleBoardView", "setBoardBackgroundImage -> " + e.getMessage());
				return;
			}
		} else {
			try {
				int inSampleSize = Utility.getImageDimensions(
						getContext(), path, this.playArea.width(), this.playArea.height())[0];

				background =
						new BitmapDrawable(
								getResources(),	Utility.decodeBitmap(getContext(), path, inSampleSize, Bitmap.Config.ARGB_8888)
						);
			} catch (IOException e) {
				FirebaseCrashlytics.getInstance().recordException(e);
				background = null;
			}
		}
		if (background != null) {
			this.setBackground(background);
		}
	}

	// Метод maybeRequestSave просит сохранить игру каждые saveInterval вызовов
	public final void maybeRequestSave(int saveInterval) {
		if (saveRequestListener != null && boardPieces != null) {
			saveRequestCounter = saveRequestCounter + 1;
			// The counter increases even when the board is empty, but a save request is sent only
			// when the board has pieces and the counter is a multiple of saveInterval.
			if (boardPieces.size() > 0 && saveRequestCounter % saveInterval == 0) {
				saveRequestCounter = 0;
				saveRequestListener.onSaveRequested();
			}
		}
	}

	// Метод onDrop() для игровой доски
	@Override
	public boolean onDrop(DragContainer.DragInfo event) {
		try {
			int action = event.getAction();
			PuzzlePiece item = event.getPiece();
			if (item == null) {
				return false;
			}
			switch (action) {

				case DragEvent.ACTION_DRAG_STARTED:
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					break;

				case DragEvent.ACTION_DROP:
					return handlePieceDrop(item);

				case DragEvent.ACTION_DRAG_LOCATION:
					break;

				case DragEvent.ACTION_DRAG_EXITED:
					break;

				case DragEvent.ACTION_DRAG_ENDED:
					break;

				default:
					return false;
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
			return false;
		}
		return true;
	}

	// Метод runRandomMoves для случайного передвижения кусков пазла
	// Входящие аргументы: обработчик UI-потока, сохранять ли историю ходов
	public void runRandomMoves(Handler uiHandler, boolean saveHistory) throws Exception {
		if (boardPieces == null || boardPieces.size() <= 0)
			return;
		stopRequested = false;
		isPlacing = false;
		saveRandomMoves();
		// This loop runs on the calling thread, which must not be the UI thread. It posts a random
		// move every 20 ms until one piece is left or stop() sets stopRequested.
		while (boardPieces.size() > 1 && !stopRequested) {
			uiHandler.post(new RandomPlacementRunnable(saveHistory));
			Thread.sleep(20L);
		}
		saveRandomMoves();
	}

	// RandomPlacementRunnable перемещает случайный кусок пазла в случайную точку
	public class RandomPlacementRunnable implements Runnable {
		public final boolean saveHistory;

		public RandomPlacementRunnable(boolean saveHistory) {
			this.saveHistory = saveHistory;
		}

		@Override
		public void run() {
			if (boardPieces == null) {
				return;
			}
			// The index is picked from 0..size-1. moveItemTo ignores out-of-range indices, which
			// can occur if the board has shrunk by the time this runs.
			int pieceIndex = (int) Math.round(Math.random() * (boardPieces.size() - 1));
			int positionX = (int) Math.round(Math.random() * boardArea.width());
			int positionY = (int) Math.round(Math.random() * boardArea.height());
			try {
				if (saveHistory) {
					JSONObject randomMoveJSON = new JSONObject();
					randomMoveJSON.put("randomPieceIndex", pieceIndex);
					randomMoveJSON.put("randomX", positionX);
					randomMoveJSON.put("randomY", positionY);
					randomMoves.put(randomMoveJSON);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moveItemTo(pieceIndex, positionX, positionY);
		}
	}

	// Метод turnBackgroundMusicOn включения фоновой музыки в игре
	public void turnBackgroundMusicOn() {
		try {
			if (backgroundMusicPlayer == null
					&& SettingManager
							.init(PuzzleBoardView.this.getContext())
							.getBoolean("isInGameBackgroundMusicOn", false)) {
				backgroundMusicPlayer =
						SoundManager.init(PuzzleBoardView.this.getContext()).playMusic(
								SettingManager.init(PuzzleBoardView.this.getContext()).getString(
										"board_background_music_path",
										"music_game_background_1"),
										false);
			}
		} catch (Exception e) {
			Utility.logInfo("PuzzleBoardView", "turnBackgroundMusicOn Error");
			backgroundMusicPlayer = null;
		}
	}

	// Метод init настраивает доску перед игрой
	// Входящие аргументы: контейнер перетаскивания, идентификатор пазла, путь к картинке, вариант пазла,
	// граница доски, граница игровой области, режим вращения
	public void init(DragContainer dragContainer, String puzzleId, String imageSource, String puzzleVariant,
			Rect outerRect, Rect innerRect, boolean rotationEnabled) {
		Utility.logInfo("PuzzleBoardView", "init");
		this.dragContainer = dragContainer;
		this.puzzleId = puzzleId;
		this.imageSource = imageSource;
		this.puzzleVariant = puzzleVariant;
		stateDirty = false;
		this.rotationEnabled = rotationEnabled;
		touchSlop = Utility.dpToPx(getContext(), 5);
		setOnDragListener(this);
		setOnClickListener(this);
		setLongClickable(true);
		setOnLongClickListener(this);
		setPlayAreas(outerRect, innerRect);
		startPlaySession();
	}

	// Метод setupPieces добавляет кусочки на игровое поле
	// Входящие аргументы: список кусочков пазла, граница области пазла, флаг разброса

	public void setupPieces(
			ArrayList<PuzzlePiece> pieceList, Rect puzzleBounds, boolean preplaceOnly) {
		boardRect = puzzleBounds;
		originalSourcePieces = pieceList;
		initialItemPlacementFlag = preplaceOnly;
		// boardPiecesAtImport holds the same list as boardPieces. Nothing is placed while
		// boardPieces is null, which onSizeChanged prevents once the view has been laid out.
		boardPiecesAtImport = boardPieces;
		if (boardPiecesAtImport != null && pieceList != null && pieceList.size() > 0) {
			importCount = 50;
			playSound(50L, "puzzle_inventory_import");
			importIndex = 0;
			// если область пазла заметно меньше доски, куски раскладываются вокруг нее
			double boardHeight = puzzleBounds.height();
			double aspectRatioMaintain = boardArea.height();
			boolean isLayoutParams;
			// The pieces are spread around the puzzle area when it is below 95% of the board's
			// height or width. Otherwise they land in the board's margin outside an inner
			// rectangle inset by a sixth on each side, for example a 600-wide board leaves 100 on
			// each side.
			if (Double.compare(boardHeight, 0.95 * aspectRatioMaintain) < 0) {
				isLayoutParams = true;
			}else {
				double isRoughSolution = puzzleBounds.width();
				double aspectRatioMaintain_ref = boardArea.width();
				isLayoutParams = Double.compare(isRoughSolution, 0.95 * aspectRatioMaintain_ref) < 0;
			}
			if (isLayoutParams) {
				initSmallLayout();
			} else {
					outerArea = new Rect(0, 0, boardArea.width(), boardArea.height());
					innerArea = new Rect(0, 0, boardArea.width(), boardArea.height());
					innerArea.inset(
							boardArea.width() / 6,
							boardArea.height() / 6);
					initPlacementQueue();
			}
		} else {
			onNothingToPlace();
		}
	}

	// Метод dispose для очистки игрового пространства
	public void dispose() {
		Utility.logInfo("PuzzleBoardView", "dispose");
		if (boardPieces != null) {
			// освобождаем ресурсы кусков пазла
			for (int itemIndex = 0; itemIndex < boardPieces.size(); itemIndex++) {
				boardPieces.get(itemIndex).release();
			}
			boardPieces.clear();
			boardPieces = null;
		}
		if (ghostBitmap != null) {
			ghostBitmap.recycle();
			ghostBitmap = null;
		}
		setBackground(null);
		PreBuildAssetHelper.resetCachedDensity();
	}

	// Метод stopmediaplay для отключения фоновой музыки
	public void stopmediaplay() {
		try {
			// The player is released whether it is playing, paused or finished.
			if (backgroundMusicPlayer != null) {
				backgroundMusicPlayer.release();
				backgroundMusicPlayer.setOnCompletionListener(null);
				backgroundMusicPlayer = null;
			}
		} catch (Exception e) {
			Utility.logInfo("PuzzleBoardView", "turnBackgroundMusicOff Error");
			backgroundMusicPlayer = null;
		}
	}


	// Метод findPieceIndexAt() для поиска кусочка на доске игры с координатами x,y
	// Входящие аргументы: координаты x и y, индекс исключаемого куска, искать ли заблокированный кусок
	public final int findPieceIndexAt(int x, int y, int currentItemIndex, boolean needLock) {
		int piecesIndex = -1;
		if (areCoordsValid(x, y) && boardPieces != null) {
			for (int i = boardPieces.size() - 1; i >= 0; i--) {
				if (i == currentItemIndex)
					continue;
				// The search runs from the end of the list, so the topmost drawn piece under the
				// point wins. needLock chooses whether only locked or only unlocked pieces count,
				// and the piece at currentItemIndex is skipped.
				if (boardPieces.get(i).hitTest(x, y, dragContainer.getScaleFactor())) {
					if (!boardPieces.get(i).isLocked() && !needLock) {
						piecesIndex = i;
						break;
					} else if (boardPieces.get(i).isLocked() && needLock) {
						piecesIndex = i;
						break;
					}
				}
			}
		}
		return piecesIndex;
	}

	// Метод startPlaySession включает фоновую музыку и начинает отсчет времени игры
	public void startPlaySession() {
		turnBackgroundMusicOn();
		playSegmentStart = new Date().getTime();
	}

	// Поворачивает кусок по часовой стрелке
	// Входящие аргументы: кусок пазла, проигрывать ли звук поворота
	public final void rotatePiece(PuzzlePiece item, boolean directionForward) {
		if (item == null || !rotationEnabled || item.isLocked()) {
			return;
		}
		item.rotateQuarter();
		playSound(0L, directionForward ? "puzzle_piece_rotate" : "no_sound");
		PuzzlePiece other = mergePieces(item);
		if (other != null) {
			acknowledgeCorrectPlacement(other, item);
			checkCompletion();
		}
		invalidate();
	}

	// Подтверждение правильного размещения куска
	public final void acknowledgeCorrectPlacement(PuzzlePiece item, PuzzlePiece previous) {
		Utility.DebugInfo("PuzzleBoardView", "acknowledgeCorrectlyPlacedPiece " + describePieceBitmap(item));
		item.fadeIn(400, previous);
		playSound(50L, "puzzle_piece_connect_1");
	}

	// Время игры за пазлом
	public long getGamePlayDuration() {
		updatePlayTime();
		return playDurationMs;
	}

	// Возвращает кусок пазла по индексу или null
	public PuzzlePiece getItemAt(int itemIndex) {
		// A negative index is not rejected here and makes get() throw.
		if (getItemCount() > itemIndex) {
			return boardPieces.get(itemIndex);
		}
		else {
			return null;
		}
	}

	// Метод stop для остановки воспроизведения фоновой музыки и остановки игры
	public void stop() {
		stopmediaplay();
		// Play time is added up before the segment start is cleared. Doing it the other way round
		// would lose the last interval.
		updatePlayTime();
		// A start of 0 marks a stopped session, so updatePlayTime adds nothing until
		// startPlaySession runs again.
		playSegmentStart = 0L;
		stopRequested = true;
	}

	// Загрузка теневой картинки пазла
	public Bitmap loadGhostBitmap(int analysisFrames) throws IOException {
		String puzzleImageFilePath = imageSource;
		// analysisFrames divides the play area to give the requested bitmap size, so 0 causes an
		// ArithmeticException. The decode sample size is capped at 4.
		int reqWidth = playArea.width() / analysisFrames;
		int reqHeight = playArea.height() / analysisFrames;
		int inSampleSize = Utility.getImageDimensions(getContext(), puzzleImageFilePath, reqWidth, reqHeight)[0];
		Bitmap imageBitmap =
				Utility.loadScaledBitmap(
						getContext(),
						puzzleImageFilePath,
						reqWidth,
						reqHeight,
						Math.min(inSampleSize, 4),
						Bitmap.Config.ARGB_8888);
		return imageBitmap;
	}

	// Метод computeGhostSize для вычисления ширины и высоты теневой картинки
	// Входящий аргумент: делитель размера
	public int[] computeGhostSize(int analysisFrames) {
		int[] bitmapDimens = {0, 0}; // scaled width/height
		bitmapDimens[0] = playArea.width() / analysisFrames;
		bitmapDimens[1] = playArea.height() / analysisFrames;
		return bitmapDimens;
	}

	@Override
	public boolean onDrag(View v, DragEvent event) {
		try {
			int action = event.getAction();
			if(!(event.getLocalState() instanceof PuzzlePiece)) {
				return false;
			}
			PuzzlePiece piece = (PuzzlePiece)event.getLocalState();

			switch (action) {
				case DragEvent.ACTION_DRAG_STARTED:
					break;

				case DragEvent.ACTION_DRAG_ENTERED:
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					break;

				case DragEvent.ACTION_DROP:
					return handlePieceDrop(piece);

				case DragEvent.ACTION_DRAG_ENDED:
					break;

				default:
					return false;
			}

		} catch (Exception e) {
			Utility.debugExeption(e);
			return false;
		}
		return true;
	}

	// Метод placeWithFullWidth() задает начальную координату по ширине доски
	public final void placeWithFullWidth() {
		currentPieceSize = boardArea.width();
		placeRandomly();
	}

	// Метод placeRandomly() анимирует кусок пазла к случайной высоте и добавляет его на доску
	public final void placeRandomly() {
		int startY = (int) Math.round(Math.random() * boardArea.height());
		// The duration of the animation to a random height is between 100 and 450 ms.
		int duration = (int) (Math.round(Math.random() * 350.0) + 100L);
		float startX = currentPieceSize;
		currentPiece.startMove(duration, startX, startY, true);
		boardPieces.add(currentPiece);
		placeNextPiece();
	}

	// Вспомогательная функция requestRedraw() для перерисовки доски
	public final void requestRedraw() {
		invalidate();
	}

	public final void onNothingToPlace() {}

	// Проверяет наличие сохранения для текущего пазла
	public boolean hasSavedStateOnDisk() {
		boolean hasState = hasSavedState(getContext(), puzzleId, rotationEnabled, puzzleVariant);
		return hasState;
	}

	// Метод clearSavedState() удаляет текущее состояние сохраненной игры
	public void clearSavedState() {
		String filePath = getStateHistoryFilePath();
		Utility.deleteFolderOrFile(filePath);
	}

	// Метод isGhostAnimating() проверяет, идет ли анимация теневой картинки
	public final boolean isGhostAnimating() {
		boolean result;
		if (ghostAnimationTransformation != null
				&& ghostFadeAnimation != null
				&& ghostFadeAnimation.hasStarted()
				&& ghostFadeAnimation.hasEnded() == false) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	// Метод fadeGhost() запускает затухание или появление теневой картинки
	// Входящие аргументы: длительность, затухание (true) или появление (false)
	public final void fadeGhost(long durationMsec, boolean fadeOut) {
		if (ghostAnimationTransformation == null)
			ghostAnimationTransformation = new Transformation();
		if (fadeOut) {
			ghostFadeAnimation = new AlphaAnimation(1.0f, 0f);
		} else {
			ghostFadeAnimation = new AlphaAnimation(0f, 1.0f);
		}
		ghostFadeAnimation.setDuration(durationMsec);
		ghostFadeAnimation.start();
		ghostFadeAnimation.getTransformation(System.currentTimeMillis(), ghostAnimationTransformation);
	}

	// Метод setBackgroundPreviewAlpha задает прозрачность теневой картинки
	public void setBackgroundPreviewAlpha(int alpha) {
		// Only values from 1 to 255 are accepted. Any other value, 0 included, leaves the current
		// paint unchanged.
		if (alpha > 0 && alpha < 256) {
			try {
				this.ghostPaint = new Paint();
				this.ghostPaint.setAlpha(alpha);
				invalidate();
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}
	}

	// Метод handleDoubleTap обрабатывает двойное нажатие на закрепленный кусок
	public final void handleDoubleTap() {
		// A double tap only acts when the previous touch-down hit no movable piece (index -1). It
		// then looks for a locked piece under that point.
		if (touchedPieceIndex == -1) {
			int piecesIndex = findPieceIndexAt((int) touchDownX, (int) touchDownY, -1, true);
			if (piecesIndex > -1 && boardPieces.get(piecesIndex).isLocked()) {
				Utility.logInfo("PuzzleBoardView", "onDoubleClick");
				boardPieces.get(piecesIndex).resetAnimations();
				boardPieces.get(piecesIndex).fadeOut(1000);
				playSound(50L, "puzzle_game_fade_in_out");
				invalidate();
			}
		}
	}

	// поворот куска пазла по нажатию
	@Override
	public void onClick(View v) {
		if (touchedPieceIndex > -1 && rotationEnabled && boardPieces != null && touchedPieceIndex < boardPieces.size()) {
			PuzzlePiece pieceToRotate = boardPieces.get(touchedPieceIndex);
			if (!pieceToRotate.isLocked()) {
				Utility.DebugInfo("PuzzleBoardView", "onClick");
				rotatePiece(pieceToRotate, true);
			}
		}
	}


	// долгое нажатие переносит кусок под пальцем наверх
	@Override
	public boolean onLongClick(View view) {
		boolean consumeEvent = false;

		if (touchedPieceIndex > -1 && boardPieces != null) {
			int piecesIndex = findPieceIndexAt((int) touchDownX, (int) touchDownY, touchedPieceIndex, false);
			if (piecesIndex > -1) {
				Utility.DebugInfo("PuzzleBoardView", "onLongClick");
				// The piece moves to the end of the list, which is drawn last and so appears on
				// top. touchedPieceIndex is then pointed at its new index, the last one.
				boardPieces.add(boardPieces.remove(piecesIndex));
				touchedPieceIndex = boardPieces.size() - 1;
				playSound(0L, "puzzle_piece_put");

				invalidate();
				consumeEvent = true;
			}
		}
		return consumeEvent;
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		if (boardPieces == null) {
			boardPieces = new ArrayList<PuzzlePiece>();
		}
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumeEvent = false;
		try {
			super.onTouchEvent(event);
			if (isLayoutReady()) {

				float deltaStartX = event.getX() - this.touchDownX;
				float deltaStartY = event.getY() - this.touchDownY;

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// двойное нажатие
						if (Math.max(Math.abs(deltaStartX), Math.abs(deltaStartY)) < touchSlop * 3
								&& new Date().getTime() - lastTapTime < 300L) {
							handleDoubleTap();
							return false;
						}
						touchDownX = event.getX();
						touchDownY = event.getY();
						dragInProgress = false;
						lastTapTime=new Date().getTime();
						touchedPieceIndex = findPieceIndexAt((int) touchDownX, (int) touchDownY, -1, false);
						return touchedPieceIndex > -1;
					case MotionEvent.ACTION_MOVE:
						if (dragInProgress == false && touchedPieceIndex > -1 && touchedPieceIndex < boardPieces.size()) {
							// The bitwise | evaluates every operand, and dragInProgress is already
							// false here. The drag therefore starts once either axis moves more
							// than touchSlop pixels from the touch-down point.
							dragInProgress = dragInProgress | Math.abs(deltaStartX) > touchSlop | Math.abs(deltaStartY) > touchSlop;
							if (dragInProgress) {
								PuzzlePiece activePuzzleItem = boardPieces.get(touchedPieceIndex);
								int initialOffsetX = activePuzzleItem.getDragOffsetX();
								int initialOffsetY = activePuzzleItem.getDragOffsetY();
								activePuzzleItem.startDrag((int) touchDownX, (int) touchDownY);
								// If beginDrag refuses, the piece stays on the board and its
								// previous drag offset is put back. If it accepts, the piece
								// leaves boardPieces and comes back only through handlePieceDrop.
								if (dragContainer.beginDrag(this, null, activePuzzleItem, 0, "b")) {
									boardPieces.remove(touchedPieceIndex);
									touchedPieceIndex = -1;
									Utility.logInfo("PuzzleBoardView", "item drag start");
									invalidate();
									return true;
								}
								activePuzzleItem.setDragOffset(initialOffsetX, initialOffsetY);
							}
						}
						return false;
				}
			}
		} catch (Exception e) {
			Utility.debugExeption(e);
			consumeEvent = false;
		}
		return consumeEvent;
	}

	// Метод mergePieces() для объединения кусков пазла на игровой доске
	// Входящий аргумент: активный кусок пазла
	public final PuzzlePiece mergePieces(PuzzlePiece activeItemRef) {
		PuzzlePiece mergedItem = null;
		PuzzlePiece secondaryItem;
		if (boardPieces == null) {
			return mergedItem;
		}
		// Groups that touch the top anchor become locked and move to index 0, so they are drawn
		// beneath all loose pieces.
		if (activeItemRef.isGroup()) {
			activeItemRef.normalize();
			if (activeItemRef.isTopAnchored()) {
				activeItemRef.setLocked(true);
				boardPieces.remove(activeItemRef);
				boardPieces.add(0, activeItemRef);
			}
			// Merging runs backwards because pieces are removed during the loop. Each piece merged
			// in is recycled once it is combined into mergedItem.
			for (int i = boardPieces.size() - 1; i >= 0; i--) {
				secondaryItem = boardPieces.get(i);
				if (secondaryItem != activeItemRef) {
					if (mergedItem == null) {
						if (activeItemRef.canMerge(secondaryItem)) {
							secondaryItem.normalize();
							mergedItem =
									PreBuildAssetHelper.mergePuzzlePieces(getContext(), activeItemRef, secondaryItem, true);
							boardPieces.remove(i).release();
						}
					} else {
						if (mergedItem.canMerge(secondaryItem)) {
							secondaryItem.normalize();
							mergedItem =
									PreBuildAssetHelper.mergePuzzlePieces(getContext(), mergedItem, secondaryItem, true);
							boardPieces.remove(i).release();
						}
					}
				}
			}
			// For a group, the result is never null: with no neighbour to merge, the group itself
			// comes back. Callers then treat this as a correct placement.
			if (mergedItem == null) {
				return activeItemRef;
			} else {
				boardPieces.remove(activeItemRef);
				if (mergedItem.isLocked()) {
					boardPieces.add(0, mergedItem);
				} else {
					boardPieces.add(mergedItem);
				}
			}
		} else {
			for (int i = boardPieces.size() - 1; i >= 0; i--) {
				secondaryItem = boardPieces.get(i);
				if (secondaryItem == activeItemRef) {
					continue;
				}
				if (mergedItem == null) {
					if (activeItemRef.canMerge(secondaryItem)) {
						activeItemRef.alignTo(secondaryItem);
						mergedItem =
								PreBuildAssetHelper.mergePuzzlePieces(getContext(), activeItemRef, secondaryItem, true);
						boardPieces.remove(i).release();
					}
				} else {
					if (mergedItem.canMerge(secondaryItem)) {
						mergedItem.alignTo(secondaryItem);
						mergedItem =
								PreBuildAssetHelper.mergePuzzlePieces(getContext(), mergedItem, secondaryItem, true);
						boardPieces.remove(i).release();
					}
				}
			}
			// одиночный кусок без соединения дает null
			// The new group is anchored as a dropped group is: locked when it is in its place.
			if (mergedItem != null) {
				boardPieces.remove(activeItemRef);
				mergedItem.normalize();
				mergedItem.setLocked(mergedItem.isTopAnchored());
				if (mergedItem.isLocked()) {
					boardPieces.add(0, mergedItem);
				} else {
					boardPieces.add(mergedItem);
				}
			}
		}
		return mergedItem;
	}

	// Метод areCoordsValid() для проверки корректности координат куска пазла
	// Входящие аргументы: x и y
	public final boolean areCoordsValid(int x, int y) {
		// Only negative coordinates are rejected; there is no upper bound check against the board.
		return x >= 0 && y >= 0;
	}


	// Метод saveRandomMoves записывает случайные ходы в настройки
	public final synchronized void saveRandomMoves() {
		SharedPreferences.Editor editorRandomMoves = getContext().getSharedPreferences("tek.games.net.jigsawpuzzle", 0).edit();
		editorRandomMoves.putString("RandomPuzzleMoves", this.randomMoves.toString());
		editorRandomMoves.apply();
}


	public final boolean isLayoutReady() {
		// The non-short-circuit & evaluates all three null checks every time. The result is true
		// only when boardArea, playArea and boardPieces are all set.
		return boardArea != null & playArea != null & boardPieces != null;
	}

	// размещение вокруг области пазла, меньшей доски
	public final void initSmallLayout() {
		innerArea = new Rect();
		outerArea = new Rect(this.boardRect.left, this.boardRect.top, this.boardRect.right, this.boardRect.bottom);
		initPlacementQueue();
	}

	//Метод setPlayAreas() для создания игрового прямоугольника
	//Входящие аргументы: main board rect, ingame area rect
	public final void setPlayAreas(Rect outerRect, Rect innerRect) {
		this.boardArea = outerRect;
		this.playArea = innerRect;
		// The border paint is created only when the play area differs in size from the board.
		// Otherwise borderPaint stays null and onDraw draws no frame.
		if (outerRect.width() != this.playArea.width() || this.boardArea.height() != this.playArea.height()) {
			int pixelWidth = Utility.dpToPx(getContext(), 4);
			borderPaint = new Paint();
			borderPaint.setStrokeWidth(pixelWidth);
			borderPaint.setColor(Color.argb(100, 255, 255, 255));
			borderPaint.setAntiAlias(false);
			borderPaint.setStyle(Paint.Style.STROKE);
		}
	}


	//метод воспроизведения звука
	public final void playSound(long vibrationDuration, String soundName) {
		SoundManager
				.init(getContext())
				.playSound(soundName, vibrationDuration);
	}

	public void setItems(ArrayList<PuzzlePiece> pieces) {
		this.boardPieces = pieces;
	}

	public void setOnPuzzleBoardCompleteListener(CompletionListener listener) {
		completionListener = listener;
	}

	public void setOnPuzzleBoardSaveRequestListener(SaveRequestListener listener) {
		saveRequestListener = listener;
	}


	public static void deleteSavedStateFile(
			Context context, String puzzleId, boolean rotationEnabled, String variant) {
		String filePath = buildStateFilePath(context, puzzleId, rotationEnabled, variant);
		Utility.deleteFolderOrFile(filePath);
	}


	public static String buildStateFilePath(
			Context context, String puzzleId, boolean rotationEnabled, String variant) {
		// Slashes and dots in the id and variant become underscores, so each stays one directory
		// level. Rotation mode gets its own directory, so rotating and non-rotating games keep
		// separate saves.
		return Utility.getHistoryDirPath(context)
				// puzzle type
				+ "/"
				+ puzzleId.replace("/", "_").replace(".", "_")
				// rotation
				+ "/"
				+ (rotationEnabled ? "rotating" : "noneRotating")
				// variant
				+ "/"
				+ variant.replace("/", "_").replace(".", "_")
				// finally filename
				+ "/puzzleBoard.tmp";
	}



	private String getStateHistoryFilePath() {
		return buildStateFilePath(getContext(), puzzleId, rotationEnabled, puzzleVariant);
	}


	public Rect getPuzzlePlayArea() {
		return playArea;
	}

	public void setFixedPuzzlePiecesAndSaveState(JSONArray boardPiecesJSONObjects) {
		if (boardPiecesJSONObjects != null) {
			try {
				JSONObject stateJSONObject = getSavedStateJSONObject();
				stateJSONObject.put("itemCount", boardPiecesJSONObjects.length());
				stateJSONObject.put("pieceList", boardPiecesJSONObjects);
				String gameStateStr = stateJSONObject.toString();
				if (gameStateStr != null && gameStateStr.length() > 0) {
					String filePath = getStateHistoryFilePath();
					Utility.writeTextToFile(filePath, gameStateStr);
				}
			} catch (Exception e) {
				Utility.debugExeption(e);
			}
		}
	}
}
