// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves:
// only the member the game calls. It draws through MicroEmulator's Graphics, whose
// java.awt.Graphics2D takes the translucent colour; the next Graphics.setColor makes it opaque again.
// That Graphics (org.microemu.device.j2se.J2SEDisplayGraphics) is reached by reflection: the emulator
// may load the game, and this stand-in with it, in a class loader of its own.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    /**
     * Unlike Nokia's DirectUtils, this throws when g lacks getGraphics.
     */
    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                try {
                    java.awt.Graphics awt = (java.awt.Graphics) g.getClass().getMethod("getGraphics").invoke(g);
                    awt.setColor(new java.awt.Color(argb, true));
                } catch (Exception e) {
                    throw new RuntimeException(e.toString());
                }
            }
        };
    }
}
