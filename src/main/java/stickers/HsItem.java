package stickers;

/**
 * One sticker of the grid: its image URI (assets:// or file://) and whether it can be used.
 */
public class HsItem {
	/**
	 * The class enforces nothing with isAvailable; it only carries the flag.
	 */
	public String path;
	public boolean isAvailable;

	public HsItem(String path, boolean isAvailable) {
		this.path = path;
		this.isAvailable = isAvailable;
	}
}
