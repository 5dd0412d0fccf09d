// Replacement for askerov's DynamicGridView, written for this app (not the library's code).
package org.askerov.dynamicgrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose cells can be dragged to new places: startEditMode(position) during a touch (e.g. from a
 * long-click listener) lifts that cell, moving the finger reorders the adapter, lifting it drops the cell.
 */
public class DynamicGridView extends GridView {
    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean editMode, touching;
    private int dragPos = INVALID_POSITION;
    private Bitmap hover;
    private float x, y, offX, offY;
    private final Paint paint = new Paint();

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAlpha(200);
    }

    /** Also takes the column count from a BaseDynamicGridAdapter. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof BaseDynamicGridAdapter) setNumColumns(((BaseDynamicGridAdapter) adapter).columnCount);
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * A cell is lifted only while a touch is in progress and that cell is on screen, and edit mode
     * starts no wobble animation, unlike the library, which can wobble the cells.
     */
    public void startEditMode(int position) {
        editMode = true;
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (!touching || cell == null) return;
        hover = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(hover));
        offX = x - cell.getLeft();
        offY = y - cell.getTop();
        dragPos = position;
        showCells();
        if (dragListener != null) dragListener.onDragStarted(position);
    }

    public void stopEditMode() {
        editMode = false;
        endDrag();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        x = e.getX();
        y = e.getY();
        int action = e.getActionMasked();
        touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (hover == null) return super.dispatchTouchEvent(e);
        if (action == MotionEvent.ACTION_MOVE) {
            int edge = getHeight() / 8;
            if (y < edge || y > getHeight() - edge) smoothScrollBy(y < edge ? -edge : edge, 100);
            int to = pointToPosition((int) x, (int) y);
            if (to != INVALID_POSITION && to != dragPos) {
                ((BaseDynamicGridAdapter) getAdapter()).reorderItems(dragPos, to);
                if (dragListener != null) dragListener.onDragPositionsChanged(dragPos, to);
                dragPos = to;
            }
            invalidate();
        } else if (!touching) {
            MotionEvent cancel = MotionEvent.obtain(e);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            endDrag();
            if (dropListener != null) dropListener.onActionDrop();
        }
        return true;
    }

    private void endDrag() {
        hover = null;
        dragPos = INVALID_POSITION;
        showCells();
        invalidate();
    }

    /** Hides the cell under the dragged one. */
    private void showCells() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == dragPos ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        showCells();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (hover != null) canvas.drawBitmap(hover, x - offX, y - offY, paint);
    }
}
