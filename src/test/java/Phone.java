import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's device without a window, as org.microemu.app.Headless sets it up, and the game's MIDlet started on it. */
public final class Phone {

    /**
     * Static, so the emulator is built once for all tests in the JVM and shared by every Phone.
     */
    static Common emulator;

    public final RaceMidlet midlet = new RaceMidlet();
    public GameCanvas game;

    /** A new start of the game on a phone whose record stores are empty. */
    public Phone() {
        this(false);
    }

    /** A new start of the game; keep: the record stores stay as the last start left them. */
    public Phone(boolean keep) {
        if (emulator == null) {
            // The device has no window; only the display, input, fonts and resources the MIDlet
            // needs are supplied.
            EmulatorContext context = new EmulatorContext() {
                DisplayComponent display = new NoUiDisplayComponent();
                InputMethod input = new J2SEInputMethod();
                DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                FontManager fonts = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                public InputStream getResourceAsStream(String name) { return Phone.class.getResourceAsStream(name); }
                public boolean platformRequest(String url) { return false; }
            };
            emulator = new Common(context);
            ArrayList args = new ArrayList();
            // The record stores are held in memory, so they last only as long as the test process.
            args.add("--rms");
            args.add("memory");
            emulator.initParams(args, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        // Record stores are looked up for the current MIDlet, so it is set before they are listed.
        MIDletBridge.setCurrentMIDlet(midlet);
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores gives null when there are no stores.
        for (int i = 0; !keep && stores != null && i < stores.length; i++)
            try {
                RecordStore.deleteRecordStore(stores[i]);
            } catch (Exception e) {
                throw new RuntimeException(e.toString());
            }
        // These statics would otherwise carry over from the last Phone in the same JVM.
        ScoreTable.names = null;
        RaceGame.totalLaps = 1;
        midlet.canvas = game = new GameCanvas(midlet);
    }

    /** Paints n frames. */
    public Phone frames(int n) {
        for (int i = 0; i < n; i++)
            game.paint(game.buffer.getGraphics());
        return this;
    }

    public int state() {
        return game.screenState;
    }

    /** Presses and releases the key of a game action (Canvas.UP, FIRE ...), then paints a frame. */
    public Phone press(int action) {
        int code = game.getKeyCode(action);
        game.keyPressed(code);
        // Released at once, so no key is still held in the next frame.
        game.keyReleased(code);
        return frames(1);
    }

    public Phone press(int action, int times) {
        for (int i = 0; i < times; i++)
            press(action);
        return this;
    }

    /** The words of a frame of the screen, one a line. */
    public String screen() {
        final StringBuffer text = new StringBuffer();
        // Only drawString is recorded, in drawing order; images, shapes and colours are dropped.
        game.frame(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                text.append(s).append('\n');
            }
            public void drawImage(javax.microedition.lcdui.Image image, int x, int y, int anchor) { }
            public void drawLine(int x1, int y1, int x2, int y2) { }
            public void drawRect(int x, int y, int w, int h) { }
            public void drawRoundRect(int x, int y, int w, int h, int aw, int ah) { }
            public void fillRect(int x, int y, int w, int h) { }
            public void fillRoundRect(int x, int y, int w, int h, int aw, int ah) { }
            public void setClip(int x, int y, int w, int h) { }
            public void clipRect(int x, int y, int w, int h) { }
            public void setColor(int rgb) { }
            public void setFont(javax.microedition.lcdui.Font font) { }
        });
        return text.toString();
    }

    /** Holds Accelerate and steers back towards the middle of the road while the race lasts, at most n frames; returns the frames driven. */
    public int drive(int n) {
        int frame = 0;
        // Stops as soon as the state leaves RACE, even if n frames have not been driven.
        for (; frame < n && state() == GameCanvas.RACE; frame++) {
            Player2 car = game.raceGame.race.player;
            hold(game.accelerateKey, true);
            // Within ±0.3 of the middle neither steering key is held.
            hold(game.leftKey, car.laneOffset > FixedMath.parse("0.3"));
            hold(game.rightKey, car.laneOffset < -FixedMath.parse("0.3"));
            frames(1);
        }
        // Accelerate is released, so a later drive starts with it up.
        hold(game.accelerateKey, false);
        return frame;
    }

    public void hold(int keyCode, boolean held) {
        if (held)
            game.keyPressed(keyCode);
        else
            game.keyReleased(keyCode);
    }

    /** From the first screen to the main menu: English, sounds off. */
    public Phone toMenu() {
        // Five frames of loading, FIRE for English, DOWN and FIRE for sounds off, 25 frames of
        // splash, then FIRE past the intro.
        return frames(5).press(Canvas.FIRE).press(Canvas.DOWN).press(Canvas.FIRE).frames(25).press(Canvas.FIRE);
    }
}
