import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: shows the GameCanvas, whose thread runs the game, and ends the game on Exit.
 */
public final class RaceMidlet extends MIDlet {

    public GameCanvas canvas;

    protected void startApp() {
        // startApp comes again after a pause. The running canvas and its thread are kept.
        if (canvas != null)
            return;
        canvas = new GameCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Tells the canvas thread to stop.
        canvas.running = false;
    }

    public final void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
