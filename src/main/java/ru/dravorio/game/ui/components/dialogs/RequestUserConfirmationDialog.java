/*
 * Shows a centred yes/no/neutral question dialog on top of the slide-down animated dialog. The
 * constructor gives the parent the layout, a 100 ms animation and dimming, then initViews binds
 * the title, footer and three buttons. Callers usually call configure first to choose which views
 * appear, using resource ids where -1 means "absent", and then adjust text or colour with the
 * setters. A button click only reports "Positive", "Negative" or "Neutral" to the ResponseListener
 * and leaves the dialog open. dismiss and cancel close it with the hide animation and report
 * onDismissed, unless dismissEnabled is false.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.utils.info.Utility;

public class RequestUserConfirmationDialog extends SlideDownDialog {

    /**
     * Filled by initViews during construction from the dialog layout.
     */
    public Button positiveButton, negativeButton, neutralButton;
    public LabelView titleLabel, footerLabel;

    /**
     * May be null; every callback checks it first, so a null listener makes clicks and dismissals
     * silent.
     */
    public ResponseListener responseListener;

    /**
     * While false the dialog stays up: it cannot be cancelled and dismiss does nothing.
     */
    public boolean dismissEnabled = true;

    /**
     * isScopedStorage becomes the parent's adjustBottomNav flag; 100L is the show and hide
     * duration in milliseconds, and true keeps the dim behind the window.
     */
    public RequestUserConfirmationDialog(Context context, boolean isScopedStorage, ResponseListener responseListener) {
        super(context, R.layout.dialog_request_user_confirmation, 100L, isScopedStorage, true);

        this.responseListener = responseListener;

        // Must run after super has set the content view, since every findViewById here looks
        // inside that layout.
        initViews();

    }

    /**
     * Calls the parent's dismiss directly, which starts the hide animation, so onDismissed fires
     * once and as the animation begins, not when the window is finally removed.
     */
    @Override
    public void cancel() {
        if (!dismissEnabled) {
            return;
        }
        super.dismiss();

        if(responseListener != null){
            responseListener.onDismissed();
        }
    }

    public final void initViews(){
        // Overrides the window gravity so the dialog sits in the middle of the screen.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);

        titleLabel = findViewById(R.id.txtDialogQuestion);
        footerLabel = findViewById(R.id.txtDialogQuestionFooter);
        positiveButton = findViewById(R.id.btnPositiveResponse);
        negativeButton = findViewById(R.id.btnNegativeResponse);
        neutralButton = findViewById(R.id.btnNeutralResponse);

        positiveButton.setOnClickListener(new PositiveClickListener());
        negativeButton.setOnClickListener(new NegativeClickListener());
        neutralButton.setOnClickListener(new NeutralClickListener());
    }

    @Override
    public void dismiss() {
        if (!dismissEnabled) {
            return;
        }
        super.dismiss();

        if(responseListener != null){
            responseListener.onDismissed();
        }
    }

    /**
     * Keeps the flag and Dialog's cancelable state together: setCancelable(false) stops the back
     * key from cancelling, and the flag also makes dismiss and cancel return early.
     */
    public void setDismissEnabled(boolean enabled) {
        dismissEnabled = enabled;
        setCancelable(enabled);
    }

    /**
     * The dialog has no header view (configure does not show headerText), so there is nothing to
     * hide.
     */
    public void hideTitle() {
    }

    /**
     * The dialog has no close button of its own; it closes through its response buttons.
     */
    public void hideCloseButton() {
    }

    /**
     * The show and hide methods switch between VISIBLE and GONE; GONE frees the button's space so
     * the remaining buttons can take it.
     */
    public void showNegativeButton(){
        if(negativeButton != null){
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void showNeutralButton(){
        if(neutralButton != null){
            neutralButton.setVisibility(View.VISIBLE);
        }
    }

    public void showPositiveButton(){
        if(positiveButton != null){
            positiveButton.setVisibility(View.VISIBLE);
        }
    }


    public void hideNegativeButton(){
        if(negativeButton != null){
            negativeButton.setVisibility(View.GONE);
        }
    }

    public void hideNeutralButton(){
        if(neutralButton != null){
            neutralButton.setVisibility(View.GONE);
        }
    }

    public void hidePositiveButton(){
        if(positiveButton != null){
            positiveButton.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty message leaves the footer as it was; it is not hidden.
     */
    public void setFooterText(String message){
        if(message != null && message.length() > 0) {
            footerLabel.setVisibility(View.VISIBLE);
            footerLabel.setText(Utility.htmlToSpanned(message));
            // Any "<a" in the raw text turns on link clicking, so a footer like "See <a
            // href=...>rules</a>" lets the user tap the link, which is drawn in the label's
            // primary colour.
            if(message.contains("<a")){
                footerLabel.setMovementMethod(LinkMovementMethod.getInstance());
                footerLabel.setLinkTextColor(footerLabel.getPrimaryColor());
            }
        }
    }
    public void setTitleText(String message) {
        if(message != null && message.length() > 0) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(Utility.htmlToSpanned(message));
        }
    }
    /**
     * Unlike setTitleText, the string is set as is, so any HTML tags appear literally.
     */
    public void setTitlePlainText(String message){
        if(message != null && message.length() > 0) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(message);
        }
    }

    /**
     * Every view is first set to GONE so nothing from an earlier call lingers. A value above -1
     * counts as given. headerText is not read. A button appears if either its text or its override
     * is given, but only the plain text id is applied here. For example, configure(-1, q, p, -1,
     * -1, -1, -1, -1) shows only the question q and the positive button labelled p.
     */
    public void configure(int headerText, int questionText, int positiveButtonText, int positiveButtonTextOverride, int negativeButtonText, int negativeButtonTextOverride, int neutralButtonText, int neutralButtonTextOverride) {
        titleLabel.setVisibility(View.GONE);
        footerLabel.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        neutralButton.setVisibility(View.GONE);

        if(questionText > -1) {
            titleLabel.setVisibility(View.VISIBLE);
            titleLabel.setText(questionText);
        }
        if(positiveButtonText > -1 || positiveButtonTextOverride > -1) {
            positiveButton.setVisibility(View.VISIBLE);
            if (positiveButtonText > -1)
                positiveButton.setText(positiveButtonText);
        }
        if(negativeButtonText > -1 || negativeButtonTextOverride > -1) {
            negativeButton.setVisibility(View.VISIBLE);
            if (negativeButtonText > -1)
                negativeButton.setText(negativeButtonText);
        }
        if(neutralButtonText > -1 || neutralButtonTextOverride > -1) {
            neutralButton.setVisibility(View.VISIBLE);
            if (neutralButtonText > -1)
                neutralButton.setText(neutralButtonText);
        }
    }

    /**
     * The first argument is ignored; only text2 is applied, and only when it is above -1.
     */
    public void setNegativeText(int text, int text2){
        if(negativeButton != null) {
            if(text2 > -1)
                 negativeButton.setText(text2);
        }
    }

    public void setNeutralText(int text, int text2){
        if(neutralButton != null) {
            if(text2 > -1)
                neutralButton.setText(text2);
        }
    }

    /**
     * A null or empty text2 leaves the current label unchanged.
     */
    public void setNeutralText(int text, String text2){
        if(neutralButton != null) {
            if(text2 != null && text2.length() > 0)
                neutralButton.setText(text2);
        }
    }

    public void setNeutralBlack(){
        if(neutralButton != null) {
            neutralButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    public void setNeutralGreen(){
        if(neutralButton != null) {
            neutralButton.setTextColor(ContextCompat.getColor(getContext(), R.color.google_green));
        }
    }

    public void setPositiveText(int text, int text2){
        if(positiveButton != null) {
            if(text2 > -1)
                positiveButton.setText(text2);
        }
    }
    public void setPositiveText(int text, String text2){
        if(positiveButton != null) {
            if(text2 != null && text2.length() > 0)
                positiveButton.setText(text2);
        }
    }

    public void setPositiveBlack(){
        if(positiveButton != null) {
            positiveButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }
    }

    /**
     * The listener classes are inner classes and read responseListener when clicked, so replacing
     * the field after construction still takes effect.
     */
    public class PositiveClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(responseListener != null ){
                responseListener.onResponse("Positive");
            }
        }
    }

    public class NegativeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(responseListener != null ){
                responseListener.onResponse("Negative");
            }
        }
    }

    public class NeutralClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(responseListener != null ){
                responseListener.onResponse("Neutral");
            }
        }
    }

    /**
     * Has no body here.
     */
    public void onContentReady(){

    }


    /**
     * onResponse receives exactly one of "Positive", "Negative" or "Neutral"; onDismissed runs on
     * dismiss or cancel while dismissing is enabled.
     */
    public interface ResponseListener {
        void onResponse(String source);
        void onDismissed();
    }
}
