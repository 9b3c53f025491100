// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves:
// only the member the game calls. See DirectUtils.
package com.nokia.mid.ui;

/**
 * Unlike Nokia's DirectGraphics, this declares only setARGBColor.
 */
public interface DirectGraphics {
    /** Sets the colour, with its alpha in the top byte, for the next drawing call. */
    void setARGBColor(int argb);
}
