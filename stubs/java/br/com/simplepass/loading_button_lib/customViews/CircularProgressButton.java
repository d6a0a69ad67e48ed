package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

/**
 * Stand-in for CircularProgressButton of LoadingButtonAndroid 1.x
 * (br.com.simplepass:loading-button-android), which no Maven registry serves. The library morphs a
 * button into a spinning circle while work runs and into a filled circle with an icon when done.
 * This stand-in is a plain button: while loading it is disabled and shows "...", when done it is
 * filled with the given colour and draws the icon in its middle, and revertAnimation() brings back
 * the original text, background and enabled state.
 */
public class CircularProgressButton extends AppCompatButton {

    private static final String LOADING_TEXT = "...";

    /** Text and background from before startAnimation(); null while the button is idle. */
    private CharSequence originalText;
    private Drawable originalBackground;
    private Bitmap doneIcon;

    public CircularProgressButton(Context context) {
        super(context);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows that work is running: keeps the text, shows "..." and disables the button. */
    public void startAnimation() {
        if (originalText == null) {
            originalText = getText();
            originalBackground = getBackground();
        }
        doneIcon = null;
        setText(LOADING_TEXT);
        setEnabled(false);
        invalidate();
    }

    /** Shows that the work is done: fills the button with fillColor and draws bitmap (may be null). */
    public void doneLoadingAnimation(int fillColor, Bitmap bitmap) {
        if (originalText == null) {
            originalText = getText();
            originalBackground = getBackground();
        }
        setText("");
        setEnabled(false);
        setBackgroundColor(fillColor);
        doneIcon = bitmap;
        invalidate();
    }

    /** Back to normal: original text and background, enabled again. */
    public void revertAnimation() {
        if (originalText != null) {
            setText(originalText);
            setBackground(originalBackground);
            originalText = null;
            originalBackground = null;
        }
        doneIcon = null;
        setEnabled(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doneIcon != null) {
            canvas.drawBitmap(doneIcon, (getWidth() - doneIcon.getWidth()) / 2f,
                    (getHeight() - doneIcon.getHeight()) / 2f, null);
        }
    }
}
