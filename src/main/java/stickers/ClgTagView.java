package stickers;

/**
 * The tag of a ClgSingleFingerView: its index and its text.
 */
public class ClgTagView {
	/**
	 * Set only by the constructor; there are no setters.
	 */
	private int pos;
	private String text;

	public ClgTagView(int pos, String text) {
		this.pos = pos;
		this.text = text;
	}

	public int getPos() {
		return pos;
	}

	public String getText() {
		return text;
	}
}
