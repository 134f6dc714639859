/*
 * A toggle widget that inflates an image inside a frame and shows its on/off state through the
 * frame's background color. init reads colors, the initial checked state, an image and its tint
 * from XML attributes, falling back to color resources, then paints the background and installs a
 * click handler. A click flips the state, repaints and then notifies the optional listener, while
 * setChecked repaints silently. The public fields hold all state, so code that writes them
 * directly must call syncUiState to update the background.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.commons.CompatHelper;
import com.evtaren.app.trafficcam.R;

public class ToggleImageButton extends FrameLayout {
    public interface OnCheckedChangeListener {
        /**
         * Called when the checked state of the toggle button has changed.
         *
         * @param buttonView The button view whose state has changed.
         * @param isChecked  The new checked state of buttonView.
         */
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

    public ImageView imageView;

    @ColorInt
    public int onColor;
    @ColorInt
    public int offColor;

    /**
     * Current state; the background shows onColor when true and offColor when false, but only
     * after syncUiState runs.
     */
    public boolean checked;

    public OnCheckedChangeListener onCheckedChangeListener;

    public ToggleImageButton(Context context) {
        super(context);
        init(context, null);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * All three constructors route here, so attribute parsing and the click handler are set up
     * whether the view is built in code (attrs null) or inflated from XML.
     */
    public void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this frame places the inflated layout as a child, so the image sits inside
        // the colored background.
        final View view = inflater.inflate(R.layout.toggle_image_button, this, true);

        imageView = AppHelper.findById(view, R.id.image_view);


        TypedArray a = context.getTheme().obtainStyledAttributes(
            attrs,
            R.styleable.ToggleImageButton,
            0, 0
        );

        try {
            onColor = a.getColor(
                R.styleable.ToggleImageButton_onColor,
                CompatHelper.getColor(getContext(), R.color.toggle_image_button_on_bg)
            );
            offColor = a.getColor(
                R.styleable.ToggleImageButton_offColor,
                CompatHelper.getColor(getContext(), R.color.toggle_image_button_off_bg)
            );

            checked = a.getBoolean(
                R.styleable.ToggleImageButton_checked,
                false
            );

            // -1 marks "no image attribute given", and in that case the layout's own image is
            // kept.
            int imageSrcId = a.getResourceId(
                R.styleable.ToggleImageButton_image,
                -1
            );

            if (imageSrcId != -1) {
                imageView.setImageResource(imageSrcId);
            }

            int imageTintColor = a.getColor(
                R.styleable.ToggleImageButton_imageTint,
                CompatHelper.getColor(getContext(), R.color.dark_grey)
            );

            // The tint is applied to whatever drawable the image view holds at this point, so a
            // later setImageResource call will not carry this tint.
            CompatHelper.setTint(imageView.getDrawable(), imageTintColor);
        } finally {
            // Recycling in finally hands the TypedArray back even if reading an attribute throws.
            a.recycle();
        }

        // Paints the initial background from the color and checked values read above, which must
        // already be set.
        syncUiState();

        setOnClickListener(this::toggle);
    }

    /**
     * Repaints before notifying, so a listener that reads the view sees the new color.
     */
    private void toggle(View view) {
        checked = !checked;
        syncUiState();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Unlike a click, this does not call the listener, so code can set the state without feedback
     * loops.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        syncUiState();
    }

    public void setOnCheckedChangeListener(@Nullable OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public void syncUiState() {
        if (checked) {
            setBackgroundColor(onColor);

        } else {
            setBackgroundColor(offColor);
        }
    }
}
