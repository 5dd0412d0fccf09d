package stickers;

/**
 * A touch position in screen pixels.
 */
class Point {
	/**
	 * Integer pixels; fractional touch positions must be converted by the caller.
	 */
	int x;
	int y;

	Point(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
