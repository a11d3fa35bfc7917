/*
 * Keeps a view shifted by chosen top and left offsets relative to its laid-out position.
 * captureInitialOffsets records where layout put the view, and the setters store new offsets and
 * reapply them. Each axis can be switched off.
 */
package app.view;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetAdjuster {
  public final View view;

  public int topOffset;
  public int leftOffset;

  public int initialTop;
  public int initialLeft;

  public boolean verticalOffsetEnabled = true;
  public boolean horizontalOffsetEnabled = true;

  public ViewOffsetAdjuster(View view) {
    this.view = view;
  }

  public void applyOffsets() {
    // Moves by the wanted offset minus the current shift: with initialTop 100, topOffset 30 and
    // getTop 100 the view moves 30; called again with getTop 130, it moves 0.
    ViewCompat.offsetTopAndBottom(view, topOffset - (view.getTop() - initialTop));
    ViewCompat.offsetLeftAndRight(view, leftOffset - (view.getLeft() - initialLeft));
  }

  public void captureInitialOffsets() {
    initialTop = view.getTop();
    initialLeft = view.getLeft();
  }

  public boolean setTopOffset(int offset) {
    // Returns true only when the axis is enabled and the offset actually changed.
    if (verticalOffsetEnabled && topOffset != offset) {
      topOffset = offset;
      applyOffsets();
      return true;
    }
    return false;
  }

  public boolean setLeftOffset(int offset) {
    if (horizontalOffsetEnabled && leftOffset != offset) {
      leftOffset = offset;
      applyOffsets();
      return true;
    }
    return false;
  }

  public int getTopOffset() {
    return topOffset;
  }

  public int getLeftOffset() {
    return leftOffset;
  }

  public int getInitialTop() {
    return initialTop;
  }

  public boolean isVerticalOffsetEnabled() {
    return verticalOffsetEnabled;
  }

  public boolean isHorizontalOffsetEnabled() {
    return horizontalOffsetEnabled;
  }

  public void setVerticalOffsetEnabled(boolean verticalOffsetEnabled) {
    this.verticalOffsetEnabled = verticalOffsetEnabled;
  }

  public void setHorizontalOffsetEnabled(boolean horizontalOffsetEnabled) {
    this.horizontalOffsetEnabled = horizontalOffsetEnabled;
  }
}
