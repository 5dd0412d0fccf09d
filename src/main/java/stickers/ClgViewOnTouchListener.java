/*
 * Drags a sticker's image and keeps its push and delete buttons moving with it, shifting the
 * margins of all three views by the finger's travel. ACTION_DOWN hides the buttons of every
 * sticker in the list and records this sticker as selected in Utils. It then shows this sticker's
 * own buttons and saves the start point and the three sets of margins, which ACTION_MOVE offsets.
 */
package stickers;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.video.collagemaker.utils.Utils;

class ClgViewOnTouchListener implements View.OnTouchListener{

	private View mPushView;
	private View mPushDelete;

	ClgViewOnTouchListener(View mPushView, View mPushDelete) {
		this.mPushView = mPushView;
		this.mPushDelete = mPushDelete;
	}

	Point pushPoint;
	int lastImgLeft;
	int lastImgTop;
	int lastPushBtnLeft;
	int lastPushBtnTop;
	int lastPushDeleteLeft;
	int lastPushDeleteTop;

	FrameLayout.LayoutParams viewLP;
	FrameLayout.LayoutParams pushBtnLP;
	FrameLayout.LayoutParams pushDELETELP;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:

				// hide the push & delete views of all stickers
				for (int i = 0; i < Utils.clgstickerviewsList.size(); i++) {
					Utils.clgstickerviewsList.get(i).singlefview.hidePushView();
				}

				// select this sticker and show its push & delete views
				ClgSingleFingerView stickerView = (ClgSingleFingerView) v.getParent().getParent();
				ClgTagView tagView = (ClgTagView) stickerView.getTag();
				Utils.selectedPos = tagView.getPos();
				Utils.selectedText = tagView.getText();

				mPushView.setVisibility(View.VISIBLE);
				mPushDelete.setVisibility(View.VISIBLE);

				// The LayoutParams objects are cached on the first press and edited in place after
				// that.
				if(viewLP==null)
					viewLP = (FrameLayout.LayoutParams) v.getLayoutParams();
				if(pushBtnLP==null) {
					pushBtnLP = (FrameLayout.LayoutParams) mPushView.getLayoutParams();
					pushDELETELP = (FrameLayout.LayoutParams) mPushDelete.getLayoutParams();
				}

				// Raw screen coordinates stay fixed while the view moves under the finger, unlike
				// coordinates relative to the view.
				pushPoint = getRawPoint(event);
				lastImgLeft = viewLP.leftMargin;
				lastImgTop = viewLP.topMargin;
				lastPushBtnLeft = pushBtnLP.leftMargin;
				lastPushBtnTop = pushBtnLP.topMargin;
				lastPushDeleteLeft = pushDELETELP.leftMargin;
				lastPushDeleteTop = pushDELETELP.topMargin;

				break;
			case MotionEvent.ACTION_MOVE:
				Point temp = getRawPoint(event);
				// Offsets are measured from the press, not from the previous event, so rounding
				// does not add up. Example: press at (300,400) with margins (350,375), finger now
				// at (320,390): dx 20, dy -10, so the margins become (370,365).
				float dx = temp.x - pushPoint.x;
				float dy = temp.y - pushPoint.y;


				viewLP.leftMargin = (int) (lastImgLeft + dx);
				viewLP.topMargin = (int) (lastImgTop + dy);
				v.setLayoutParams(viewLP);

				pushBtnLP.leftMargin = (int) (lastPushBtnLeft + dx);
				pushBtnLP.topMargin = (int) (lastPushBtnTop + dy);
				mPushView.setLayoutParams(pushBtnLP);

				// move delete button
				pushDELETELP.leftMargin = (int) (lastPushDeleteLeft + dx);
				pushDELETELP.topMargin = (int) (lastPushDeleteTop + dy);
				mPushDelete.setLayoutParams(pushDELETELP);

				break;
			default:
				break;
		}

		// Returning false lets the view's own touch handling see the event too.
		return false;
	}

	private Point getRawPoint(MotionEvent event) {
		return new Point((int) event.getRawX(), (int) event.getRawY());
	}


}
