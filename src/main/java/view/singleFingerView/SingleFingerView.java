/*
 * Lays out two children by hand: the shape image at (left, top) sized viewWidth x viewHeight, and
 * a square handle over its bottom-right corner. place sizes the shape from the drawable's
 * proportions. If the view has no width yet, place uses a provisional side of four handles and
 * leaves placed false, so onLayout places the shape again once sized. Touch events change either
 * the size or left/top and request layout; onMeasure and onLayout then read those values back.
 * viewWidth and viewHeight are static, so every instance shares them.
 */
package view.singleFingerView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Overlay holding one shape image that one finger moves, or resizes (keeping its proportions) by
 * dragging the handle at its bottom-right corner. The shape stays inside the view, which lies
 * exactly over the image being cropped, so left/top are image pixels.
 */
public class SingleFingerView extends ViewGroup {
	/** Top-left of the shape in this view. */
	public float left, top;
	/** Size of the shape in px. */
	public static int viewWidth, viewHeight;

	private final ImageView mView, mPushView;
	private final int handle;
	private boolean resizing, placed;
	private float lastX, lastY;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Handle side in px: 16 dp, e.g. 48 px at density 3.
		handle = (int) (16 * getResources().getDisplayMetrics().density);
		mView = new ImageView(context);
		mView.setScaleType(ImageView.ScaleType.FIT_XY);
		mPushView = new ImageView(context);
		mPushView.setBackgroundColor(0xCC2979FF);
		addView(mView);
		addView(mPushView);
	}

	public void setDrawable(Drawable drawable) {
		mView.setImageDrawable(drawable);
		place(drawable);
		requestLayout();
	}

	/** Sizes the shape to half the view's smaller side, centred. */
	private void place(Drawable drawable) {
		// For example, a 1080x720 view gives side 360. A 200x100 drawable is then scaled by 1.8 to
		// 360x180 and placed at left 360, top 270.
		float side = getWidth() > 0 ? Math.min(getWidth(), getHeight()) / 2f : 4 * handle;
		float s = side / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		viewWidth = Math.max(1, Math.round(drawable.getIntrinsicWidth() * s));
		viewHeight = Math.max(1, Math.round(drawable.getIntrinsicHeight() * s));
		left = (getWidth() - viewWidth) / 2f;
		top = (getHeight() - viewHeight) / 2f;
		placed = getWidth() > 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view takes whatever size its parent offers; the children are measured exactly to the
		// shape's size and the handle's size.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		mView.measure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
		mPushView.measure(MeasureSpec.makeMeasureSpec(handle, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(handle, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (!placed && getWidth() > 0 && mView.getDrawable() != null)
			place(mView.getDrawable());
		int x = (int) left, y = (int) top;
		mView.layout(x, y, x + viewWidth, y + viewHeight);
		mPushView.layout(x + viewWidth - handle, y + viewHeight - handle, x + viewWidth, y + viewHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Returning false for a down outside the shape lets the gesture go to the views
			// beneath, and no further events of it arrive here.
			if (x < left || y < top || x > left + viewWidth || y > top + viewHeight)
				return false;
			// Resizing starts only when the down lands in the handle square at the shape's
			// bottom-right corner.
			resizing = x > left + viewWidth - handle && y > top + viewHeight - handle;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (resizing) {
				// Scale comes from horizontal finger motion only, and the height follows at the
				// same ratio. For example, a width of 300 with dx 30 gives s = 1.1.
				float s = (viewWidth + x - lastX) / viewWidth;
				// Lower bound: the smaller side never drops below two handles.
				s = Math.max(s, 2f * handle / Math.min(viewWidth, viewHeight));
				// Upper bound: left/top stay fixed while resizing, so the shape may only grow
				// until it meets the view's right or bottom edge.
				s = Math.min(s, Math.min((getWidth() - left) / viewWidth, (getHeight() - top) / viewHeight));
				viewWidth = Math.round(viewWidth * s);
				viewHeight = Math.round(viewHeight * s);
			} else {
				// Moves are clamped so the whole shape stays inside the view.
				left = Math.max(0, Math.min(getWidth() - viewWidth, left + x - lastX));
				top = Math.max(0, Math.min(getHeight() - viewHeight, top + y - lastY));
			}
			requestLayout();
		}
		// Stored on every event, including the down, so the first move's delta is measured from
		// the touch-down point.
		lastX = x;
		lastY = y;
		return true;
	}
}
