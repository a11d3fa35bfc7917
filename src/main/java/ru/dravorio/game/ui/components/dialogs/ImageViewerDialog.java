/*
 * Displays one puzzle item's image in a centred dialog, with a loading placeholder and an error
 * state that can be retried. showItem sets up the thumbnail holder for retries, switches to the
 * loading state and starts a Glide bitmap load into previewImage. PreviewLoadListener then sets
 * the bitmap itself, blurred when the item's revealMystery() is true, or shows the error holder.
 * Tapping the holder while the error is showing repeats the load. Closing the dialog either way
 * notifies the ViewerCloseListener.
 */
package ru.dravorio.game.ui.components.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ru.dravorio.game.R;
import ru.dravorio.game.ui.components.CompositeButton;
import ru.dravorio.game.ui.components.LabelView;
import ru.dravorio.game.ui.components.puzzleList.BlurTransformation;
import ru.dravorio.game.utils.info.Utility;
import ru.dravorio.game.utils.model.PuzzleListSectionItem;

public class ImageViewerDialog extends SlideDownDialog {

    public ImageView previewImage;
    public CompositeButton closeButton;
    public RelativeLayout thumbnailHolder;
    public LinearLayout errorHolder, loadingHolder;
    public final ViewerCloseListener callback;
    public LabelView pleaseWaitLabel;

    public class CloseClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    /**
     * Both callbacks return true, which in Glide means the target is not told of the result. So
     * onResourceReady must set the bitmap on previewImage itself, and the target's own failure
     * handling never runs.
     */
    public class PreviewLoadListener implements RequestListener<Bitmap> {

        public final PuzzleListSectionItem item;

        public PreviewLoadListener(final PuzzleListSectionItem section_item){
            this.item = section_item;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
            loadingHolder.setVisibility(View.INVISIBLE);
            // GONE here, while the error state uses VISIBLE, so RetryClickListener's check fails
            // after a successful load.
            errorHolder.setVisibility(View.GONE);
            pleaseWaitLabel.stopShimmer();
            // The decoded bitmap is blurred before display when revealMystery() is true; otherwise
            // it is shown as loaded.
            if (item.revealMystery()) {
                previewImage.setImageBitmap(BlurTransformation.blur(getContext(), resource));
            }
            else {
                previewImage.setImageBitmap(resource);
            }
            return true;
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            loadingHolder.setVisibility(View.INVISIBLE);
            errorHolder.setVisibility(View.VISIBLE);
            pleaseWaitLabel.stopShimmer();
            return true;
        }
    }

    public class RetryClickListener implements View.OnClickListener{
        public final PuzzleListSectionItem item;

        public RetryClickListener(final PuzzleListSectionItem section_item){
            this.item = section_item;
        }

        @Override
        public void onClick(View v) {
            // Retries only from the error state, so taps during loading or after a success start
            // no new request.
            if (errorHolder.getVisibility() == View.VISIBLE) {
                showLoading();
                loadPreview(item);
            }
        }
    }

    public interface ViewerCloseListener{
        void onViewerClosed();
    }

    ///////////////////////////////////////////////////////////////////////////
    //Constructors
    ///////////////////////////////////////////////////////////////////////////
    public ImageViewerDialog(final Context context, final ViewerCloseListener closeListener) {
        super(context, R.layout.dialog_image_viewer, 250, true, true);
        callback = closeListener;
        setupViews();
    }
    /////////////////////////////////Constructors///////////////////////////////

    public final void setupViews(){
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // Centred, unlike the selector dialogs pinned to the top; the width is left as the layout
        // sets it.
        wlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wlp);
        previewImage = findViewById(R.id.imgPuzzlePreview);
        closeButton = findViewById(R.id.btnClose);
        errorHolder = findViewById(R.id.thumbnailErrorHolder);
        loadingHolder = findViewById(R.id.thumbnailLoadingHolder);
        thumbnailHolder = findViewById(R.id.pnlThumbnailHolder);
        pleaseWaitLabel = findViewById(R.id.txtPleaseWait);
        closeButton.setOnClickListener(new ImageViewerDialog.CloseClickListener());
    }

    @Override
    public void cancel() {
        // Calls the parent's dismiss, so a cancel notifies callback once rather than twice.
        super.dismiss();
        if (callback != null)
            callback.onViewerClosed();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (callback != null)
            callback.onViewerClosed();
    }

    public void showLoading(){
        // Clears the previous picture so that a retry or a new item never shows old content while
        // loading.
        previewImage.setImageBitmap(null);
        errorHolder.setVisibility(View.INVISIBLE);
        loadingHolder.setVisibility(View.VISIBLE);
        pleaseWaitLabel.startShimmer(20, 1000, 1500, ContextCompat.getColor(getContext(), R.color.colorShimmer));
    }

    public void loadPreview(PuzzleListSectionItem puzzleListSectionItem) {
        try {
            RequestOptions transformations = new RequestOptions()
                    .priority(Priority.HIGH)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);

            // Exceptions raised while building the request go to Utility.debugExeption and are not
            // rethrown, leaving the views as showLoading set them.
            Glide.with(getContext()).asBitmap().load(puzzleListSectionItem.getDisplayImage(getContext(), true))
                    .apply(transformations)
                    .addListener(new PreviewLoadListener(puzzleListSectionItem))
                    .into(previewImage);
        }
        catch (Exception exeption){
            Utility.debugExeption(exeption);
        }
    }

    public void showItem(final PuzzleListSectionItem item){
        // A new retry listener for each item replaces the last one, so a retry always loads the
        // item now shown.
        thumbnailHolder.setOnClickListener(new ImageViewerDialog.RetryClickListener(item));
        ImageViewerDialog.this.showLoading();
        ImageViewerDialog.this.loadPreview(item);
    }

    @Override
    public void show() {
        // Adds nothing to the parent's behaviour; the image loads only when showItem is called.
        super.show();
    }
}
