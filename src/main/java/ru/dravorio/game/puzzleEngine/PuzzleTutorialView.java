/*
 * A full-screen overlay that walks the player through the puzzle controls one panel at a time.
 * start or startWithZoomStep fills an ordered list of step panels and calls goToStep. That method
 * slides out the old panel, slides in the new one, sets the navigation buttons and the "XX of YY"
 * label, and finishes the tutorial when the index leaves the list. A press on the overlay makes
 * blinkAndAdvance flash the step's info view and then move on, with presses closer together than
 * 1.5 seconds ignored. Slide directions and the layout follow the leftHanded flag, and each step
 * shown and each navigation is logged as an analytics event.
 */
package ru.dravorio.game.puzzleEngine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Date;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.components.torchLayout.TorchLayout;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.sounds.SoundManager;

public class PuzzleTutorialView extends FrameLayout {

    /**
     * Pointer hands: one animation drives them all in startHandAnimations, and hideAll stops it.
     */
    public ImageView handDragImage;
    public ImageView handZoomImage;
    public ImageView handRotateImage;

    public ImageView handOptionsImage;
    public ImageView handEdgeImage;
    public ImageView handSettingsImage;

    public ImageView handSettingsAltImage;

    public TorchLayout dragPieceStep;
    public TorchLayout zoomPanStep;
    public TorchLayout rotateStep;
    public TorchLayout modeOptionsStep;
    public TorchLayout edgeFilterStep;
    public TorchLayout appSettingsStep;
    public TorchLayout puzzleSettingsStep;

    /**
     * Steps of the current run in display order, rebuilt by start and startWithZoomStep and
     * indexed by currentStep; null before either is called.
     */
    public ArrayList<TorchLayout> steps;

    public CompositeButton previousButton;
    public CompositeButton skipButton;
    public CompositeButton startButton;
    public CompositeButton nextButton;

    public LabelView stepLabel;

    public TutorialListener tutorialListener;

    /**
     * Time in ms of the last press that advanced; the start value of 0 lets the first press
     * through.
     */
    public long lastTapTime = 0;

    public RelativeLayout puzzleAreaHelper;

    /**
     * Index in steps of the panel on screen; only goToStep changes it, and only with an index in
     * range.
     */
    public int currentStep = 0;

    /**
     * init overwrites this from the styled attribute (default false); it picks the layout and the
     * slide directions.
     */
    public boolean leftHanded = true;

    public interface TutorialListener {
        void onSkip();
        void onFinish();
    }

    public PuzzleTutorialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PuzzleTutorialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context,attrs,defStyle, 0);
    }

    public void init(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {

        Resources.Theme theme = context.getTheme();
        // Attribute index 0 of the tutorial_layout styleable sets the handedness.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.tutorial_layout, defStyle1, defStyle2);

        this.leftHanded = typedArray.getBoolean(0, false);

        // Each layout must contain every id looked up below, since the fields are later used
        // without null checks.
        if (leftHanded) {
            inflate(context, R.layout.puzzle_tutorial_left_handed_view, this);
        }
        else{
            inflate(context, R.layout.puzzle_tutorial_view, this);
        }

        dragPieceStep = (TorchLayout)findViewById(R.id.pnlDragPieceToBoard);
        zoomPanStep = (TorchLayout)findViewById(R.id.pnlZoomOrPanBoard);
        rotateStep = (TorchLayout)findViewById(R.id.pnlTapToRotate);
        modeOptionsStep= (TorchLayout)findViewById(R.id.pnlModeOptionsMenu);
        edgeFilterStep = (TorchLayout)findViewById(R.id.pnlEdgeFilter);
        appSettingsStep = (TorchLayout)findViewById(R.id.pnlAppSettingMenu);
        puzzleSettingsStep = (TorchLayout)findViewById(R.id.pnlPuzzleSettingMenu);

        puzzleAreaHelper = (RelativeLayout)findViewById(R.id.pnlPuzzleAreaHelper);

        previousButton = (CompositeButton)findViewById(R.id.btnPreviousStep);
        skipButton = (CompositeButton)findViewById(R.id.btnSkipTutorial);
        startButton = (CompositeButton)findViewById(R.id.btnStartPlaying);
        nextButton = (CompositeButton)findViewById(R.id.btnNextStep);

        handDragImage = findViewById(R.id.imgHandDrag);
        handZoomImage = findViewById(R.id.imgHandZoomIn);
        handRotateImage = findViewById(R.id.imgHandRotate);

        handOptionsImage = findViewById(R.id.imgHandClickOptions);
        handEdgeImage = findViewById(R.id.imgHandClickEdge);
        handSettingsImage = findViewById(R.id.imgHandClickSettings);

        handSettingsAltImage = findViewById(R.id.imgHandClickSettingsAlt);

        stepLabel = (LabelView)findViewById(R.id.txtTutorialStep);

        previousButton.setOnClickListener(new PreviousClickListener());
        skipButton.setOnClickListener(new SkipClickListener());
        startButton.setOnClickListener(new FinishClickListener());
        nextButton.setOnClickListener(new NextClickListener());

        // The overlay starts hidden; start or startWithZoomStep makes it visible.
        hideAll();

    }

    /**
     * Logs one "PuzzleTutorial" event with the action name and the step index as text.
     */
    public final void trackEvent(String eventName, String path){
        Bundle analyticsData = new Bundle();
        analyticsData.putString("step", path);
        analyticsData.putString("action", eventName);
        Utility.logAnalyticsEvent(this.getContext(), "PuzzleTutorial", analyticsData);
    }

    public final void startHandAnimations(){
        // One Animation instance is shared by all seven hands, so they move in step, including
        // hands on panels not yet shown.
        Animation mover = AnimationUtils.loadAnimation(getContext(),R.anim.tutorial_hand_pointer_anim);

        handDragImage.startAnimation(mover);

        handZoomImage.startAnimation(mover);

        handRotateImage.startAnimation(mover);

        handOptionsImage.startAnimation(mover);
        handEdgeImage.startAnimation(mover);
        handSettingsImage.startAnimation(mover);

        handSettingsAltImage.startAnimation(mover);
    }

    /**
     * Runs during the tap feedback on a step's info view. The badge background is shown while the
     * view fades up, and once the fade ends the tutorial advances while a second fade runs; that
     * fade's listener puts the saved background back.
     */
    public class BlinkAnimationListener implements Animation.AnimationListener{

        public final View view;
        public final Drawable background;

        public class RestoreBackgroundListener implements Animation.AnimationListener{
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // A background that was null at blink time is not restored, so the badge stays.
                if (view != null && background != null) {
                    view.setBackground(background);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        }

        public BlinkAnimationListener(View view, Drawable background){
            this.view = view;
            this.background = background;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (view != null) view.setBackgroundResource(R.drawable.floating_frame_badge_recommended);
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                if (view!=null) {
                    Animation anim = new AlphaAnimation(1.0f, 0.5f);
                    anim.setDuration(250);
                    view.startAnimation(anim);
                    anim.setAnimationListener(new RestoreBackgroundListener());
                }
                // Advances as soon as the first fade ends, without waiting for the fade back; a
                // failure advances anyway.
                nextStep();
            }
            catch (Exception e){
                Utility.debugExeption(e);
                nextStep();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }


    /**
     * Fades the current step's info view from 0.5 to full alpha over 250 ms, and
     * BlinkAnimationListener advances when that ends. With no step or no info view it advances at
     * once, and an exception also advances, so a press moves the tutorial on in each case.
     */
    public final void blinkAndAdvance(){
        try {
            TorchLayout step = steps.get(currentStep);
            if (step != null) {
                View stepTouch = step.getInfoView();
                if (stepTouch != null) {
                    Drawable background = stepTouch.getBackground();
                    Animation anim = new AlphaAnimation(0.5f, 1.0f);
                    anim.setDuration(250);
                    stepTouch.startAnimation(anim);
                    anim.setAnimationListener(new BlinkAnimationListener(stepTouch, background));
                }
                else{
                    nextStep();
                }
            }
            else{
                nextStep();
            }
        }
        catch (Exception e){
            Utility.debugExeption(e);
            nextStep();
        }
    }

    /**
     * Logged after goToStep so the event carries the new index. Past the last step goToStep ends
     * the tutorial, and currentStep keeps the last index.
     */
    public void nextStep(){
        playSound(50,"button_click");
        goToStep(currentStep + 1);
        trackEvent("NextStep", stepName(currentStep));
    }

    /**
     * From step 0 this calls goToStep(-1), which also ends the tutorial through
     * finishTutorial(true).
     */
    public void previousStep(){
        playSound(50,"button_click");
        goToStep(currentStep - 1);
        trackEvent("PreviousStep", stepName(currentStep));
    }

    /**
     * Without a listener this does nothing. The listener is told first, then the overlay slides
     * out, and hideAll runs when that slide ends.
     */
    public void skipTutorial(){
        if (this.tutorialListener != null){
            playSound(50,"button_click");
            tutorialListener.onSkip();
            hideView(this, true);
            trackEvent("TutorialSkipped", stepName(currentStep));
        }
    }

    /**
     * auto is true when goToStep runs past the last step and turns off the click sound; the
     * listener and slide-out order match skipTutorial.
     */
    public void finishTutorial(boolean auto){
        if (this.tutorialListener != null){
            if (!auto) playSound(50,"button_click");
            tutorialListener.onFinish();
            hideView(this, true);
            trackEvent("TutorialFinished", stepName(currentStep));
        }
    }

    /**
     * Hides the overlay, every step and button, and stops the hand animations; steps and
     * currentStep are left as they are.
     */
    public void hideAll(){

        this.setVisibility(View.GONE);

        dragPieceStep.setVisibility(View.GONE);
        zoomPanStep.setVisibility(View.GONE);
        rotateStep.setVisibility(View.GONE);
        modeOptionsStep.setVisibility(View.GONE);
        edgeFilterStep.setVisibility(View.GONE);
        appSettingsStep.setVisibility(View.GONE);
        puzzleSettingsStep.setVisibility(View.GONE);

        previousButton.setVisibility(View.GONE);
        skipButton.setVisibility(View.GONE);
        startButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);

        handDragImage.clearAnimation();
        handZoomImage.clearAnimation();
        handRotateImage.clearAnimation();
        handOptionsImage.clearAnimation();
        handEdgeImage.clearAnimation();
        handSettingsImage.clearAnimation();
        handSettingsAltImage.clearAnimation();
    }

    public void start(boolean includeDragPiece, boolean includeRotate, boolean includeZoomAndPan, TutorialListener listener){

        steps = new ArrayList<>();

        this.tutorialListener = listener;

        // Without the drag step only the rotate step can be added, and zoom/pan and the four menu
        // steps come only with it. Example: (true, false, true) gives drag, zoom/pan, edge filter,
        // mode options, puzzle settings, app settings, which is 6 steps; (false, false, any) gives
        // none.
        if (!includeDragPiece){
            if (includeRotate) {
                steps.add(rotateStep);
            }
        }
        else{
            steps.add(dragPieceStep);
            if (includeRotate) {
                steps.add(rotateStep);
            }
            if (includeZoomAndPan){
                steps.add(zoomPanStep);
            }
            steps.add(edgeFilterStep);
            steps.add(modeOptionsStep);
            steps.add(puzzleSettingsStep);
            steps.add(appSettingsStep);
        }

        // An empty list means no tutorial, and everything is hidden.
        if (steps.size() > 0) {
            this.setVisibility(View.VISIBLE);
            startHandAnimations();
            goToStep(0);
        }
        else{
            hideAll();
        }
    }

    /**
     * A one-step run: goToStep writes the label only for more than one step, and the start button
     * shows at once because step 0 is also the last.
     */
    public void startWithZoomStep(TutorialListener listener){

        steps = new ArrayList<>();

        this.tutorialListener = listener;

        steps.add(zoomPanStep);
        
        if (steps.size() > 0) {
            this.setVisibility(View.VISIBLE);
            startHandAnimations();
            goToStep(0);
        }
        else{
            hideAll();
        }
    }

    /**
     * Returns the index as text when it falls within steps, and "NA" otherwise or before any run.
     */
    public final String stepName(int step){
        String result = "NA";
        if (steps != null){
            if (step >= 0 && step < steps.size()){
                result = String.valueOf(step);
            }
        }
        return result;
    }

    /**
     * Steps must have been built first, since steps.size() is read without a null check.
     */
    public final void goToStep(int step){

        int totalSteps = steps.size();

        if (step >= 0 && step < totalSteps) {

            if (step == 0) {
                hideView(previousButton, true);
            }

            // On the last step the navigation buttons vanish at once and only the start button
            // slides in.
            if (step+1 == totalSteps){
                hideView(nextButton,false);
                hideView(previousButton, false);
                hideView(skipButton, false);
                showView(startButton, true);
            }
            else {
                showView(nextButton, true);
                showView(skipButton, true);
                hideView(startButton, false);
            }

            // hideView skips panels that are not visible, so normally only the panel being left
            // slides out.
            for (TorchLayout torchLayout : steps) {
                hideView(torchLayout, true);
            }

            // The resource text has XX and YY placeholders; with 6 steps at index 2 they become 3
            // and 6.
            if (totalSteps > 1){
                String stepPart1 = this.getContext().getResources()
                        .getString(R.string.XX_of_YY).replace("XX", String.valueOf(step + 1));
                String stepPart2 = stepPart1.replace("YY", String.valueOf(totalSteps));
                stepLabel.setText(stepPart2);
            }

            TorchLayout currentStepTorch = steps.get(step);

            showView(currentStepTorch, true);

            trackEvent("showTutorialStep", stepName(step));

            // Set last, so during this method currentStep still holds the index being left.
            currentStep = step;
        }
        else{
            // Any index outside the list, above or below, ends the tutorial.
            finishTutorial(true);
        }
    }

    public final void playSound(long delay, String soundName){
        SoundManager soundManager = SoundManager.init(getContext());
        soundManager.playSound(soundName, delay);
    }

    /**
     * Views that are not visible are left alone. An animated hide keeps the view VISIBLE until the
     * 450 ms slide ends, then HideAnimationListener sets GONE; leftHanded picks the direction.
     */
    public final void hideView(View view, boolean animated){

        if (view.getVisibility() == View.VISIBLE) {

            if (animated) {
                int animId = leftHanded ? R.anim.slide_out_right : R.anim.slide_out_left;
                Animation slideUpAnimation = AnimationUtils.loadAnimation(getContext(), animId);
                slideUpAnimation.setDuration(450);

                view.startAnimation(slideUpAnimation);
                slideUpAnimation.setAnimationListener(new HideAnimationListener(view));
            }
            else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Makes a slid-out view GONE; when that view is the tutorial itself, hideAll also resets the
     * panels, the buttons and the hands.
     */
    public class HideAnimationListener implements Animation.AnimationListener{

        public final View view;

        public HideAnimationListener(View view){
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            view.setVisibility(View.GONE);
            if (view instanceof PuzzleTutorialView){
                hideAll();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Only acts on views that are not visible. The view becomes VISIBLE at once while a 450 ms
     * slide, whose direction follows leftHanded, plays on it.
     */
    public final void showView(View view, boolean animated){

        if (view.getVisibility() != VISIBLE) {
            if (animated) {
                int animId = leftHanded ? R.anim.slide_in_left : R.anim.slide_in_right;
                Animation slideDownAnimation = AnimationUtils.loadAnimation(getContext(),animId);
                slideDownAnimation.setDuration(450);

                view.startAnimation(slideDownAnimation);
                view.setVisibility(View.VISIBLE);
            }
            else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public class NextClickListener implements  OnClickListener{
        @Override
        public void onClick(View v) {
            nextStep();
        }
    }

    public class PreviousClickListener implements  OnClickListener{
        @Override
        public void onClick(View v) {
            previousStep();
        }
    }

    public class FinishClickListener implements  OnClickListener{
        @Override
        public void onClick(View v) {
            finishTutorial(false);
        }
    }

    public class SkipClickListener implements  OnClickListener{
        @Override
        public void onClick(View v) {
            skipTutorial();
        }
    }

    // Taps within 1.5 seconds of the last handled one are swallowed.
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on a press while visible claims the gesture for the overlay; every other
        // event, or any event when hidden, returns false.
        if (this.getVisibility() == View.VISIBLE){

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:

                    Date currentTime = new Date();

                    // Example: a press 1200 ms after the last advancing press is swallowed, while
                    // one 1600 ms after it advances.
                    if (currentTime.getTime() - lastTapTime <= 1500) {
                        return true;
                    }

                    blinkAndAdvance();

                    // Only presses that advance update the time, so swallowed presses do not
                    // extend the 1.5 s window.
                    lastTapTime = new Date().getTime();

                    return true;
            }
        }

        return false;
    }

    /**
     * The helper's layout params must be RelativeLayout ones. Example: a frame with left 30, width
     * 1000 and height 800 gives a 960x800 helper with a 50 px margin, on the left when
     * right-handed and on the right when left-handed.
     */
    public void setPuzzleAreaFrame(Rect frame) {

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) puzzleAreaHelper.getLayoutParams();

        params.width = frame.width() - 40;
        params.height = frame.height();

        if (leftHanded){
            params.setMargins(0,0, frame.left + 20,0);
        }
        else{
            params.setMargins(frame.left + 20,0,0,0);
        }

        puzzleAreaHelper.setLayoutParams(params);
    }
}
