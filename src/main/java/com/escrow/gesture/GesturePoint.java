package com.escrow.gesture;

/** A touch point of a gesture. */
public class GesturePoint {
	/**
	 * Final, so a point stored in PointBuffer can't change afterwards.
	 */
	public final float x, y;

	public GesturePoint(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
