import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Canvas;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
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

/** MicroEmulator's device without a window, as org.microemu.app.Headless sets it up, and the game's MIDlet on it. */
public final class Phone {

    static Common emulator;

    public final RaceMidlet midlet = new RaceMidlet();
    public final GameCanvas game;

    /** A new start of the game; the record stores stay as the last start left them. */
    public Phone() {
        if (emulator == null) {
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
            args.add("--rms");
            args.add("memory");
            emulator.initParams(args, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
        }
        org.microemu.MIDletBridge.setCurrentMIDlet(midlet);
        ScoreTable.names = null;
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
        game.keyReleased(code);
        return frames(1);
    }

    public Phone press(int action, int times) {
        for (int i = 0; i < times; i++)
            press(action);
        return this;
    }

    /** From the first screen to the main menu: English, sounds off. */
    public Phone toMenu() {
        frames(5).press(Canvas.FIRE).press(Canvas.DOWN).press(Canvas.FIRE).frames(25).press(Canvas.FIRE);
        return this;
    }
}
