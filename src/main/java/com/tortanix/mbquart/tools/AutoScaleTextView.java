/*
 * Shrinks the font whenever the text or the view's size changes, since both hooks call fitText.
 * fitText measures the text with a copy of the view's paint and always starts from the saved
 * layout size, so shorter text grows back up to that size.
 */
package com.tortanix.mbquart.tools;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Keeps its text on one line and lowers the text size until the text fits the view's width, never
 * above the size the layout gives.
 */
public class AutoScaleTextView extends TextView {

    /**
     * The layout's text size; 0 while the TextView constructor is still running.
     */
    private float maxTextSize;

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        // Read after super, once the layout's size is applied; text set during super reaches
        // fitText while this is still 0, and fitText skips it.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitText();
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxTextSize <= 0 || width <= 0)
            return;
        String text = getText().toString();
        Paint paint = new Paint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        // Steps down 1 px at a time until the text fits. For example, text 300 px wide at 40 px in
        // a 250 px box keeps shrinking until it fits, but the size never goes below 1 px even if
        // the text still overflows.
        while (size > 1 && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Set in pixels, because getTextSize gave pixels; a scaled unit would change the size a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
