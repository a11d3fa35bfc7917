/*
 * Borderless progress dialog opened through static show methods. These keep the latest instance in
 * a static field so that DismissDialog and isProgressShowing can reach it from anywhere. The
 * shorter show overloads default to non-cancelable with no cancel listener.
 */
package ru.dravorio.game;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class MyProgressDialog extends Dialog {
  /**
   * Replaced by each show call; an earlier dialog is no longer reachable from the static helpers.
   */
  private static MyProgressDialog dialog;

  public MyProgressDialog(Context context) {
    super(context);
  }

  /**
   * Does nothing when no dialog was ever shown or the latest one is already hidden.
   */
  public static void DismissDialog() {
    if ((dialog != null) && (dialog.isShowing()))
      dialog.dismiss();
  }

  public static boolean isProgressShowing() {
    if (dialog != null) {
      return dialog.isShowing();
    }
    return false;
  }

  public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
    return show(context, title, message, false);
  }

  public static MyProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean cancelable) {
    return show(context, title, message, cancelable, null);
  }

  public static MyProgressDialog show(Context context, CharSequence title,
                                      CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
    dialog = new MyProgressDialog(context);
    dialog.setCancelable(cancelable);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.progress_dialog, null);
    dialog.setContentView(view);
    // Colour 0 is fully transparent, leaving only the inflated layout visible.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    ((TextView) view.findViewById(R.id.progress_text)).setText(message);
    dialog.show();
    // Attached after show; it is called when the dialog is cancelled, for example by Back when
    // cancelable.
    dialog.setOnCancelListener(cancelListener);
    return dialog;
  }
}
