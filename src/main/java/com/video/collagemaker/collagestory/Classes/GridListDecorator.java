/*
 * Sets item offsets for a RecyclerView grid, taking the adapter position modulo spanCount as the
 * item's column. Vertical mode splits left and right spacing across columns and uses position to
 * mark the first row; horizontal mode splits top and bottom instead. includeEdge decides whether
 * the outer borders also get spacing.
 */
package com.video.collagemaker.collagestory.Classes;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridListDecorator extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int leftSpacing;
    private int rightSpacing;
    private int topSpacing;
    private int bottomSpacing;
    private boolean includeEdge;
    private boolean isVertical = true;

    /**
     * All four sides take one spacing value, and isVertical keeps its default of true.
     */
    public GridListDecorator(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.leftSpacing = spacing;
        this.rightSpacing = spacing;
        this.topSpacing = spacing;
        this.bottomSpacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridListDecorator(int spanCount, int spacing, boolean includeEdge, boolean isVertical) {
        this.spanCount = spanCount;
        this.leftSpacing = spacing;
        this.rightSpacing = spacing;
        this.topSpacing = spacing;
        this.bottomSpacing = spacing;
        this.includeEdge = includeEdge;
        this.isVertical = isVertical;
    }

    public GridListDecorator(int spanCount, int leftSpacing, int rightSpacing, int topSpacing, int bottomSpacing, boolean includeEdge, boolean isVertical) {
        this.spanCount = spanCount;
        this.leftSpacing = leftSpacing;
        this.rightSpacing = rightSpacing;
        this.topSpacing = topSpacing;
        this.bottomSpacing = bottomSpacing;
        this.includeEdge = includeEdge;
        this.isVertical = isVertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        // Column comes from position modulo spanCount, so spanCount must be above zero; with 3
        // spans, position 7 is column 1.
        int absPosition = parent.getChildAdapterPosition(view);

        // Getting Column Number to Which item belongs
        int column = absPosition % spanCount;


        if (isVertical) {

            if (includeEdge) {

                // With spanCount 3 and spacing 30, columns 0, 1, 2 get left 30, 20, 10 and right
                // 0, 10, 20; the first row alone gets top spacing.
                outRect.left = leftSpacing - column * leftSpacing / spanCount;
                outRect.right = (column) * rightSpacing / spanCount;

                if (absPosition < spanCount)
                    outRect.top = topSpacing;
                outRect.bottom = bottomSpacing;
            } else {

                // With spanCount 3 and spacing 30, columns 0, 1, 2 get left 0, 10, 20 and right
                // 20, 10, 0, so each inner gap adds to 30 and outer edges stay bare.
                outRect.left = column * leftSpacing / spanCount;
                outRect.right = rightSpacing - (column + 1) * rightSpacing / spanCount;
                if (absPosition >= spanCount)
                    outRect.top = topSpacing;
            }

        } else {
            if (includeEdge) {

                // With spanCount 3 and spacing 30, columns 0, 1, 2 get top 30, 20, 10 and bottom
                // 30, 20, 10; the first spanCount items get left spacing.
                outRect.top = topSpacing - column * topSpacing / spanCount;
                outRect.bottom = (bottomSpacing) - column * bottomSpacing / spanCount;

                if (absPosition < spanCount)
                    outRect.left = leftSpacing;
                outRect.right = rightSpacing;
            } else {


                // With spanCount 3 and spacing 30, top is 0, 10, 20 and bottom 20, 10, 0; left
                // spacing starts at position spanCount.
                outRect.top = column * topSpacing / spanCount;
                outRect.bottom = (bottomSpacing) - (column + 1) * bottomSpacing / spanCount;

                if (absPosition >= spanCount)
                    outRect.left = leftSpacing;
            }
        }
    }

}
