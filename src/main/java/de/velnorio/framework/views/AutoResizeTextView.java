package de.velnorio.framework.views;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text, from the size it was given, until the text fits its bounds
 * and its maximum number of lines.
 */
public class AutoResizeTextView extends TextView {
    private static final float MIN_TEXT_SIZE_SP = 6;

    private final float maxTextSize;

    public AutoResizeTextView(final Context context) {
        this(context, null);
    }

    public AutoResizeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.maxTextSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeText(w, h);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        resizeText(getWidth(), getHeight());
    }

    private void resizeText(final int width, final int height) {
        final int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // A height that wraps the text is no bound: it follows the text size.
        final boolean fixedHeight = getLayoutParams() != null && getLayoutParams().height >= 0;
        final int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        final CharSequence text = getText();
        // maxTextSize is still unset while the TextView constructor sets the first text.
        if (availableWidth <= 0 || text == null || text.length() == 0 || this.maxTextSize == 0) {
            return;
        }
        final float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        final TextPaint paint = new TextPaint(getPaint());
        float size = this.maxTextSize;
        while (size > minTextSize) {
            paint.setTextSize(size);
            final StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, availableWidth).build();
            if (layout.getLineCount() <= getMaxLines() && (!fixedHeight || layout.getHeight() <= availableHeight)) {
                break;
            }
            size--;
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
