package stickers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Dragging the push handle scales the image about its centre (keeping its proportions) and turns
 * it by the angle the finger sweeps round that centre; the handle stays on the image's turned
 * bottom-right corner. Both views sit in a FrameLayout, placed by their margins.
 */
class PushBtnTouchListener implements View.OnTouchListener {

	private final View mView;
	private float centerX, centerY, rawCenterX, rawCenterY;
	private float startDistance, startAngle, startRotation;
	private int startWidth, startHeight;

	PushBtnTouchListener(View image) {
		this.mView = image;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Both views must have FrameLayout params, otherwise the casts throw.
		FrameLayout.LayoutParams imageLP = (FrameLayout.LayoutParams) mView.getLayoutParams();
		FrameLayout.LayoutParams pushLP = (FrameLayout.LayoutParams) v.getLayoutParams();
		float x = event.getRawX(), y = event.getRawY();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// The centre comes from the margins, so width and height must be exact pixel
				// sizes, not MATCH_PARENT or WRAP_CONTENT.
				centerX = imageLP.leftMargin + imageLP.width / 2f;
				centerY = imageLP.topMargin + imageLP.height / 2f;
				// The finger is on the handle's centre, which gives the offset from the parent to
				// the screen.
				rawCenterX = centerX + x - (pushLP.leftMargin + pushLP.width / 2f);
				rawCenterY = centerY + y - (pushLP.topMargin + pushLP.height / 2f);
				// If the finger starts on the image centre this is 0, and the scale below becomes
				// infinite or NaN.
				startDistance = (float) Math.hypot(x - rawCenterX, y - rawCenterY);
				startAngle = (float) Math.atan2(y - rawCenterY, x - rawCenterX);
				startRotation = mView.getRotation();
				startWidth = imageLP.width;
				startHeight = imageLP.height;
				break;
			case MotionEvent.ACTION_MOVE:
				float scale = (float) Math.hypot(x - rawCenterX, y - rawCenterY) / startDistance;
				// Sizes are kept at least 1 px when the finger nears the centre.
				int w = Math.max(1, Math.round(startWidth * scale));
				int h = Math.max(1, Math.round(startHeight * scale));
				imageLP.width = w;
				imageLP.height = h;
				// The margins are recomputed around the saved centre, so the image grows about its
				// centre.
				imageLP.leftMargin = Math.round(centerX - w / 2f);
				imageLP.topMargin = Math.round(centerY - h / 2f);
				mView.setLayoutParams(imageLP);
				// The angle is measured from the start, so a 360-degree jump where atan2 wraps
				// looks the same on screen.
				float rotation = startRotation + (float) Math.toDegrees(Math.atan2(y - rawCenterY, x - rawCenterX) - startAngle);
				mView.setRotation(rotation);

				double rad = Math.toRadians(rotation);
				// The corner (w/2, h/2) is rotated about the centre. Example: at 90 degrees it
				// lands at (cx - h/2, cy + w/2).
				float cornerX = centerX + (float) (w / 2f * Math.cos(rad) - h / 2f * Math.sin(rad));
				float cornerY = centerY + (float) (w / 2f * Math.sin(rad) + h / 2f * Math.cos(rad));
				pushLP.leftMargin = Math.round(cornerX - pushLP.width / 2f);
				pushLP.topMargin = Math.round(cornerY - pushLP.height / 2f);
				v.setLayoutParams(pushLP);
				break;
			default:
				break;
		}
		// All events are consumed so the handle keeps the whole gesture.
		return true;
	}
}
