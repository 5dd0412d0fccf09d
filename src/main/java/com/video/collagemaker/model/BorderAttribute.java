/*
 * Records which of the four sides (left, right, top, bottom) has a border, through a plain getter
 * and setter per side with no checks or side effects.
 */
package com.video.collagemaker.model;

public class BorderAttribute {

    /**
     * Every side starts false, so a fresh instance reports no border anywhere.
     */
    private boolean borderLeft = false;
    private boolean borderRight = false;
    private boolean borderTop = false;
    private boolean borderBottom = false;

    public BorderAttribute() {

    }

    public void setBorderLeft(boolean isleft) {
        borderLeft=isleft;
    }

    public boolean getBorderLeft() {
        return borderLeft;
    }

    public void setBorderRight(boolean isright) {
        borderRight=isright;
    }

    public boolean getBorderRight() {
        return borderRight;
    }

    public void setBorderTop(boolean istop) {
        borderTop=istop;
    }

    public boolean getBorderTop() {
        return borderTop;
    }

    public void setBorderBottom(boolean isbottom) {
        borderBottom=isbottom;
    }

    public boolean getBorderBottom() {
        return borderBottom;
    }
}
