import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite sheet, the image "/" + name + ".png", with its frames {x, y, w, h}:
 * frame 0 the largest, for the nearest depth.
 */
public final class Model {

    // frame 0 holds up to this depth; each frame after it a car's width further out (see scaleIndex)
    public static final long NEAR_DEPTH = FixedMath.parse("2.5");

    public Image image;
    public int[][] frames;

    public Model(String name, int[][] frames) {
        this.frames = frames;
        try {
            image = Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println(new StringBuffer("no model ").append(name).append(e).toString());
        }
    }

    /** The frame for a depth: 0 near, the frames' count - 1 far. */
    public static final int scaleIndex(long depth) {
        // Any depth under NEAR_DEPTH uses the largest frame.
        if (depth < NEAR_DEPTH)
            return 0;
        // the frames shrink as 1 / depth: 74 pixels wide at NEAR_DEPTH, 7 less each frame
        int width = (int) FixedMath.toInt(FixedMath.div(FixedMath.fromInt(74L * 5L / 2L), depth));
        int index = (74 - width) / 7;
        // Frames are kept from 0 to 9, so a model needs at least ten frames.
        return index < 0 ? 0 : index > 9 ? 9 : index;
    }

    /** Draws the frame for depth with its bottom centre at x, y. */
    public final void draw(Graphics g, int x, int y, long depth) {
        int[] f = frames[scaleIndex(depth)];
        int left = x - f[2] / 2;
        int top = y - f[3];
        // The clip shows only this frame's cell of the sheet. It is then reset to the full 208x208
        // screen.
        g.setClip(left, top, f[2], f[3]);
        g.drawImage(image, left - f[0], top - f[1], Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 208, 208);
    }
}
