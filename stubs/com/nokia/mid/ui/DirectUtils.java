// Stand-in for the Nokia UI API (com.nokia.mid.ui), which no registry serves:
// only the member the game calls. It draws through MicroEmulator's Graphics, whose
// java.awt.Graphics2D takes the translucent colour; the next Graphics.setColor makes it opaque again.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

import org.microemu.device.j2se.J2SEDisplayGraphics;

public final class DirectUtils {

    private DirectUtils() {
    }

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void setARGBColor(int argb) {
                ((J2SEDisplayGraphics) g).getGraphics().setColor(new java.awt.Color(argb, true));
            }
        };
    }
}
