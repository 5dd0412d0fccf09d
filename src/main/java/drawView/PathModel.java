package drawView;

import android.graphics.Paint;
import android.graphics.Path;

/** One finished stroke: its path and the paint it is drawn with. */
public class PathModel {
	/**
	 * Each stroke keeps its own paint, so redraw uses that stroke's width, colour and mode.
	 */
	public Path path;
	public Paint p;

	/**
	 * The given objects are held as they are; changing either later changes the stroke.
	 */
	public PathModel(Path path, Paint p) {
		this.path = path;
		this.p = p;
	}
}
