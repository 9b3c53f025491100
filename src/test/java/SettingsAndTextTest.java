/*
 * Writes settings strings straight into the store and starts a Phone(true) so the new RaceGame
 * cuts them into its fields, including statics on Player2; it also checks how ScreenRenderer
 * translates a key and loads a text file into a table.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The rules the menus rest on: the settings string RaceGame() cuts, the texts of a language. */
public class SettingsAndTextTest {

    @Test
    public void theSettingsStringIsCutIntoItsFields() {
        // Empties the stores before the hand-written settings go in.
        new Phone();
        SettingsStore.write("settings", "Medium*Off:On:Off#25!35");
        RaceGame game = new Phone(true).game.raceGame;
        assertEquals("Medium", game.difficulty);
        assertEquals(FixedMath.parse("3.25"), game.maxSpeed);
        // Medium also sets Player2's difficulty factor to 0.3.
        assertEquals(FixedMath.parse("0.3"), Player2.difficultyFactor);
        assertFalse(game.musicOn);
        assertFalse(game.shadowsOff);   // the middle field, up to the last ':'
        assertFalse(game.sfxOn);
        assertEquals(RaceGame.toRadians(25L), Player2.frontWingAngle);
        assertEquals(RaceGame.toRadians(35L), Player2.rearWingAngle);

        SettingsStore.write("settings", "Easy*On:Off:On#30!30");
        game = new Phone(true).game.raceGame;
        assertTrue(game.musicOn && game.shadowsOff && game.sfxOn);
    }

    @Test
    public void aDamagedSettingsStringLeavesMusicOnAndShadowsOff() {
        new Phone();
        // A string cut after the difficulty keeps Hard but leaves music on and shadows off.
        SettingsStore.write("settings", "Hard*Off");
        RaceGame game = new Phone(true).game.raceGame;
        assertEquals("Hard", game.difficulty);
        assertTrue(game.musicOn);
        assertTrue(game.shadowsOff);

        // An unknown difficulty falls back to Easy, with a top speed of 2.99.
        SettingsStore.write("settings", "Fast*On:On:On#30!30");
        game = new Phone(true).game.raceGame;
        assertEquals("Easy", game.difficulty);
        assertEquals(FixedMath.parse("2.99"), game.maxSpeed);
    }

    @Test
    public void translateGivesTheTranslationOrNothing() {
        ScreenRenderer text = new Phone().frames(3).game.screenRenderer;
        // A key is mapped to its text, a known text comes back unchanged, and anything else gives
        // "".
        assertEquals("Nurburgring", text.translate("/nurburgring"));
        assertEquals(" you want to Exit?", text.translate(" you want to Exit?"));
        assertEquals("", text.translate("Nothing like it"));
    }

    @Test
    public void loadTextFileSkipsTheByteOrderMarkAndCutsTheCarriageReturns() {
        ScreenRenderer text = new Phone().game.screenRenderer;
        // No language has been picked on this Phone, so the code is set by hand before loading.
        text.languageCode = "en";
        String[] table = new String[10];
        // Lines go in from index 2; six lines fill 2 to 7, and the 8 returned is the next free
        // slot.
        assertEquals(8, text.loadTextFile("about", table, 2));
        assertEquals("Formula 1 Racing", table[2]);
        assertEquals("", table[3]);
        assertEquals("Version 1.0", table[7]);
        assertNull(table[8]);
    }
}
