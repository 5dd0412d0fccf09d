/*
 * Holds a sticker's path string and its integer X and Y, stored unchanged by the constructor.
 */
package stickers;

public class StickerObj {
	
	public String StickerPath;
	public int StickerX;
	public int StickerY;
	
	public StickerObj(String StickerPath, int StickerX, int StickerY) {
		this.StickerPath = StickerPath;
		this.StickerX = StickerX;
		this.StickerY = StickerY;
	}
}
