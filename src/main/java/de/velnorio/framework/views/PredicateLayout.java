/*
 * Flows the children into rows, left to right, and reuses one walk, arrange, for both sizing and
 * placing. onMeasure measures every child first and asks arrange for the space the rows need.
 * onLayout repeats the same walk with the final width and positions each child. Both passes read
 * the children's measured sizes, so they break rows at the same children only when they get the
 * same width.
 */
package de.velnorio.framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Places its children left to right and starts a new row when the width is used up.
 */
public class PredicateLayout extends ViewGroup {

    public PredicateLayout(final Context context) {
        super(context);
    }

    public PredicateLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // With an UNSPECIFIED width the row limit is Integer.MAX_VALUE, so all children stay on
        // one row; otherwise padding is taken off the given size.
        final int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Children get the parent's width spec but an unspecified height, so each reports its
        // natural height; arrange reads these measured sizes, so this must run first.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        final int[] used = arrange(maxWidth, false);
        // resolveSize lets an EXACTLY or AT_MOST spec override or cap the size the rows need.
        setMeasuredDimension(resolveSize(used[0] + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(used[1] + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        arrange(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Walks the measured children in rows of at most maxWidth; with place set, lays each one out.
     *
     * @return the width and height that the rows take up.
     */
    private int[] arrange(final int maxWidth, final boolean place) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // GONE children take no space and are not laid out.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The x > 0 test keeps a child wider than maxWidth alone on its own row instead of
            // leaving an empty row before it. Example: maxWidth 100 and children 40 wide; the
            // third starts at x 80, would end at 120, so it moves to x 0 of the next row.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight;
                rowHeight = 0;
            }
            if (place) {
                child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                        getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth();
            usedWidth = Math.max(usedWidth, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The height is the rows above plus the tallest child of the last row; with no visible
        // children both values are 0.
        return new int[]{usedWidth, y + rowHeight};
    }
}
