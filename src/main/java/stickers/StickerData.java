/*
 * Pairs a `ClgSingleFingerView` with an int position; the empty constructor leaves both at their
 * defaults.
 */
package stickers;

public class StickerData {
	public ClgSingleFingerView singlefview;
	public int pos;
	
	public StickerData(ClgSingleFingerView sfv, int pos) {
		this.singlefview = sfv;
		this.pos = pos;
	}
	public StickerData() {
	}
}
