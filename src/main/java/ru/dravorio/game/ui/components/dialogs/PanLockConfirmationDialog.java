/*
 * Shows a centred confirmation with positive and negative buttons and a "do not show again"
 * checkbox. Each button reports "Positive" or "Negative" to the PanLockConfirmationListener
 * together with the checkbox state; neither button closes the dialog. Closing through cancel or
 * dismiss reports onDismissed.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.LabelView;

public class PanLockConfirmationDialog extends SlideDownDialog {
    public PanLockConfirmationListener listener;
    public Button positiveButton;
    public Button negativeButton;
    public CheckBox doNotShowAgainCheckBox;
    public LabelView doNotShowAgainLabel;

    /**
     * isCloseLeft is forwarded unchanged to SlideDownDialog along with the layout.
     */
    public PanLockConfirmationDialog(Context context, boolean isCloseLeft, PanLockConfirmationListener listener) {
        super(context, R.layout.dialog_pan_lock_confirmation, 100L, isCloseLeft, true);
        this.listener = listener;
        this.setupViews();
    }

    /**
     * Uses super.dismiss() instead of the overridden dismiss(), so onDismissed is delivered once.
     */
    @Override
    public void cancel() {
        super.dismiss();
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    public final void setupViews() {
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(layoutParams);

        this.positiveButton = this.findViewById(R.id.btnPositiveResponse);
        this.negativeButton = this.findViewById(R.id.btnNegativeResponse);
        this.doNotShowAgainCheckBox = this.findViewById(R.id.chkDoNotShowAgain);
        this.doNotShowAgainLabel = this.findViewById(R.id.txtDoNotShowAgain);
        // Makes the label text act as part of the checkbox: tapping it flips the checked state.
        this.doNotShowAgainLabel.setOnClickListener(new PanLockConfirmationDialog.CheckBoxLabelClickListener());
        this.positiveButton.setOnClickListener(new PanLockConfirmationDialog.PositiveClickListener());
        this.negativeButton.setOnClickListener(new PanLockConfirmationDialog.NegativeClickListener());
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    public class CheckBoxLabelClickListener implements View.OnClickListener {

        public void onClick(View view) {
            if (PanLockConfirmationDialog.this.doNotShowAgainCheckBox != null) {
                PanLockConfirmationDialog.this.doNotShowAgainCheckBox.setChecked(!PanLockConfirmationDialog.this.doNotShowAgainCheckBox.isChecked());
            }
        }
    }

    public class PositiveClickListener implements View.OnClickListener {
        public PositiveClickListener() {
        }

        /**
         * Reports the response but leaves the dialog open; the caller decides whether to close it.
         */
        public void onClick(View view) {
            if (PanLockConfirmationDialog.this.listener != null) {
                // doNotShowAgain is false when the checkbox view was not found, otherwise its
                // current checked state.
                PanLockConfirmationDialog.this.listener.onResponse("Positive", PanLockConfirmationDialog.this.doNotShowAgainCheckBox != null && PanLockConfirmationDialog.this.doNotShowAgainCheckBox.isChecked());
            }
        }
    }

    public class NegativeClickListener implements View.OnClickListener {
        public NegativeClickListener() {
        }

        public void onClick(View view) {
            if (PanLockConfirmationDialog.this.listener != null) {
                PanLockConfirmationDialog.this.listener.onResponse("Negative", PanLockConfirmationDialog.this.doNotShowAgainCheckBox != null && PanLockConfirmationDialog.this.doNotShowAgainCheckBox.isChecked());
            }
        }
    }

    /**
     * response is the literal "Positive" or "Negative"; onDismissed follows any cancel or dismiss.
     */
    public interface PanLockConfirmationListener {
        void onResponse(String response, boolean doNotShowAgain);

        void onDismissed();
    }
}
