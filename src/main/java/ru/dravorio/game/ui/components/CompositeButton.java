/*
 * A compound view that inflates a frame with an image and a text label into itself and configures
 * them from styled XML attributes. Clicks, clickability and click listeners go to the inner frame,
 * not the outer layout. Other methods swap the frame or image drawable, optionally with a 400 ms
 * fade-in. They also start or stop a frame animation on the image background and start a shimmer
 * on the label.
 */
package ru.dravorio.game.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import ru.dravorio.game.R;
import ru.dravorio.game.utils.info.Utility;

public class CompositeButton extends LinearLayout {

    public LinearLayout holder;
    public ImageView image;
    public LabelView label;

    public CompositeButton(Context context, AttributeSet attrs) {
        // Passes a default style of 0, so no default style attribute is consulted and values come
        // from the XML attributes and the theme.
        this(context, attrs, 0);
    }

    public CompositeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
    }

    /**
     * Runs only while this view is visible. A bad resource id or any other failure is logged
     * instead of thrown.
     */
    public void playAnimation(int anim) {
        try {
            if (getVisibility() == View.VISIBLE) {
                image.startAnimation(AnimationUtils.loadAnimation(getContext(), anim));
            }
        } catch (Exception e) {
            Utility.debugExeption(e);
        }
    }

    public void initAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        // Inflates with this view as the root, so the layout's views become its children and the
        // three lookups below find them.
        inflate(context, R.layout.composite_button_layout, this);
        holder = (LinearLayout) findViewById(R.id.compositeButtonHolder);
        image = (ImageView) findViewById(R.id.compositeButtonImage);
        label = (LabelView) findViewById(R.id.compositeButtonText);

        TypedArray attrsArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CompositeLayout, defStyle, defStyleRes);

        // The indexes are positions in the CompositeLayout styleable array. Each read defaults to
        // -1, and later -1 means the attribute is absent. For the color, that also covers an
        // explicit opaque white, whose int value is -1.
        int frameDrawable = attrsArray.getResourceId(0, -1);
        int imageDrawable = attrsArray.getResourceId(2, -1);

        float framePadding = attrsArray.getDimension(1, -1);
        float imageWidth = attrsArray.getDimension(4, -1);
        float imageHeight = attrsArray.getDimension(3, -1);
        float textWidth = attrsArray.getDimension(8, -1);
        int textString = attrsArray.getResourceId(6, -1);
        int textColor = attrsArray.getColor(5, -1);
        float textSize = attrsArray.getDimension(7, -1);
        // Recycled once every value has been read, and the array must not be used after this
        // point.
        attrsArray.recycle();

        if (frameDrawable != -1) {
            holder.setBackgroundResource(frameDrawable);
        }

        if (imageDrawable != -1) {
            image.setBackgroundResource(imageDrawable);
        }

        if (framePadding != -1) {
            holder.setPadding((int) framePadding, (int) framePadding, (int) framePadding, (int) framePadding);
        }

        // Both image dimensions must be given. If only one is set, it is ignored and the layout's
        // own size stays.
        if (imageWidth != -1 && imageHeight != -1) {
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int) imageWidth, (int) imageHeight);
            image.setLayoutParams(imageLayoutParams);
        }

        if (textWidth != -1) {
            // Only the width is fixed, and the height wraps the text.
            LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams((int) textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            label.setLayoutParams(labelLayoutParams);
        }

        if (textString != -1) {
            label.setVisibility(VISIBLE);
            label.setText(textString);
        }
        if (textSize != -1) {
            // The unit is pixels, because getDimension has already converted the XML value.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (textColor != -1) {
            label.setTextColor(textColor);
        }
    }

    public void setImageAnimated(int resid, boolean animated) {
        if (image != null) {
            if (animated) {
                Animation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(400);
                image.startAnimation(animation);
            }
            // The fade starts in the same pass that sets the new drawable, so the new image is
            // what fades in.
            image.setBackgroundResource(resid);
        }
    }

    public void startFrameAnimation() {
        if (image != null) {
            if (image.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) image.getBackground();
                // Acts only when the image background is an AnimationDrawable that is not already
                // running.
                if (!animationDrawable.isRunning()) {
                    animationDrawable.start();
                }
            }
        }
    }

    public void setLabelBounds(int left, int top, int right, int bottom, boolean overrideVisibility) {
        // overrideVisibility skips both the view's and the label's visibility checks.
        if (getVisibility() == View.VISIBLE || overrideVisibility) {
            if (label.getVisibility() == View.VISIBLE || overrideVisibility) {
                label.startShimmer(left, top, right, bottom);
            }
        }
    }

    public void stopFrameAnimation() {
        if (image != null) {
            if (image.getBackground() instanceof AnimationDrawable) {
                AnimationDrawable animationDrawable = (AnimationDrawable) image.getBackground();
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean performClick() {
        boolean result = false;
        if (holder != null) {
            // Delegates to the inner frame, which is where setOnClickListener puts the listener,
            // so a programmatic click reaches it.
            result = holder.performClick();
        }
        return result;
    }

    @Override
    public void setClickable(boolean clickable) {
        // super is not called, so the outer layout's own clickable state stays unchanged.
        if (holder != null) {
            holder.setClickable(clickable);
        }
    }

    public void setFrameDrawable(int resid) {
        if (holder != null) {
            holder.setBackgroundResource(resid);
        }
    }

    /**
     * Behaves like setImageAnimated with the animation always on.
     */
    public void setImageDrawableResource(int resid) {
        if (image != null) {
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(400);
            image.startAnimation(animation);
            image.setBackgroundResource(resid);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        if (holder != null) {
            holder.setOnClickListener(onClickListener);
        }
    }

    public void setText(int resid) {
        if (label != null) {
            label.setText(resid);
        }
    }

    public void setTextColor(int color) {
        if (label != null) {
            label.setTextColor(color);
        }
    }

    public void setTextColorResource(int id) {
        if (label != null) {
            label.setTextColor(ContextCompat.getColor(getContext(), id));
        }
    }

    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    @Override
    public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
    }
}
