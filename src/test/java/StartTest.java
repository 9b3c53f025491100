import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsThroughLanguageAndSoundsToTheMainMenu() {
        Phone phone = new Phone();
        assertEquals(GameCanvas.LOADING, phone.state());
        phone.frames(5);
        assertEquals(GameCanvas.LANGUAGE, phone.state());
        assertNotNull(phone.game.raceGame.trophyImage);
        phone.press(Canvas.FIRE);
        assertEquals("en", phone.game.screenRenderer.languageCode);
        assertEquals(GameCanvas.SOUND, phone.state());
        phone.press(Canvas.DOWN).press(Canvas.FIRE);
        assertFalse(phone.game.raceGame.musicOn);
        assertFalse(phone.game.raceGame.sfxOn);
        assertEquals(GameCanvas.SPLASH, phone.state());
        phone.frames(25);
        assertEquals(GameCanvas.INTRO, phone.state());
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
    }
}
