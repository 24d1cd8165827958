/*
 * Reads optional width and height limits for compound drawables from the view's attributes, then
 * shrinks the button's left, top, right and bottom drawables to fit inside them while keeping each
 * one's aspect ratio. Every constructor calls resizeCompoundDrawables right after super, so it
 * only sees drawables already set from the layout; drawables assigned later keep their own size.
 */
package com.selvenia.voice.recorder.audiorecorder.view;

import androidx.appcompat.widget.AppCompatButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.selvenia.voice.recorder.audiorecorder.R;

public class ButtonDrawableSize extends AppCompatButton {
    /**
     * Pixel limits read from the styled attributes; they are -1 when the attribute is absent, and
     * any value of zero or less turns that limit off.
     */
    public int maxWidth;
    public int maxHeight;

    public ButtonDrawableSize(Context context) {
        super(context);
        resizeCompoundDrawables(context, null, 0, 0);
    }

    public ButtonDrawableSize(Context context, AttributeSet attrs) {
        super(context, attrs);
        resizeCompoundDrawables(context, attrs, 0, 0);
    }

    public ButtonDrawableSize(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        resizeCompoundDrawables(context, attrs, defStyle, 0);
    }

    public final void resizeCompoundDrawables(Context context, AttributeSet attrs,
                                              int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableSize,
                defStyle, defStyleRes);

        try {
            maxWidth = a.getDimensionPixelSize(R.styleable.DrawableSize_compoundDrawableWidth, -1);
            maxHeight = a.getDimensionPixelSize(R.styleable.DrawableSize_compoundDrawableHeight, -1);
        } finally {
            a.recycle();
        }

        if (maxWidth > 0 || maxHeight > 0) {
            Drawable[] drawables = getCompoundDrawables();

            // Shrink each compound drawable to the limits, keeping its aspect ratio.
            for (Drawable drawable : drawables) {
                if (drawable == null) {
                    continue;
                }

                Rect rect = drawable.getBounds();
                float r = (float)rect.height() / rect.width();
                float w = rect.width();
                float h = rect.height();

                // Width is capped first, then height. For example, 48x24 bounds with limits 32 and
                // 12 give r 0.5, then 32x16, then 24x12. Drawables already inside the limits are
                // never enlarged.
                if (maxWidth > 0 && w > maxWidth) {
                    w = maxWidth;
                    h = w * r;
                }

                if (maxHeight > 0 && h > maxHeight) {
                    h = maxHeight;
                    w = h / r;
                }

                rect.right = rect.left + Math.round(w);
                rect.bottom = rect.top + Math.round(h);
                drawable.setBounds(rect);
            }

            // Reassigning the four drawables (left, top, right, bottom) makes the view lay them
            // out with their new bounds.
            setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
