/*
 * Drives the game's menus through Phone by pressing game-action keys and painting frames, then
 * checks the screen state, the words drawn on screen and fields of GameCanvas, RaceGame,
 * ScreenRenderer and the stores. Every test builds its own Phone, and most pass language, sound,
 * splash and intro with toMenu. Tests of kept data write through a first Phone, which empties the
 * record stores, then start a second Phone(true) that reads what was left.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The jobs around the game: start, language, options, key setup, help and about, records, resume, exit. */
public class MenuTest {

    @Test
    public void startsThroughLanguageSoundsSplashAndIntroToTheMainMenu() {
        // A new Phone opens in LOADING, and five painted frames load the trophy and rear wing
        // images and reach the language screen.
        Phone phone = new Phone();
        assertEquals(GameCanvas.LOADING, phone.state());
        phone.frames(5);
        assertEquals(GameCanvas.LANGUAGE, phone.state());
        assertNotNull(phone.game.raceGame.trophyImage);
        assertNotNull(phone.game.screenRenderer.rearWingImages[4]);
        assertTrue(phone.screen().startsWith("Language\nEnglish\n"));
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.SOUND, phone.state());
        // DOWN then FIRE picks the second sound choice, which turns both music and effects off and
        // moves on to the splash.
        phone.press(Canvas.DOWN).press(Canvas.FIRE);
        assertFalse(phone.game.raceGame.musicOn);
        assertFalse(phone.game.raceGame.sfxOn);
        assertEquals(GameCanvas.SPLASH, phone.state());
        // Twenty-five painted frames carry the splash on to the intro.
        phone.frames(25);
        assertEquals(GameCanvas.INTRO, phone.state());
        assertEquals("Press Joystick\n", phone.screen());
        phone.press(Canvas.FIRE);
        assertEquals("Main Menu\nChampionship\nResume Championship\nPractice\nRecords\nOptions\nHelp\nAbout\nExit\n", phone.screen());
    }

    @Test
    public void everyScreenOfTheMenusHasItsWords() {
        // from the main menu: the keys to each screen, and the screen (-state)
        int[][] walks = { {Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, -9},
                {Canvas.UP, Canvas.UP, Canvas.UP, Canvas.UP, Canvas.FIRE, -9, Canvas.UP, Canvas.UP, Canvas.FIRE, -10},
                {Canvas.DOWN, Canvas.DOWN, Canvas.DOWN, Canvas.FIRE, -13, Canvas.FIRE, -14},
                {Canvas.DOWN, Canvas.FIRE, -15}, {Canvas.UP, Canvas.FIRE, -16},
                {Canvas.FIRE, Canvas.FIRE, -6, Canvas.UP, Canvas.LEFT, Canvas.FIRE, -7, Canvas.RIGHT, Canvas.RIGHT, Canvas.RIGHT,
                        Canvas.RIGHT, Canvas.FIRE, -8, Canvas.UP, Canvas.FIRE, -35, Canvas.FIRE, -21, Canvas.FIRE, -22, Canvas.FIRE, -23}};
        // Each row is a key path from the main menu; a negative entry -s is a checkpoint asserting
        // that the state is s and that its words hold no empty line and no line starting with ':'.
        for (int w = 0; w < walks.length; w++) {
            // A fresh Phone per walk keeps one walk's cursor and state out of the next.
            Phone phone = new Phone().toMenu();
            for (int i = 0; i < walks[w].length; i++) {
                if (walks[w][i] < 0) {
                    assertEquals(-walks[w][i], phone.state());
                    String words = phone.screen();
                    // Prefixing "\n" makes the first line count too, so a blank first line shows
                    // as "\n\n" and a leading ':' as "\n:"; a missing text appears this way
                    // because translate gives "" for text it has no entry for.
                    assertFalse(phone.state() + ": " + words, ("\n" + words).indexOf("\n\n") >= 0 || ("\n" + words).indexOf("\n:") >= 0);
                } else {
                    phone.press(walks[w][i]);
                }
            }
        }
    }

    @Test
    public void optionsAreKeptAcrossARestart() {
        // Four DOWN presses from Championship land on Options, the fifth item.
        Phone phone = new Phone().toMenu().press(Canvas.DOWN, 4).press(Canvas.FIRE);
        assertEquals(GameCanvas.OPTIONS, phone.state());
        // Two RIGHT presses on the first row end on Hard, whose top speed is 3.6.
        phone.press(Canvas.RIGHT).press(Canvas.RIGHT);
        assertEquals("Hard", phone.game.raceGame.difficulty);
        assertEquals(FixedMath.parse("3.6"), phone.game.raceGame.maxSpeed);
        phone.press(Canvas.DOWN).press(Canvas.FIRE).press(Canvas.DOWN).press(Canvas.FIRE).press(Canvas.DOWN).press(Canvas.FIRE);
        // The index is above zero because the screen's title is drawn before these rows.
        assertTrue(phone.screen().indexOf("Hard\nOn\nOn\nOn\n") > 0);
        phone.press(Canvas.DOWN, 2).press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
        // The saved string holds difficulty, then music:shadows:effects, then the front wing angle
        // after '#' and the rear one after '!'.
        assertEquals("Hard*On:On:On#30!30", SettingsStore.readSettings());

        RaceGame again = new Phone(true).game.raceGame;
        assertEquals("Hard", again.difficulty);
        assertEquals(FixedMath.parse("3.6"), again.maxSpeed);
        assertTrue(again.musicOn && again.sfxOn && !again.shadowsOff);
    }

    @Test
    public void keySetupGivesAKeyToOneRowAndWillNotLeaveWithABlankOne() {
        // Options, then four DOWN presses and FIRE, opens the key setup screen.
        Phone phone = new Phone().toMenu().press(Canvas.DOWN, 4).press(Canvas.FIRE).press(Canvas.DOWN, 4).press(Canvas.FIRE);
        GameCanvas game = phone.game;
        assertEquals(GameCanvas.KEY_SETUP, phone.state());
        // Key codes come from getKeyCode, so the test holds whatever codes the emulated device
        // maps to the actions.
        int fire = game.getKeyCode(Canvas.FIRE);
        int up = game.getKeyCode(Canvas.UP);
        phone.press(Canvas.FIRE);
        game.keyPressed(fire);                       // Left is now the fire key
        assertEquals(fire, game.leftKey);
        phone.press(Canvas.DOWN).press(Canvas.FIRE);
        game.keyPressed(up);                         // Right takes Accelerate's key
        assertEquals(up, game.rightKey);
        // Taking a key another row already has leaves that row at 0, which the screen shows as
        // "Accelerate: " with nothing after it.
        assertEquals(0, game.accelerateKey);
        assertTrue(phone.screen().indexOf("Accelerate: \n") > 0);
        phone.press(Canvas.DOWN, 3).press(Canvas.FIRE);
        // Leaving while any row is 0 keeps the screen open and adds the message instead.
        assertEquals(GameCanvas.KEY_SETUP, phone.state());
        assertTrue(phone.screen().endsWith("One or More Keys Blank\n"));
        phone.press(Canvas.UP);                      // clears the message
        phone.press(Canvas.UP).press(Canvas.UP).press(Canvas.FIRE);
        game.keyPressed(game.getKeyCode(Canvas.RIGHT));
        assertEquals(game.getKeyCode(Canvas.RIGHT), game.accelerateKey);
        // With every row holding a key again, the same way out now returns to Options.
        phone.press(Canvas.DOWN, 2).press(Canvas.FIRE);
        assertEquals(GameCanvas.OPTIONS, phone.state());
    }

    @Test
    public void helpScrollsAndAboutShowsItsLines() {
        // Help is the sixth item, five DOWN presses from the top.
        Phone phone = new Phone().toMenu().press(Canvas.DOWN, 5).press(Canvas.FIRE);
        assertTrue(phone.screen().startsWith("Race five Grands Prix for the\n"));
        phone.press(Canvas.DOWN, 2);
        // Each DOWN scrolls 16 pixels, so two presses give -32.
        assertEquals(-32, phone.game.screenRenderer.scrollOffset);
        phone.press(Canvas.DOWN, 50);
        // Scrolling stops at 144 - 16 * 24 = -240 however many more presses come.
        assertEquals(144 - 16 * 24, phone.game.screenRenderer.scrollOffset);
        // FIRE leaves Help for the menu, where six DOWN presses reach About.
        phone.press(Canvas.FIRE).press(Canvas.DOWN, 6).press(Canvas.FIRE);
        assertTrue(phone.screen().startsWith("Formula 1 Racing\n"));
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
    }

    @Test
    public void recordsShowTheKeptChampionshipsAndEachTracksLapRecord() {
        // This first Phone only empties the stores, so the score and lap written next are the only
        // ones kept.
        new Phone();
        ScoreTable.addScore("ANN", 30);
        ScoreTable.addLap(2, "BOB", 71230L);
        Phone phone = new Phone(true).toMenu().press(Canvas.DOWN, 3).press(Canvas.FIRE);
        String records = phone.screen();
        // The kept championship heads the list as position, name, then points on its own line.
        assertTrue(records.startsWith("1. ANN\n30\n"));
        assertTrue(records.indexOf("XXX") < 0);
        phone.press(Canvas.FIRE);
        assertTrue(phone.screen().indexOf("Nurburgring\n") >= 0);
        assertTrue(phone.screen().indexOf("BOB") < 0);
        phone.press(Canvas.RIGHT, 2);
        // Two RIGHT presses move from Nurburgring to the track addLap(2, ...) wrote; 71230 ms is 1
        // minute 11.23 seconds, drawn as 01:11:23.
        assertTrue(phone.screen().indexOf("Canada\nBest Championship\nLap Record\nBOB\n01:11:23\n") >= 0);
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
    }

    @Test
    public void resumeWithNothingSavedSaysSoAndGoesBack() {
        // Resume Championship is the second item, and the emptied stores hold no saved game.
        Phone phone = new Phone().toMenu().press(Canvas.DOWN).press(Canvas.FIRE);
        assertEquals(GameCanvas.NO_SAVED_GAME, phone.state());
        assertTrue(phone.screen().startsWith("Sorry! there is no Game\nsaved which can be resumed.\n"));
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
    }

    @Test
    public void exitAsksAndYesEndsTheMidlet() {
        // UP from the first item wraps to Exit, the last.
        Phone phone = new Phone().toMenu().press(Canvas.UP).press(Canvas.FIRE);
        assertEquals(GameCanvas.CONFIRM_EXIT, phone.state());
        // DOWN then FIRE picks the refusal and goes back to the menu.
        phone.press(Canvas.DOWN).press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
        phone.press(Canvas.UP).press(Canvas.FIRE);
        assertTrue(phone.game.running);
        // On the reopened question the first choice is already marked, so FIRE alone stops the
        // game loop.
        phone.press(Canvas.FIRE);
        assertFalse(phone.game.running);
    }
}
